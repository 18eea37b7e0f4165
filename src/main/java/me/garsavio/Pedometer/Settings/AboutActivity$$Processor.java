package me.garsavio.Pedometer.Settings;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

/**
 * Binding processor for AboutActivity
 */
public class AboutActivity$$Processor<T extends AboutActivity> extends ActivityProcessor {
    /**
     * Get layout resource id
     *
     * @return layout resource id
     */
    private static int getLayoutResId() {
        return R.layout.activity_about;
    }

    /**
     * Bind views for the activity
     */
    private void bindViews(T host) {
        // Each field type must match the view class declared in the layout for that id, or binding
        // fails with a ClassCastException.
        host.mIvVersion = getView(host, R.id.about_tv_version, host.mIvVersion);
        host.mTvWebsite = getView(host, R.id.about_tv_official_website, host.mTvWebsite);
        host.mTvVendor = getView(host, R.id.about_tv_vendor, host.mTvVendor);
        host.mTvCopyRight = getView(host, R.id.about_tv_copy_right, host.mTvCopyRight);
    }

    @Override
    protected int layoutResource(android.app.Activity host, android.content.Context context) {
        return R.layout.activity_about;
    }

    @Override
    protected void bindViewsInternal(android.app.Activity host) {
        // This is an unchecked cast: the host passed in must be an AboutActivity or a subclass.
        bindViews((T) host);
    }
}
