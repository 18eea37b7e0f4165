/*
 * Robolectric tests for rows on PedometerActivity's settings tab and the screens they open. They
 * reuse SettingsTest's helpers for opening the tab, clicking followed by a looper idle, reading
 * text and polling. Each test begins with StandInServer reset and SettingsTest.freshProcess run;
 * tearDown turns ModelUtil.isFeatureEnabled off again because one test sets that static. Started
 * screens are taken from the shadow application's queue with next(), and some are built from those
 * intents to check their WebView URL, dialogs or DownloadManager requests. fetch opens the server
 * URLs over real HTTP to show that the targets exist.
 */
package me.garsavio.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.garsavio.Pedometer.Feedback.FeedbackSelectionActivity;
import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.Settings.AboutActivity;
import me.garsavio.Pedometer.Settings.IntroActivity;
import me.garsavio.Pedometer.Settings.TestActivity;
import me.garsavio.Pedometer.Settings.WebDoctorActivity;
import me.garsavio.Pedometer.Upgrade.ProgramUpdateManager;
import me.garsavio.Pedometer.registration.RegisterDialog;
import me.garsavio.Pedometer.test.TestParasActivity;
import me.garsavio.base.utils.ModelUtil;
import me.garsavio.jzn.R;
import standin.server.NetworkRoutes;
import standin.server.StandInServer;

