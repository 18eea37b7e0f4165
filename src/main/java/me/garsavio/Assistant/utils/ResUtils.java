/*
 * Reads the screen size in pixels from the context's current display metrics, and converts dp to
 * pixels by passing the call on to DeviceUtility.
 */
package me.garsavio.Assistant.utils;

import android.content.Context;

import me.garsavio.base.os.DeviceUtility;

public class ResUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return DeviceUtility.dpToPx(context, dp);
    }
}
