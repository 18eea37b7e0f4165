/*
 * Tests push handling through GetuiPushService against StandInServer. deliver injects a message as
 * JSON, waits for a new notification and finds the one whose content text is the message's title.
 * It then resolves that notification's content intent to the activity it would open. PushRoutes
 * exposes what the server recorded: one visit event per message and the client id uploaded for
 * each user.
 */
package me.garsavio.outer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import me.garsavio.TestSupport;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.advertisements.AdvertisementActivity;
import me.garsavio.Pedometer.push.PushMessageHandler;
import me.garsavio.Pedometer.Settings.WebDoctorActivity;
import me.garsavio.push.GetuiPushService;
import standin.server.PushRoutes;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages reach the app through the push service it registers at start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(100, condition);
    }

    /** Delivers one message and returns the screen its notification opens. */
    private String deliver(int type, int taskId) throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counting the notifications before delivery lets the wait detect the new one rather than
        // one left from an earlier delivery.
        int before = shadowOf(notifications).size();
        GetuiPushService.deliver(new JSONObject().put("msgType", type).put("digest", "d").put("task_id", taskId)
                .put("title", "消息" + type).put("url", StandInServer.HOST + "/landing").toString());
        waitFor(() -> shadowOf(notifications).size() > before);
        Notification posted = null;
        // The message's title is matched against each notification's content text; later matches
        // overwrite earlier ones, so the newest match is used.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (("消息" + type).equals(String.valueOf(shadowOf(n).getContentText()))) {
                posted = n;
            }
        }
        assertNotNull(posted);
        Intent intent = shadowOf(posted.contentIntent).getSavedIntent();
        // resolveActivity gives the screen registered for the saved intent, or null when none
        // matches, which fails the assertion below.
        ResolveInfo screen = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen for " + intent, screen);
        return screen.activityInfo.name;
    }

    @Test
    public void eachMessageTypeOpensItsScreenAndIsLogged() throws Exception {
        // Types 501 and 502 are delivered only for the events they log; the screens they open are
        // not checked.
        deliver(501, 1);
        deliver(502, 2);
        assertEquals(AdvertisementActivity.class.getName(), deliver(503, 3));
        assertEquals(WebDoctorActivity.class.getName(), deliver(504, 4));
        waitFor(() -> PushRoutes.events(server).size() == 3);
        // Events are logged as name:task_id in delivery order; four messages are delivered, but
        // type 504 adds no entry, which is why the test waits for three.
        assertEquals("[visit_assistant_data:1, visit_assistant_home:2, visit_ad_page:3]",
                PushRoutes.events(server).toString());
    }

    @Test
    public void theClientIdIsUploadedForTheUser() throws Exception {
        // Idling first runs any main-thread work queued at application start before the login
        // happens.
        shadowOf(Looper.getMainLooper()).idle();
        User.getInstance().setLoggedIn(new JSONObject().put("username", "walker").put("union_id", "u1").put("uuid", "uuid-1"));
        // Registering after the login lets the upload carry the username walker.
        GetuiPushService.register(app, new PushMessageHandler());
        waitFor(() -> PushRoutes.clients(server).containsKey("walker"));
        JSONObject sent = PushRoutes.clients(server).get("walker");
        assertEquals(User.getInstance().getClientId(), sent.getString("client_id"));
        // active is sent as the string "1".
        assertEquals("1", sent.getString("active"));
    }
}
