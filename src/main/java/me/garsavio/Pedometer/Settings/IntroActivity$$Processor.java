/*
 * Connects IntroActivity to its ActivityProcessor base. It reports the intro layout id, looks up
 * the annotated views and writes them into the host's fields, and routes clicks on the start view
 * to gotoNextActivity. It also restores mFirstLaunch from the saved-state bundle under key "k1".
 */
package me.garsavio.Pedometer.Settings;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

/**
 * Binding processor for IntroActivity
 */
public class IntroActivity$$Processor<T extends IntroActivity> extends ActivityProcessor {
    /**
     * Get layout resource id
     *
     * @return layout resource id
     */
    private static int getLayoutResId() {
        return R.layout.activity_intro;
    }

    /**
     * Bind views for the activity
     */
    private void bindViews(final T host) {
        android.view.View view;
        // This view is looked up by name rather than by id. If nothing is found, no click handler
        // is attached and no error is raised.
        view = getView(host, "intro_iv_start", null);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // host is final so the anonymous listener can hold it and call into the
                    // activity on each later click.
                    host.gotoNextActivity(v);
                }
            });
        }
        host.mVPContent = getView(host, R.id.intro_vp_content, host.mVPContent);
        // Any view type fits here because the field is declared as a plain View.
        host.mIVStart = getView(host, R.id.intro_iv_start, host.mIVStart);
        host.mCBDownload = getView(host, R.id.intro_cb_download, host.mCBDownload);
        host.mLLDots = getView(host, R.id.intro_ll_dots, host.mLLDots);
    }

    /**
     * Parse extras
     */
    private static void parseExtras(IntroActivity host, android.os.Bundle savedInstanceState) {
        // On first creation the bundle is null, so the field keeps its initializer value true. A
        // bundle without "k1" also leaves the current value in place, because that value is passed
        // as the default.
        if (savedInstanceState != null) {
            host.mFirstLaunch = savedInstanceState.getBoolean("k1", host.mFirstLaunch);
        }
    }

    @Override
    protected int layoutResource(android.app.Activity host, android.content.Context context) {
        return R.layout.activity_intro;
    }

    @Override
    protected void bindViewsInternal(android.app.Activity host) {
        bindViews((T) host);
    }

    @Override
    protected void parseExtrasInternal(android.app.Activity host, android.os.Bundle savedInstanceState) {
        parseExtras((IntroActivity)host, savedInstanceState);
    }
}
