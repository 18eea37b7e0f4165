/*
 * Stand-in for Umeng commonsdk's UMConfigure, which can't be had here: a(Context, appKey, channel) keeps the
 * key and channel the app configures, a() marks the SDK as started.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static String appKey;
    public static String channel;
    public static boolean initialized;

    public static void a(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void a() {
        initialized = appKey != null;
    }
}
