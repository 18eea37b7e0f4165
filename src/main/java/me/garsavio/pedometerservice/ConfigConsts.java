/*
 * Keeps the pedometer's wake-lock, notification and auto-start switches in the default
 * SharedPreferences, next to a few fixed flags. Getters treat a missing key as off, except
 * auto-start, which defaults to on and is memoised in a static field so later reads skip the
 * preferences. The wake-lock preference and cachedWakeLock are separate values, and writing one
 * never updates the other. Enabling notifications also makes PedometerManager start them and
 * resend its broadcasts.
 */
package me.garsavio.pedometerservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import me.garsavio.pedometerservice.debuglog.DebugLog;

public class ConfigConsts {

    public static final boolean ENABLED = true;

    public static final boolean DEBUG_MODE = false;

    public static final boolean TEST_MODE = false;

    private static final String TAG = ConfigConsts.class.getSimpleName();

    public static final AlgorithmTypeEnum DEFAULT_ALGORITHM = me.garsavio.pedometerservice.AlgorithmTypeEnum.AUTO;

    /**
     * In-memory value that only setCachedWakeLock changes; isWakeLockEnabled reads the preference,
     * not this field.
     */
    private static boolean cachedWakeLock = false;

    public static void setWakeLockEnabled(final Context context, final boolean val) {

        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so an immediate isWakeLockEnabled call already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("me.garsavio.pedometer.prefs_consts.switch_wake_lock_prefs", val).apply();
    }

    public static void setCachedWakeLock(final boolean val) {
        ConfigConsts.cachedWakeLock = val;
    }

    public static boolean getCachedWakeLock() {
        return cachedWakeLock;
    }

    public static boolean isWakeLockEnabled(final Context context) {
        boolean ret = false;
        if (context != null) {
            {
                final SharedPreferences sp =
                        PreferenceManager.getDefaultSharedPreferences(context);
                // A missing key gives false here and a stored false stays false, so only an
                // explicitly stored true yields YES.
                ret = sp.contains("me.garsavio.pedometer.prefs_consts.switch_wake_lock_prefs");
                ret = ret && sp.getBoolean("me.garsavio.pedometer.prefs_consts.switch_wake_lock_prefs", false);

                final StringBuilder sb = new StringBuilder();
                sb.append("设置: ").append(ret ? "YES" : "NO");
                DebugLog.trace();
            }
        }
        return ret;
    }

    public static void setNotificationEnabled(final Context context, final boolean val) {

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("me.garsavio.pedometer.prefs_consts.switch_show_notification_prefs", val)
                .apply();

        // Turning notifications off only stores false; nothing here stops notifications already
        // showing.
        if (val) {
            PedometerManager.getInstance(context).startNotifications();
            PedometerManager.getInstance(context).sendAllBroadcasts();
        }
    }

    public static boolean isNotificationEnabled(final Context context) {
        boolean ret = false;
        if (context != null) {
            final SharedPreferences sp =
                    PreferenceManager.getDefaultSharedPreferences(context);
            ret = sp.contains("me.garsavio.pedometer.prefs_consts.switch_show_notification_prefs");
            ret = ret && sp.getBoolean("me.garsavio.pedometer.prefs_consts.switch_show_notification_prefs", false);
        }

        return ret;
    }

    /**
     * Mutable global read by MainUtils.isRealDevice; it starts false, so that check returns false
     * until something sets it.
     */
    public static boolean showLogs = false;

    /**
     * Tri-state cache: -1 not yet read, 0 off, 1 on. Once filled, changes other code writes
     * straight to the preference are not seen.
     */
    private static int cachedAutoStart = -1;

    public static void setAutoStartEnabled(@NonNull final Context context, final boolean val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("PrefsConsts.SWITCH_AUTO_START_SERVICE", val)
                .apply();

        cachedAutoStart = (val ? 1 : 0);
    }

    public static boolean isAutoStartEnabled(@NonNull final Context context) {
        final boolean ret;
        if (cachedAutoStart != -1) {
            ret = (cachedAutoStart == 1);

        } else {
            // Defaults to enabled when nothing is stored
            final SharedPreferences sp =
                    PreferenceManager.getDefaultSharedPreferences(context);
            if (sp.contains("PrefsConsts.SWITCH_AUTO_START_SERVICE")) {
                ret = sp.getBoolean("PrefsConsts.SWITCH_AUTO_START_SERVICE", true);
                // The true default is never used since the key exists; the stored value is cached
                // so the next call returns from the field.
                cachedAutoStart = (ret ? 1 : 0);
            } else {
                ret = true;
                cachedAutoStart = 1;
            }
        }

        return ret;
    }
}
