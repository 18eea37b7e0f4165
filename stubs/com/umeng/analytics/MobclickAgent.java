/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics), which can't be had here: the members
 * the app calls, under the names it calls them (b = enable the session count), recording the events and
 * page/session marks in memory instead of sending them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    /** Every event logged through onEvent, in order. */
    public static final List<String> events = new ArrayList<String>();
    /** Pages now open (onPageStart without its onPageEnd). */
    public static final List<String> openPages = new ArrayList<String>();
    public static int resumedActivities;
    public static boolean sessionEnabled;

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void b() {
        sessionEnabled = true;
    }

    public static void onResume(Context context) {
        resumedActivities++;
    }

    public static void onPause(Context context) {
        resumedActivities--;
    }

    public static void onPageStart(String page) {
        openPages.add(page);
    }

    public static void onPageEnd(String page) {
        openPages.remove(page);
    }
}
