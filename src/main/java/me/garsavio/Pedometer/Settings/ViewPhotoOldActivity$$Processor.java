/*
 * Supplies ViewPhotoOldActivity's layout and view binding to the ActivityProcessor base.
 * layoutResource returns the activity_view_photo layout id, and bindViewsInternal casts the
 * activity to T and fills its mVpContent pager through getView.
 */
package me.garsavio.Pedometer.Settings;

import android.app.Activity;
import android.content.Context;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class ViewPhotoOldActivity$$Processor<T extends ViewPhotoOldActivity> extends ActivityProcessor {


    @Override
    protected int layoutResource(Activity activity, Context context) {
        return layoutResId();
    }


    @Override
    protected void bindViewsInternal(Activity activity) {
        // The cast checks against ViewPhotoOldActivity, the bound of T, so any other activity
        // throws ClassCastException here.
        T target = (T) activity;
        bindViews(target);
    }

    private static int layoutResId() {
        return R.layout.activity_view_photo;
    }

    private void bindViews(T target) {
        target.mVpContent = getView(target, R.id.view_photo_vp_content, target.mVpContent);
    }

}
