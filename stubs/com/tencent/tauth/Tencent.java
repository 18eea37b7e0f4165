/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which can't be had. It plays QQ: each share
 * is recorded in `shares` (which of "qq"/"qzone", and the request Bundle) for a run to read back,
 * and QQ answers on the main thread as it does when the user comes back: done, or the error set
 * with failNextShare.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {
    public static final List<Pair<String, Bundle>> shares = new CopyOnWriteArrayList<>();
    private static volatile UiError nextError;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The next share fails with this error instead of completing. */
    public static void failNextShare(UiError error) {
        nextError = error;
    }

    public static void reset() {
        shares.clear();
        nextError = null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, final IUiListener listener) {
        shares.add(Pair.create(target, new Bundle(params)));
        final UiError error = nextError;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onComplete(null);
            }
        });
    }
}
