/*
 * Gives a device id, the Wi-Fi MAC and a dp-to-pixel conversion. The id and the MAC come from one
 * process-wide instance that holds the application context.
 */
package me.garsavio.base.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identity and screen-unit helpers.
 */
public class DeviceUtility {
    private static final String PREFS_NAME = "me.garsavio.base.device";
    private static final String DEVICE_ID_KEY = "device_id";

    private static DeviceUtility instance;
    private final Context context;

    private DeviceUtility(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that racing first calls build only one instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized DeviceUtility getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtility(context);
        }
        return instance;
    }

    /**
     * ANDROID_ID, or a random id kept in preferences where the system gives none.
     */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to a UUID saved under DEVICE_ID_KEY, so later
        // calls return that same UUID.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getString(DEVICE_ID_KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(DEVICE_ID_KEY, id).apply();
            }
        }
        return id;
    }

    public String getWifiMac() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, which becomes 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
