package me.garsavio.social;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the social tests share: waiting on the main looper, the server as other phones see it, signing in. */
final class Social {
    private Social() {
    }

    /** The server, WeChat and the screens' broadcasts start afresh, nobody signed in. */
    static void fresh() {
        StandInServer.start().reset();
        WXAPIFactory.reset();
        if (User.getInstance().isLoggedIn()) {
            User.getInstance().logout();
        }
        try {
            // the screens of earlier tests must not hear this test's broadcasts
            java.lang.reflect.Field f = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A request to the stand-in server as the user u would send it from their own phone. */
    static JSONObject call(String path, String u, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.HOST + path + (path.contains("?") ? "&" : "?") + "u=" + u).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs the app's user in through WeChat (its stand-in), as the sign-in button does. */
    static void logIn(Application app, String unionId, String nickname) {
        if (User.getInstance().isLoggedIn()) {
            User.getInstance().logout();
        }
        WXAPIFactory.signInAs(unionId, nickname, "");
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        WechatAccountUtils.bindWechat(activity);
        Intent answer = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(() -> User.getInstance().isLoggedIn() && unionId.equals(User.getInstance().getUnionId()));
    }
}
