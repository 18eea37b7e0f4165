package me.garsavio.pedometerservice.debuglog;

import android.util.Log;

/**
 * The service module's trace log: when enabled, trace() logs the method that called it.
 */
public class DebugLog {
    private static boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void trace() {
        if (enabled) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.d("pedometerservice", caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }
}
