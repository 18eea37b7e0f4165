package me.garsavio.base.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

/**
 * Logs how long a named stretch of code took, from start(name) to stop(name).
 */
public class TimeLogger {
    private static final HashMap<String, Long> starts = new HashMap<String, Long>();

    public static synchronized void start(String name) {
        starts.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized void stop(String name) {
        Long start = starts.remove(name);
        if (start != null) {
            Log.d("TimeLogger", name + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
