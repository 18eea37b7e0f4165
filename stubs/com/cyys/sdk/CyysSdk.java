/*
 * Stand-in for the cyys SDK's entry point: initSdkConfig/releaseSdkConfig keep whether it is set up
 * (and in test mode).
 */
package com.cyys.sdk;

import android.content.Context;

public class CyysSdk {
    public static boolean initialized;
    public static boolean testMode;

    public static void initSdkConfig(Context context, boolean test) {
        initialized = true;
        testMode = test;
    }

    public static void releaseSdkConfig(Context context) {
        initialized = false;
    }
}
