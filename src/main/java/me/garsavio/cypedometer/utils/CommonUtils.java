/*
 * Checks whether a service is running by comparing class names through ActivityManager.
 */
package me.garsavio.cypedometer.utils;

import android.app.ActivityManager;
import android.content.Context;

public class CommonUtils {

    /**
     * Whether a service of this class is running now.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Only the fully qualified class name is compared; the component's package is not
            // checked.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
