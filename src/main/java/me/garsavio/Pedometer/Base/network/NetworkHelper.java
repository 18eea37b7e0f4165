/*
 * Builds a shared query string of device and app identifiers, appends it to API URLs, picks the
 * test or online host from a resource flag, and reports whether a network is available.
 * buildCommonParams fills the static commonParams and appendCommonParams reads it, so the first
 * must run with a non-null context before the second. Until then commonParams is null, and string
 * concatenation would add the text null. Relative paths are resolved against the host before the
 * parameters are added.
 */
package me.garsavio.Pedometer.Base.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.os.VendorUtils;
import me.garsavio.cypedometer.PedometerApp;
import me.garsavio.jzn.R;

/**
 * Network helper class
 */
public class NetworkHelper {
    /**
     * Shared query string, already URL-encoded, written by buildCommonParams and read by
     * appendCommonParams.
     */
    public static String commonParams;
    private static final String PREFS_NAME = "me.garsavio.pedometer.pref";
    private static final String UUID_KEY = "uuid";
    /**
     * Eleven placeholders filled in order; the imei slot receives the subscriber id, device_id
     * receives the device id or its UUID fallback, and phoneType joins model and manufacturer, for
     * example A1+Max_by_Maker.
     */
    private static final String PARAMS_FORMAT =
            "app=%d&vendor=%s&platform=android&systemVer=%s&app_ver=%s&imei=%s&device_id=%s&" +
            "mac=%s&secureId=%s&installId=%d&phoneType=%s_by_%s";
    private static final String LOG_TAG = "DEBUG-WCL: " + NetworkHelper.class.getSimpleName();

    /**
     * Build common URL Encoded parameters
     * @param context Context
     */
    public static void buildCommonParams(Context context) {
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            String IMEI = telephonyManager.getDeviceId();
            // When no device id is reported, a UUID stored in preferences is reused, and a new one
            // is generated and saved only when none is stored, so the same value is sent across
            // launches.
            if (TextUtils.isEmpty(IMEI)) {
                IMEI = PreferenceUtils.getFrom(GarsavioApp.getInstance(), PREFS_NAME, UUID_KEY, "");

                if (TextUtils.isEmpty(IMEI)) {
                    IMEI = UUID.randomUUID().toString();
                    PreferenceUtils.setTo(GarsavioApp.getInstance(), PREFS_NAME, UUID_KEY, IMEI);
                }
            }

            String IMSI = telephonyManager.getSubscriberId();
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            String secureId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            long installId;
            String version;
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionName;
                installId = packageInfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, version is empty and the install id falls back to
                // the current time in milliseconds, so it differs each time the params are built.
                version = "";
                installId = System.currentTimeMillis();
            }

            String vendor = VendorUtils.getVendor(context, "ziyou");
            commonParams = String.format(PARAMS_FORMAT,
                    PedometerApp.getAppId(),
                    urlEncode(vendor),
                    android.os.Build.VERSION.RELEASE,
                    urlEncode(version),
                    urlEncode(IMSI),
                    urlEncode(IMEI),
                    urlEncode(mac),
                    urlEncode(secureId),
                    installId,
                    urlEncode(Build.MODEL),
                    urlEncode(Build.MANUFACTURER));
        }
    }

    /**
     * Append common parameter in URL
     * @param url URL
     * @return URL with common parameters
     */
    public static String appendCommonParams(String url) {
        // Anything not starting with http, which also covers https, is treated as a path on the
        // current host; a missing leading slash is added, so api/steps and /api/steps both become
        // host/api/steps.
        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = NetworkHelper.getHost() + url;
            } else {
                url = NetworkHelper.getHost() + "/" + url;
            }
        }

        // A URL that already has a query gets the params after an ampersand, so host/x?a=1 becomes
        // host/x?a=1& followed by commonParams; otherwise a question mark is used.
        if (url.contains("?")) {
            url += ("&" + commonParams);
        } else {
            url += ("?" + commonParams);
        }

        return url;
    }

    private static String getHost() {
        String host;

        Context context = GarsavioApp.getAppContext();
        // The on_test boolean resource selects test_host over online_host, so switching
        // environments is a resource change.
        if (context.getResources().getBoolean(R.bool.on_test)) {
            host = context.getString(R.string.test_host);
        } else {
            host = context.getString(R.string.online_host);
        }

        return host;
    }

    private static String getShareHost() {
        String host;

        Context context = GarsavioApp.getAppContext();
        // Uses the same on_test flag as getHost, but chooses between the share host strings.
        if (context.getResources().getBoolean(R.bool.on_test)) {
            host = context.getString(R.string.test_share_host);
        } else {
            host = context.getString(R.string.online_share_host);
        }

        return host;
    }

    /**
     * URLEncode
     * @param text Target string to be encoded
     * @return Encoded string
     */
    private static String urlEncode(String text) {
        String encodedString = "";

        try {
            // A null value maps to an empty string rather than the text null, so a missing
            // identifier appears as an empty parameter such as mac=.
            if (text == null) {
                encodedString = "";
            } else {
                encodedString = URLEncoder.encode(text, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {

        }

        return encodedString;
    }

    /**
     * Check network availability
     * @return true or false
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)GarsavioApp.getAppContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return (networkInfo != null) && (networkInfo.isAvailable());
    }
}
