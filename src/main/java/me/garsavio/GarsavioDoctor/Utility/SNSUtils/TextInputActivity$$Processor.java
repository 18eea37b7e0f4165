package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.app.Activity;
import android.os.Bundle;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class TextInputActivity$$Processor<T extends TextInputActivity> extends ActivityProcessor {
    @Override
    protected void bindViewsInternal(Activity paramActivity)
    {
        TextInputActivity localTextInputActivity = (TextInputActivity)paramActivity;
        localTextInputActivity.inputText = getView(localTextInputActivity, R.id.edit_text, localTextInputActivity.inputText);
        localTextInputActivity.mIVThumbnail = getView(localTextInputActivity, R.id.input_iv_thumbnail, localTextInputActivity.mIVThumbnail);
        localTextInputActivity.inputHint = getView(localTextInputActivity, R.id.input_hinter, localTextInputActivity.inputHint);
    }

    @Override
    protected void parseExtrasInternal(Activity paramActivity, Bundle paramBundle)
    {
        TextInputActivity localTextInputActivity = (TextInputActivity)paramActivity;
        // Null extras leave content untouched. A missing "hp12" keeps the current value, null on
        // first launch, which onCreate treats as nothing to prefill.
        if (paramBundle != null)
            localTextInputActivity.content = paramBundle.getString("hp12", localTextInputActivity.content);
    }

    private void bindViews(T paramT)
    {
        paramT.inputText = getView(paramT, R.id.edit_text, paramT.inputText);
        paramT.mIVThumbnail = getView(paramT, R.id.input_iv_thumbnail, paramT.mIVThumbnail);
        paramT.inputHint = getView(paramT, R.id.input_hinter, paramT.inputHint);
    }

    private static void parseExtras(TextInputActivity paramTextInputActivity, Bundle paramBundle)
    {
        if (paramBundle != null)
            paramTextInputActivity.content = paramBundle.getString("hp12", paramTextInputActivity.content);
    }
}
