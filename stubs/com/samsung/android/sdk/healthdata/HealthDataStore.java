/*
 * Stand-in for the Samsung Health SDK (the Samsung Health app is a host service that cannot be had here):
 * only the members the app calls. HealthDataStore keeps the rows it is given in memory.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthDataStore {
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    /** Every row written, each with its data type under "data_type" and its package under "package_name". */
    public static final List<Map<String, Object>> rows = new ArrayList<>();
    /** The permissions the user granted so far. */
    static final List<HealthPermissionManager.PermissionKey> granted = new ArrayList<>();

    /** Whether the Samsung Health app is there to connect to; a test may take it away. */
    public static boolean serviceAvailable = true;

    final Context context;
    private final ConnectionListener listener;
    /** Reads need a connected store. */
    volatile boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connectService() {
        if (!serviceAvailable) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConnectionFailed(new HealthConnectionErrorResult()));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            listener.onConnected();
        });
    }

    public void disconnectService() {
        connected = false;
        new Handler(Looper.getMainLooper()).post(listener::onDisconnected);
    }
}
