/*
 * Stand-in for the push service (it can't be had here): registering gives this device a client id, and
 * deliver() hands a message payload to the registered listener on the main thread, as the service would.
 */
package me.garsavio.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class GetuiPushService {
    private static Context appContext;
    private static OnGetuiPushListener listener;

    public static void register(Context context, OnGetuiPushListener pushListener) {
        appContext = context.getApplicationContext();
        listener = pushListener;
        String clientId = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetClientId(clientId));
    }

    public static void deliver(String payload) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveMessage(appContext, payload));
    }
}
