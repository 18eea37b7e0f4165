/*
 * Tests the settings tab of PedometerActivity and SettingsActivity: the account row, the reminder
 * and notification switches, assistant push, and health sync. The class also holds static helpers
 * that SettingsScreensTest imports: freshProcess, logIn, waitFor, openTab and the image, text and
 * click readers. setUp starts and resets StandInServer, then calls freshProcess. freshProcess logs
 * out, clears the WXAPIFactory and Tencent recorders and the HealthDataStore and
 * TrackerTileManager stores, and drops cached singleton instances through TestSupport.forget.
 * Tests click switches and read the drawable resource each ImageView was built from. They then
 * look for the effect in server routes, the shadow AlarmManager, the shadow NotificationManager or
 * the health stores.
 */
package me.garsavio.settings;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.shealth.tracker.TrackerTileManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.garsavio.TestSupport;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Data.DeviceSettingManager;
import me.garsavio.Pedometer.LocalPush.StepCounterLocalPushService;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.Settings.SettingsActivity;
import me.garsavio.Pedometer.medal.MedalUtil;
import me.garsavio.jzn.R;
import me.garsavio.shealth.PedometerTracker;
import standin.server.CentreRoutes;
import standin.server.SettingsRoutes;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab of the main screen and SettingsActivity: account row, switches, health sync. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The username that logIn uses; the server routes key their data by it, as the
     * CentreRoutes.account and assistantPush lookups show.
     */
    static final String USER = "wx_set";
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        freshProcess();
    }

    /** As in a new process: logged out, singletons afresh, the stand-ins emptied. */
    static void freshProcess() {
        // Clearing the WXAPIFactory and Tencent recorders and the health stores makes checks such
        // as requests.size() == 1 count from zero.
        WXAPIFactory.reset();
        Tencent.reset();
        HealthDataStore.rows.clear();
        TrackerTileManager.tiles.clear();
        User.getInstance().logout();
        // Takes pairs of class name and field name, five pairs in all, each naming a singleton's
        // static holder; the support LocalBroadcastManager keeps its holder in mInstance.
        TestSupport.forget(
                "me.garsavio.Pedometer.Manager.StepCounterManager", "instance",
                "me.garsavio.Pedometer.Manager.SleepManager", "instance",
                "me.garsavio.Pedometer.Data.DeviceSettingManager", "instance",
                "me.garsavio.Pedometer.Upgrade.ProgramUpdateManager", "instance",
                "android.support.v4.content.LocalBroadcastManager", "mInstance");
    }

    static void logIn(String medal) throws Exception {
        // uid 9 and the headimgurl are what other tests look for: the doctor URL's user_id=9 and a
        // /p/u_set.png request in the server log.
        User.getInstance().setLoggedIn(new JSONObject().put("username", USER).put("uid", "9").put("union_id", "u_set")
                .put("nickname", "小设").put("headimgurl", StandInServer.HOST + "/p/u_set.png").put("medal", medal));
    }

    static void waitFor(BooleanSupplier condition) {
        // Steps the main looper 20 ms at a time and yields between checks without sleeping, giving
        // up 10 s after the start.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.yield();
        }
        // A final idle runs work that was posted at the last moment before the condition is
        // checked one more time.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The main screen on its settings tab, as a user opens it. */
    static PedometerActivity openTab() {
        // setup runs create, start and resume, and the idle then runs work they posted before the
        // tab is chosen.
        PedometerActivity main = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) main.findViewById(R.id.main_tl_tab_bar)).getTabAt(PedometerActivity.TAB_MORE).select();
        // The second idle lets the TAB_MORE content attach, so its views can be found through
        // main.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static int image(FragmentActivity a, int id) {
        // Returns the resource id the drawable was created from, for example R.drawable.switch_on,
        // which is how tests read a switch's state.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(FragmentActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs the handlers and transactions the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsActivityShowsPortraitMedalAndCoinsAndLogoutClearsThem() throws Exception {
        logIn("STEP10000");
        // The server's coin balance for USER is 37, which the coin view must show.
        CentreRoutes.account(server, USER).coins = 37;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> settings.findViewById(R.id.settings_gold_coin_view).getVisibility() == View.VISIBLE);
        // onCreate and onResume each ask for the coins; both answers are in before logging out.
        waitFor(() -> server.log.stream().filter(r -> r.contains("/gold_coin/get_user_gold_coin/")).count() == 2);
        // Half a second of real time lets the second reply's callback be queued before the idle
        // runs it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("小设", text(settings, R.id.settings_tv_nickname));
        assertEquals("37", text(settings, R.id.settings_gold_coin_num));
        // The STEP10000 medal at MIDDLE level is the drawable expected on this screen.
        assertEquals(MedalUtil.getMedalDrawable("STEP10000", MedalUtil.MedalLevel.MIDDLE), image(settings, R.id.settings_medal));
        // The portrait is fetched from the server, so its path appears in the request log.
        assertTrue(server.log.toString().contains("/p/u_set.png"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_ll_logout).getVisibility());
        // The coins stand beside the name and medal, clear of the portrait.
        View row = settings.findViewById(R.id.settings_ll_weixin_login);
        // Measuring and laying out at a fixed 1080 by 240 gives the views real bounds; otherwise
        // getLeft and getRight would all return 0.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1080, 240);
        assertTrue(settings.findViewById(R.id.settings_gold_coin_view).getLeft() >= settings.findViewById(R.id.settings_medal).getRight());

        click(settings, R.id.settings_ll_logout);
        assertEquals(app.getString(R.string.weixin_login), text(settings, R.id.settings_tv_nickname));
        assertEquals(View.GONE, settings.findViewById(R.id.settings_gold_coin_view).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_medal).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_ll_assistant_push).getVisibility());
        // The login row (the layout's android:onClick) asks WeChat to sign in.
        click(settings, R.id.settings_ll_weixin_login);
        // Exactly one request is recorded; the count starts from zero because freshProcess reset
        // WXAPIFactory.
        assertEquals(1, WXAPIFactory.requests.size());
    }

    private PendingIntent armed(String action) {
        // Scans the scheduled alarms for the first one whose PendingIntent carries the action,
        // returning null when none does.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm's operation can be null, so it is checked before the saved intent is read.
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.operation;
            }
        }
        return null;
    }

    /** The service re-arms the pushes at each start (app start, after each push): only those switched on. */
    private void restartLocalPush() {
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancelAll();
        // cancelAll runs first, so after the restart only the alarms the service arms are left;
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(StepCounterLocalPushService.class, new Intent()).create().startCommand(0, 1);
    }

    @Test
    public void reminderSwitchesFlipAndTheLocalPushFollows() throws Exception {
        PedometerActivity main = openTab();
        // The pedometer reminder is on after freshProcess.
        assertEquals(R.drawable.switch_on, image(main, R.id.settings_iv_pedometer_notify));

        click(main, R.id.settings_iv_pedometer_notify);
        assertEquals(R.drawable.switch_off, image(main, R.id.settings_iv_pedometer_notify));
        assertEquals(R.drawable.switch_on, image(main, R.id.settings_iv_competition_notify));
        restartLocalPush();
        // With the pedometer reminder off and the competition one on, only the competition action
        // is armed.
        assertNull(armed(StepCounterLocalPushService.LOCAL_PUSH_ACTION));
        assertNotNull(armed(StepCounterLocalPushService.COMPETITION_ACTION));

        click(main, R.id.settings_iv_competition_notify);
        click(main, R.id.settings_iv_pedometer_notify);
        assertEquals(R.drawable.switch_off, image(main, R.id.settings_iv_competition_notify));
        restartLocalPush();
        assertNotNull(armed(StepCounterLocalPushService.LOCAL_PUSH_ACTION));
        assertNull(armed(StepCounterLocalPushService.COMPETITION_ACTION));
        // The afternoon competition alarm follows the same competition switch.
        assertNull(armed(StepCounterLocalPushService.COMPETITION_AFTERNOON_ACTION));

        // Tonight's reminder, armed while its switch was on, goes off after it is switched off: nothing is posted.
        PendingIntent tonight = armed(StepCounterLocalPushService.LOCAL_PUSH_ACTION);
        click(main, R.id.settings_iv_pedometer_notify);
        // Fires the alarm's PendingIntent directly, as if its time had come.
        tonight.send();
        shadowOf(Looper.getMainLooper()).idle();
        // A null result shows that the switch is read when the alarm fires, not only when it is
        // armed.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(130523453));
    }

    @Test
    public void notificationBarSwitchHidesAndShowsTheStepNotification() {
        PedometerActivity main = openTab();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One added step is expected to post the notification with id 38792.
        StepCounterManager.getInstance().addStep(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(manager).getNotification(38792));
        assertEquals(R.drawable.switch_on, image(main, R.id.settings_iv_notification_widget));

        click(main, R.id.settings_iv_notification_widget);
        assertEquals(R.drawable.switch_off, image(main, R.id.settings_iv_notification_widget));
        // Turning the switch off removes the posted notification at once.
        assertNull(shadowOf(manager).getNotification(38792));

        click(main, R.id.settings_iv_notification_widget);
        // After the switch is turned back on, another step is added so the notification gets
        // posted again.
        StepCounterManager.getInstance().addStep(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.switch_on, image(main, R.id.settings_iv_notification_widget));
        assertNotNull(shadowOf(manager).getNotification(38792));
    }

    @Test
    public void assistantPushSwitchRoundTripsThroughTheServer() throws Exception {
        logIn("");
        PedometerActivity main = openTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.settings_ll_assistant_push).getVisibility());

        click(main, R.id.settings_iv_assistant_toggle);
        // The map is fetched once and checked again after the second click, so it reflects the
        // latest value the server received for each username.
        Map<String, Boolean> pushes = SettingsRoutes.assistantPush(server);
        // The switch image changes only after the server call completes, so the test polls for it.
        waitFor(() -> image(main, R.id.settings_iv_assistant_toggle) == R.drawable.switch_off);
        assertEquals(false, pushes.get(USER));
        // The new value is also saved locally in DeviceSettingManager.
        assertFalse(DeviceSettingManager.getInstance(app).isAssistantPushOn());

        click(main, R.id.settings_iv_assistant_toggle);
        waitFor(() -> image(main, R.id.settings_iv_assistant_toggle) == R.drawable.switch_on);
        assertEquals(true, pushes.get(USER));
        assertTrue(DeviceSettingManager.getInstance(app).isAssistantPushOn());
    }

    @Test
    public void qqHealthSyncBindsAndReportsTodaysSteps() {
        PedometerActivity main = openTab();
        // Twelve steps make today's count nonzero before the report is sent.
        for (int i = 0; i < 12; i++) {
            StepCounterManager.getInstance().addStep(app, false);
        }
        // signInAs makes Tencent sign in with this open id; the server keys its reports by that
        // id, and each report carries the token token-qq_open_1.
        Tencent.signInAs("qq_open_1");
        click(main, R.id.settings_iv_qq_health_notify);

        Map<String, JSONObject> reports = SettingsRoutes.qqHealthReports(server);
        waitFor(() -> reports.containsKey("qq_open_1"));
        assertEquals(R.drawable.switch_on, image(main, R.id.settings_iv_qq_health_notify));
        // The reported steps equal today's count, compared as a string.
        assertEquals(String.valueOf(StepCounterManager.getInstance().getTodaySteps()), reports.get("qq_open_1").optString("steps"));
        assertEquals("token-qq_open_1", reports.get("qq_open_1").optString("access_token"));

        click(main, R.id.settings_iv_qq_health_notify);
        // Turning the switch off changes the image at once, without waiting for the server.
        assertEquals(R.drawable.switch_off, image(main, R.id.settings_iv_qq_health_notify));
    }

    @Test
    public void samsungHealthThatCantBeReachedLeavesTheSwitchOffAndSaysSo() {
        PedometerActivity main = openTab();
        // serviceAvailable set to false makes the HealthDataStore connection fail; the finally
        // block restores it so later tests can connect.
        HealthDataStore.serviceAvailable = false;
        try {
            click(main, R.id.settings_iv_shealth_notify);
            // The switch opens a confirmation dialog, and tapping its OK button starts the
            // connection.
            ShadowAlertDialog.getLatestDialog().findViewById(R.id.shealth_ok).performClick();
            // The failure toast uses a custom view, so the test reads its text from that TextView.
            waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView
                    && "同步失败，请稍候重试".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        } finally {
            HealthDataStore.serviceAvailable = true;
        }
        assertEquals(R.drawable.switch_off, image(main, R.id.settings_iv_shealth_notify));
    }

    @Test
    public void samsungHealthWritesTodaysStepsAndTheTrackerTileShowsThem() throws Exception {
        PedometerActivity main = openTab();
        click(main, R.id.settings_iv_shealth_notify);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.shealth_ok).performClick();
        // The switch turns on once the connection succeeds.
        waitFor(() -> image(main, R.id.settings_iv_shealth_notify) == R.drawable.switch_on);

        // The counter hands its steps to Samsung Health at its next flush, 10 s on.
        StepCounterManager counter = StepCounterManager.getInstance();
        for (int i = 0; i < 20; i++) {
            counter.addStep(app, false);
        }
        // lastSyncCheck is private, so reflection sets it 11 s in the past, beyond the 10 s flush
        // interval; the next addStep then triggers the write.
        Field last = StepCounterManager.class.getDeclaredField("lastSyncCheck");
        last.setAccessible(true);
        last.set(counter, System.currentTimeMillis() - 11000);
        counter.addStep(app, false);
        waitFor(() -> !HealthDataStore.rows.isEmpty());
        // steps is read after the step that triggered the flush, so it includes that step.
        int steps = counter.getTodaySteps();
        assertEquals(steps, ((Number) HealthDataStore.rows.get(0).get("count")).intValue());

        // Samsung Health, the tracker's host, creates it and subscribes.
        PedometerTracker tracker = new PedometerTracker();
        // onCreate and then onSubscribed are called in that order, and the tile is expected to
        // exist after the subscription.
        tracker.onCreate(app, "tracker.pedometer");
        tracker.onSubscribed(app, "tracker.pedometer");
        // The only tile's contentValue is today's step count as a string.
        assertEquals(String.valueOf(steps), TrackerTileManager.tiles.values().iterator().next().contentValue);
    }
}
