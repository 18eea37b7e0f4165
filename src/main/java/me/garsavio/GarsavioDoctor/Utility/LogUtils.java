package me.garsavio.GarsavioDoctor.Utility;

import android.util.Log;

import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * Debug logging of caught exceptions; quiet in release builds.
 */
public class LogUtils {
    private static final String TAG = "Garsavio";

    public static void debug(Exception e) {
        if (GarsavioApp.isDebug) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }
}
