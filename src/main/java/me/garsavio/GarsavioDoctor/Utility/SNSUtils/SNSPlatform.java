package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * A share target reached through its own SDK. startShare sends the prepared content; targets that
 * first need an image on the web finish in shareWithImageUrl.
 */
public abstract class SNSPlatform {
    private final FragmentActivity activity;
    private String platformName;

    public SNSPlatform(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public Context getContext() {
        return activity;
    }

    public abstract void startShare();

    protected abstract void shareWithImageUrl(String imageUrl);
}
