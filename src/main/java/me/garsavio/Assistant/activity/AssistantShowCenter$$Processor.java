/*
 * Supplies AssistantShowCenter's processor hooks: the layout resource, lookups that fill the
 * back-button and title fields by view id, and reading showType from the extras bundle. Each hook
 * casts the incoming Activity to T, so it only fits an AssistantShowCenter.
 */
package me.garsavio.Assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class AssistantShowCenter$$Processor<T extends AssistantShowCenter> extends ActivityProcessor {

    @Override
    protected int layoutResource(Activity activity, Context context) {
        return getLayoutResource();
    }

    @Override
    protected void bindViewsInternal(Activity activity) {
        bindViews((T) activity);
    }

    @Override
    protected void parseExtrasInternal(Activity activity, Bundle arguments) {
        parseExtras((T) activity, arguments);
    }


    private static int getLayoutResource() {
        return R.layout.activity_assistant_center;
    }

    private void bindViews(T t) {
        t.mLlBackButton = getView(t, R.id.assistant_ll_back_button, t.mLlBackButton);
        t.mTvTitle = getView(t, R.id.assistant_center_tv_title, t.mTvTitle);
    }

    /**
     * Without a bundle showType is untouched; if the bundle lacks z4, getInt returns the current
     * value as its default.
     */
    private static void parseExtras(AssistantShowCenter t, Bundle arguments) {
        if (arguments != null) {
            t.showType = arguments.getInt("z4", t.showType);
        }
    }
}
