package me.garsavio.GarsavioDoctor.Utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Other apps the pedometer works with: whether QQ and QQ Zone are installed, and the app store
 * page of an app to rate or download it.
 */
public class MashupAppUtils {

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isQZoneInstalled(Context context) {
        return isInstalled(context, "com.qzone");
    }

    public static void rateApp(Activity activity) {
        downloadApp(activity, activity.getPackageName());
    }

    public static void downloadApp(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No app on the device handles the store link.
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
