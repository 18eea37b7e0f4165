package me.garsavio.Pedometer.Meizu;

import android.app.ActionBar;
import android.os.Build;

/**
 * Picks the main screen: Meizu phones get their own variant of the pedometer screen.
 */
public class MeizuUtils {

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static Class<?> getMainActivityClass() {
        return isMeizu() ? PedometerActivity.class : me.garsavio.Pedometer.PedometerActivity.class;
    }

    /**
     * The screen that follows the intro.
     */
    public static Class<?> getNextActivityClass() {
        return getMainActivityClass();
    }

    public static void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }
}
