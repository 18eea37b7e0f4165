package me.garsavio.social;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.garsavio.TestSupport;
import me.garsavio.Pedometer.Account.User;
import standin.server.StandInServer;

/** What the social tests share: a fresh start, and the server as other phones see it. */
final class Social {
    private Social() {
    }

    /** The server, WeChat, today's steps, the race list and the screens' broadcasts start afresh, nobody signed in. */
    static void fresh() {
        StandInServer.start().reset();
        WXAPIFactory.reset();
        if (User.getInstance().isLoggedIn()) {
            User.getInstance().logout();
        }
        TestSupport.forget(
                "me.garsavio.Pedometer.Manager.StepCounterManager", "instance",
                "me.garsavio.Pedometer.Manager.PedometerFileManager", "instance",
                "me.garsavio.Pedometer.Competition.ListContent.CardSet", "instance",
                "android.support.v4.content.LocalBroadcastManager", "mInstance");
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
}
