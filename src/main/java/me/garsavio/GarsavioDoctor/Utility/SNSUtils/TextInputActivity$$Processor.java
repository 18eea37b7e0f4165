/*
 * Fills TextInputActivity's three view fields by id, and its content field from the extra "hp12",
 * through the two hooks that ActivityProcessor overrides. Each lookup passes the field's current
 * value as the default, so an absent view or extra leaves the field as it was.
 */
package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.app.Activity;
import android.os.Bundle;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class TextInputActivity$$Processor<T extends TextInputActivity> extends ActivityProcessor {
    @Override
    protected void bindViewsInternal(Activity activity)
    {
        TextInputActivity target = (TextInputActivity)activity;
        // Each id here matches the id in the field's @ViewBinding annotation.
        target.inputText = getView(target, R.id.edit_text, target.inputText);
        target.mIVThumbnail = getView(target, R.id.input_iv_thumbnail, target.mIVThumbnail);
        target.inputHint = getView(target, R.id.input_hinter, target.inputHint);
    }

    @Override
    protected void parseExtrasInternal(Activity activity, Bundle extras)
    {
        TextInputActivity target = (TextInputActivity)activity;
        // With null extras, or with no "hp12" key, content keeps its current value.
        if (extras != null)
            target.content = extras.getString("hp12", target.content);
    }

    private void bindViews(T target)
    {
        target.inputText = getView(target, R.id.edit_text, target.inputText);
        target.mIVThumbnail = getView(target, R.id.input_iv_thumbnail, target.mIVThumbnail);
        target.inputHint = getView(target, R.id.input_hinter, target.inputHint);
    }

    private static void parseExtras(TextInputActivity target, Bundle extras)
    {
        if (extras != null)
            target.content = extras.getString("hp12", target.content);
    }
}
