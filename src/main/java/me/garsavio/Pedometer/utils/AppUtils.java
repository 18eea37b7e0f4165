/*
 * Network check and dp-to-pixel conversions, reading the application context held by GarsavioApp.
 */
package me.garsavio.Pedometer.utils;

import android.content.Context;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.os.DeviceUtility;
import me.garsavio.base.utils.NetUtils;

/**
 * Screen-unit and network helpers over the application context.
 */
public class AppUtils {

    public static boolean isNetworkAvailable() {
        return NetUtils.isNetworkAvailable(GarsavioApp.getAppContext());
    }

    public static float getDensity() {
        return GarsavioApp.getAppContext().getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(int dp) {
        // Unrounded: a density of 2 turns 8 dp into 16.0.
        return dp * getDensity();
    }

    public static int dpToPx(Context context, float dp) {
        // Both int overloads leave the conversion and its rounding to DeviceUtility.dpToPx.
        return DeviceUtility.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DeviceUtility.dpToPx(context, dp);
    }
}
