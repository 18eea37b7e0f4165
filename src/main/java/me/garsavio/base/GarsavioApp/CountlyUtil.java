/*
 * Records analytics events as key and segmentation pairs in an in-memory list held by one
 * process-wide instance.
 */
package me.garsavio.base.GarsavioApp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the analytics events the app tracks (key and segmentation), in the order tracked, for the session.
 */
public class CountlyUtil {

    public static class Event {
        public final String key;
        public final Map<String, String> segmentation;

        Event(String key, Map<String, String> segmentation) {
            this.key = key;
            this.segmentation = segmentation;
        }
    }

    private static CountlyUtil instance;
    private final List<Event> events = new ArrayList<Event>();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static synchronized CountlyUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CountlyUtil();
        }
        return instance;
    }

    public synchronized void track(String key, Map<String, String> segmentation) {
        // Appends in call order under the instance lock; nothing here removes events, so the list
        // grows with each call.
        events.add(new Event(key, segmentation));
    }
}
