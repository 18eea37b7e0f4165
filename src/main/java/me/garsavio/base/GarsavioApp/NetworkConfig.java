package me.garsavio.base.GarsavioApp;

import android.content.Context;
import android.content.res.Resources;

import me.garsavio.Pedometer.Base.network.NetworkHelper;
import me.garsavio.base.os.VendorUtils;
import me.garsavio.jzn.R;

/**
 * Where the app's requests go, read from the app's settings: R.bool.on_test picks the test or the online
 * host (the server for the API, the share host for web pages and share links), and the common query
 * parameters that every request carries (NetworkHelper.buildCommonParams).
 */
public class NetworkConfig {
    /** The number of failed requests after which the settings are read again. */
    private static final int REFRESH_AFTER_FAILURES = 3;

    private static NetworkConfig instance;
    private static int refreshCounter;

    private final Context context;
    private final String serverUrl;
    private final String webHost;

    private NetworkConfig(Context context) {
        this.context = context;
        Resources res = context.getResources();
        boolean onTest = res.getBoolean(R.bool.on_test);
        serverUrl = res.getString(onTest ? R.string.test_host : R.string.online_host);
        webHost = res.getString(onTest ? R.string.test_share_host : R.string.online_share_host);
    }

    public static synchronized NetworkConfig getInstance() {
        if (instance == null || instance.context != GarsavioApp.getAppContext()) {
            instance = new NetworkConfig(GarsavioApp.getAppContext());
        }
        return instance;
    }

    /** Counts a failed request; after a few the settings and the common parameters are read afresh. */
    public static synchronized void advanceRefreshCounter() {
        if (++refreshCounter >= REFRESH_AFTER_FAILURES) {
            refreshCounter = 0;
            instance = null;
            NetworkHelper.commonParams = null;
        }
    }

    /** A media path of the server as a full URL; full URLs stay as they are. */
    public static String resolveMediaUrl(String path) {
        if (path.startsWith("http")) {
            return path;
        }
        return getInstance().getServerUrl() + (path.startsWith("/") ? path : "/media/" + path);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAssistantUrl() {
        return serverUrl;
    }

    public String getWebHost() {
        return webHost;
    }

    public String getWebUrl() {
        return webHost;
    }

    /** The common query parameters, built on first use when the start screen has not built them. */
    public String getQueryParams() {
        if (NetworkHelper.commonParams == null) {
            NetworkHelper.buildCommonParams(context);
        }
        return NetworkHelper.commonParams;
    }

    public String getVendor() {
        return VendorUtils.getVendor(context, "ziyou");
    }
}
