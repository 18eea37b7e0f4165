/*
 * Stand-in for Flurry's FlurryAgent, which can't be had here: sessions, page views (b(name) names the page,
 * b() counts it) and events are recorded in memory.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
    public static final List<String> events = new ArrayList<String>();
    public static final List<String> pageViews = new ArrayList<String>();
    public static String apiKey;
    public static int openSessions;
    private static String currentPage;

    public static void onStartSession(Context context, String key) {
        apiKey = key;
        openSessions++;
    }

    public static void onEndSession(Context context) {
        openSessions--;
    }

    public static void logEvent(String eventId) {
        events.add(eventId);
    }

    public static void b(String page) {
        currentPage = page;
    }

    public static void b() {
        pageViews.add(currentPage);
    }
}
