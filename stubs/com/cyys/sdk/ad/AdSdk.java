/*
 * Stand-in for the cyys ad SDK: initSdkConfig marks it set up; it shows no ads.
 */
package com.cyys.sdk.ad;

import android.content.Context;

public class AdSdk {
    public static boolean initialized;

    public static void initSdkConfig(Context context) {
        initialized = true;
    }
}
