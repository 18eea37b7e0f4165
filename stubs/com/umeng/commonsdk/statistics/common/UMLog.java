/*
 * Stand-in for Umeng commonsdk's internal UMLog: writes the tagged message to the Android log.
 */
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public class UMLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
