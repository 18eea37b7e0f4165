/*
 * Writes debug-level logcat output under one fixed tag, with no build check.
 */
package me.garsavio.G7Annotation.Utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "G7";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
