/*
 * Stand-in for Umeng commonsdk's internal MLog: writes the message to the Android log.
 */
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public class MLog {
    public static void d(String msg) {
        Log.d("MobclickAgent", msg);
    }
}
