/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which can't be had. It plays QQ: each share
 * is recorded in `shares` (which of "qq"/"qzone", and the request Bundle) for a run to read back,
 * and QQ answers on the main thread as it does when the user comes back: done, or the error set
 * with failNextShare. QQ sign-in (called under the SDK's short member names) hands back the QQ user that
 * a test or run chose with signInAs, with a token valid for 90 days; with none chosen the user cancels.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {
    public static final List<Pair<String, Bundle>> shares = new CopyOnWriteArrayList<>();
    private static volatile UiError nextError;

    private static volatile String signInOpenId;

    private String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    public static Tencent createInstance(String appId, Context context) {
        Tencent tencent = new Tencent();
        tencent.appId = appId;
        return tencent;
    }

    /** The QQ user that the next sign-in hands back (null: the user cancels). */
    public static void signInAs(String openId) {
        signInOpenId = openId;
    }

    /** This is isSessionValid: a signed-in session that has not expired. */
    public boolean b() {
        return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /** This is logout. */
    public void a() {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    /** This is login: the chosen QQ user, or a cancel when none is chosen. */
    public void a(Activity activity, String scope, IUiListener listener) {
        final String chosen = signInOpenId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (chosen == null) {
                listener.onCancel();
                return;
            }
            a(chosen);
            a("token-" + chosen, String.valueOf(90L * 24 * 3600));
            try {
                listener.onComplete(new JSONObject().put("openid", openId).put("access_token", accessToken)
                        .put("expires_in", e()));
            } catch (Exception e) {
                listener.onError(new UiError(-1, e.toString(), null));
            }
        });
    }

    /** This is reAuth, which signs in again. */
    public void b(Activity activity, String scope, IUiListener listener) {
        a(activity, scope, listener);
    }

    /** This is setOpenId. */
    public void a(String openId) {
        this.openId = openId;
    }

    /** This is setAccessToken, with expiresIn in seconds from now. */
    public void a(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    /** This is getAppId. */
    public String c() {
        return appId;
    }

    /** This is getAccessToken. */
    public String d() {
        return accessToken;
    }

    /** This is getExpiresIn, in seconds left. */
    public long e() {
        return (expiresAt - System.currentTimeMillis()) / 1000L;
    }

    /** This is getOpenId. */
    public String f() {
        return openId;
    }

    /** The next share fails with this error instead of completing. */
    public static void failNextShare(UiError error) {
        nextError = error;
    }

    public static void reset() {
        shares.clear();
        nextError = null;
        signInOpenId = null;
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
