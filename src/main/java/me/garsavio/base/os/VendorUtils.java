package me.garsavio.base.os;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution vendor (channel) this build was made for: the manifest's meta-data "vendor".
 */
public class VendorUtils {

    public static String getVendor(Context context, String defaultVendor) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString("vendor") != null) {
                return metaData.getString("vendor");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; fall through to the default.
        }
        return defaultVendor;
    }
}