import static me.garsavio.settings.SettingsTest.click;
import static me.garsavio.settings.SettingsTest.text;
import static me.garsavio.settings.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab's rows, the update check, About and the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;

    @Before
    public void setUp() {
        StandInServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        SettingsTest.freshProcess();
    }

    @After
    public void tearDown() {
        // debugScreenOpensEachTestDialog sets this static flag, and leaving it on would carry it
        // into later tests.
        ModelUtil.isFeatureEnabled = false;
    }

    private Intent next() {
        // Takes the next started Intent from the queue; it returns null when none is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowsOpenRateIntroFeedbackAboutDoctorAndDoctorDownload() throws Exception {
        SettingsTest.logIn("");
        PedometerActivity main = SettingsTest.openTab();
        // Throws away an Intent started while the main screen was opening, so the next() calls
        // below line up with the clicks.
        next();

        click(main, R.id.settings_ll_rate);
        // The rate row opens the store page for this package through a market: URI.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        click(main, R.id.settings_ll_intro);
        Intent intro = next();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The read defaults to true, so the assertion passes only when k1 is present and set to
        // false.
        assertFalse(intro.getBooleanExtra("k1", true));
        click(main, R.id.settings_ll_feedback);
        assertEquals(FeedbackSelectionActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.settings_ll_about);
        assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.settings_ll_garsavio_download);
        assertEquals("market://details?id=me.garsavio.GarsavioDoctor", next().getDataString());

        click(main, R.id.settings_ll_ask_doctor);
        Intent doctor = next();
        assertEquals(WebDoctorActivity.class.getName(), doctor.getComponent().getClassName());
        WebDoctorActivity page = Robolectric.buildActivity(WebDoctorActivity.class, doctor).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_wjv_pager)).getLastLoadedUrl();
        // The URL carries user_id=9, the uid that SettingsTest.logIn sets.
        assertTrue(url, url.startsWith(StandInServer.HOST) && url.contains("/simple/login/?user_id=9&"));
        // Fetching the URL over HTTP checks that the server page it points to answers with text
        // for user 9.
        assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains("user 9 from pedometer"));

        WebView web = page.findViewById(R.id.web_wjv_pager);
        // Simulates a failed page load with error code -2 by calling the page's WebViewClient
        // callback directly.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
        TextView error = page.findViewById(R.id.web_tv_error_msg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.load_network_error_msg), error.getText().toString());
    }

    @Test
    public void rateAndDoctorDownloadWithoutAStoreAppDoNotCrash() {
        PedometerActivity main = SettingsTest.openTab();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // on a device without a store app.
        shadowOf(app).checkActivities(true);

        click(main, R.id.settings_ll_rate);
        click(main, R.id.settings_ll_garsavio_download);
        // Getting here at all shows that no exception escaped the two clicks.
        assertFalse(main.isFinishing());
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response body; an HTTP error status surfaces as an IOException from
        // openStream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private DialogFragment dialog(PedometerActivity main, String tag) {
        // Idling commits any pending dialog transaction before the lookup; an unknown tag gives
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsItOrSaysItIsTheLatest() throws Exception {
        PedometerActivity main = SettingsTest.openTab();
        click(main, R.id.settings_ll_upgrade);
        // The server's default version equals the installed one, so the check shows the no-update
        // dialog.
        Dialog latest = dialog(main, "update_utils.no_update_dialog_tag").getDialog();
        assertTrue(latest.isShowing());
        latest.dismiss();

        // The daily request at start brings the server's newest version.
        NetworkRoutes.storeDaily(StandInServer.start(), "9.0.0", "新功能", new JSONArray());
        UpdateUtils.requestDailyData(app, null);
        // requestDailyData stores 9.0.0, and the test waits until ProgramUpdateManager treats it
        // as newer before tapping the row again.
        waitFor(() -> ProgramUpdateManager.getInstance(app).shouldUpdate(true));
        click(main, R.id.settings_ll_upgrade);
        AlertDialog offer = (AlertDialog) dialog(main, "update_utils.yes_update_dialog_tag").getDialog();
        // The positive button starts the download; idling lets the request reach DownloadManager,
        // where exactly one request is expected.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void aboutShowsTheVersionAndWithoutOnTestTapsOpenNothing() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 244", text(about, R.id.about_tv_version));
        // R.bool.on_test is false here, so the copyright has no listener and five taps open nothing.
        assertFalse(about.findViewById(R.id.about_tv_copy_right).hasOnClickListeners());
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.about_tv_copy_right).performClick();
        }
        // A null result confirms that the taps started no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The screen those taps open gives a step increment for test builds.
        TestParasActivity paras = Robolectric.buildActivity(TestParasActivity.class).setup().get();
        // No one is logged in after freshProcess, so the UUID line shows the logged-out text.
        assertEquals("UUID: 未登录", text(paras, R.id.test_tv_show_uuid));
        // An empty increment is ignored; the screen stays open.
        paras.findViewById(R.id.test_b_set_over).performClick();
        assertFalse(paras.isFinishing());
        ((EditText) paras.findViewById(R.id.test_et_set_step)).setText("5");
        paras.findViewById(R.id.test_b_set_over).performClick();
        // A valid value is stored in the static stepIncrement, shown in a toast, and the screen
        // then finishes.
        assertEquals(5, TestParasActivity.stepIncrement);
        assertEquals("步数增量: 设置5步", ShadowToast.getTextOfLatestToast());
        assertTrue(paras.isFinishing());
        // A new screen is built because the previous one is finishing.
        paras = Robolectric.buildActivity(TestParasActivity.class).setup().get();
        paras.findViewById(R.id.test_b_set_recover).performClick();
        // The recover button sets the increment back to 1.
        assertEquals(1, TestParasActivity.stepIncrement);
    }

    @Test
    public void debugScreenOpensEachTestDialog() throws Exception {
        ModelUtil.isFeatureEnabled = true;
        PedometerActivity main = SettingsTest.openTab();
        next();
        // With the feature flag on, the main screen shows its debug row.
        assertEquals(View.VISIBLE, main.findViewById(R.id.debug).getVisibility());
        click(main, R.id.debug);
        Intent opened = next();
        assertEquals(TestActivity.class.getName(), opened.getComponent().getClassName());

        TestActivity debug = Robolectric.buildActivity(TestActivity.class, opened).setup().get();
        int[] buttons = {R.id.register, R.id.medal, R.id.completion, R.id.share_success, R.id.new_record};
        List<String> shown = new ArrayList<>();
        for (int id : buttons) {
            // click idles the looper, so each dialog is attached before the fragment list is
            // scanned.
            click(debug, id);
            for (Fragment f : debug.getSupportFragmentManager().getFragments()) {
                // Dialogs from earlier clicks stay in the fragment list; the contains check keeps
                // each class name only once, so the list records the order in which dialogs first
                // appeared.
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog().isShowing() && !shown.contains(f.getClass().getSimpleName())) {
                    shown.add(f.getClass().getSimpleName());
                }
            }
        }
        assertEquals(List.of("RegisterDialog", "GainMedalDialog", "MissionCompleteDialog", "ShareSuccesDialog",
                "PedometerNewRecordDialog"), shown);

        // The sign-in dialog shows 4 days of 100 coins and offers the doctor app from the stand-in.
        Fragment register = debug.getSupportFragmentManager().getFragments().get(0);
        assertTrue(register instanceof RegisterDialog);
        View view = register.getView();
        assertEquals("+25", ((TextView) view.findViewById(R.id.text4)).getText().toString());
        assertEquals("第5天", ((TextView) view.findViewById(R.id.text5)).getText().toString());
        view.findViewById(R.id.register_tv_download).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // getRequest(0) is the first queued download, and its shadow gives the request's URI.
        String apk = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertEquals(StandInServer.HOST + "/download/garsavio_doctor.apk", apk);
        // The APK URL is fetched to show that the server serves a non-empty file there.
        assertTrue(fetch(apk).length > 0);
        // After one tap the download text is disabled, so a second tap cannot queue another
        // download.
        assertFalse(view.findViewById(R.id.register_tv_download).isEnabled());
    }
}
