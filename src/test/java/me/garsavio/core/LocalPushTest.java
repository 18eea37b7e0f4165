/*
 * Tests StepCounterLocalPushService: setUp empties the server and the singletons, then starts the
 * service so that it arms its alarms. fire finds the armed alarm with a given action, sends its
 * PendingIntent and runs the main looper, and waitForNotification then polls the notification
 * manager for the result. For the afternoon push, post first sets up the server: two accounts, an
 * invite and an upload of the friend's steps, all sent as the named user through the u query
 * parameter.
 */
package me.garsavio.core;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.LocalPush.StepCounterLocalPushService;
import standin.server.AccountRoutes;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The local push service arms its alarms; each alarm, when it goes off, posts its notification. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        CoreTestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Starting the command is what arms the alarms that fire looks for.
        Robolectric.buildService(StepCounterLocalPushService.class, new Intent()).create().startCommand(0, 1);
    }

    /** Fires the armed alarm of this action, as the alarm manager would. */
    private void fire(String action) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped, and the match is made on the action of
            // the saved intent.
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
                // Idling runs whatever the delivered PendingIntent queued on the main thread.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    private Notification waitForNotification(int id) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 500 times at 20 ms, about 10 s, running the main looper between checks,
        // because the text may wait for a server reply.
        for (int i = 0; i < 500 && shadowOf(manager).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Returns null if nothing was posted in time, so assertNotNull reports the failure.
        return shadowOf(manager).getNotification(id);
    }

    private static void post(String path, String user, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.HOST + path + "?u=" + user).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Requiring 200 makes a failed server setup show up here and not as a wrong notification
        // text.
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void dailyStepPushIsPosted() throws Exception {
        fire(StepCounterLocalPushService.LOCAL_PUSH_ACTION);
        Notification push = waitForNotification(130523453);
        assertNotNull(push);
        assertEquals("今天走了多少步呢？看看消耗了多少热量吧", shadowOf(push).getContentText().toString());
    }

    @Test
    public void afternoonPushNamesTheFriendAhead() throws Exception {
        // Each account gets a union_id and a nickname, and the push names the friend by that
        // nickname.
        AccountRoutes.accounts(server).put("walker", new JSONObject().put("username", "walker").put("union_id", "u_walker").put("nickname", "我"));
        AccountRoutes.accounts(server).put("runner", new JSONObject().put("username", "runner").put("union_id", "u_runner").put("nickname", "小跑"));
        User.getInstance().setLoggedIn(new JSONObject().put("username", "walker").put("union_id", "u_walker"));
        // runner posts an invite that names walker's union_id, which links the two accounts.
        post("/api/pedometer/invite/", "runner", "src_union_id=u_walker");
        // A timestamp of the current time places the steps in today, and the US locale keeps the
        // digits ASCII.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        post("/robot/p/upload_steps_data/", "runner", "steps_data=" + java.net.URLEncoder.encode(
                "[{\"time\":\"" + now + "\",\"steps\":3000}]", "UTF-8"));

        fire(StepCounterLocalPushService.COMPETITION_AFTERNOON_ACTION);
        Notification push = waitForNotification(130523455);
        assertNotNull(push);
        // runner's 3000 uploaded steps are the lead that the text reports.
        assertEquals("你的好友小跑已经领先了你3000步，午饭后去溜达一圈，灭了他！", shadowOf(push).getContentText().toString());
    }
}
