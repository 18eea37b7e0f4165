/*
 * Holds a global feature flag that starts as the app's debug flag and, when an app context exists
 * at class load, takes a boolean resource value instead.
 */
package me.garsavio.base.utils;

import android.content.Context;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.R;

public class ModelUtil {

    public static boolean isFeatureEnabled = GarsavioApp.isDebug & true;

    static {
        Context ctx = GarsavioApp.getAppContext();
        if (null != ctx) {
            isFeatureEnabled = ctx.getResources().getBoolean(R.bool.is_feature_enabled);
        }
    }
}
