package me.garsavio.base.GarsavioApp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed package's version, as the manifest declares it.
 */
public class VersionInfo {

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static String getVersionNumber() {
        return String.valueOf(packageInfo().versionCode);
    }

    private static PackageInfo packageInfo() {
        try {
            return GarsavioApp.getAppContext().getPackageManager()
                    .getPackageInfo(GarsavioApp.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
