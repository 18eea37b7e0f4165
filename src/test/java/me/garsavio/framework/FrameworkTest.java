/*
 * Checks framework behaviour that the app's screens rely on, each test under Robolectric with
 * StandInServer reset first. The tests cover a fragment building and binding its views before its
 * own setup, and HotModel's status callbacks across a good load and a failed one. They also cover
 * mapping JSON into UpdateUtils.WebVersion and separate notifications keeping their own intent
 * extras. setUp keeps the server and the application context in fields. Asynchronous results are
 * awaited through waitFor, which idles the main looper between short sleeps.
 */
package me.garsavio.framework;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Hot.HotData;
import me.garsavio.Pedometer.Hot.HotModel;
import me.garsavio.Pedometer.webdoctor.WebDoctorFragment;
import me.garsavio.jzn.R;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The maker's framework as the screens use it: processors, NV extras, models, JSON mapping. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls for up to 10 seconds with 10 ms sleeps, idling the main looper each round. An
     * interrupt is rethrown as a RuntimeException so callers need no throws clause, and a
     * condition still false at the deadline fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The doctor page names its layout and views by name: signed out, it shows the sign-in prompt instead of the web page. */
    @Test
    public void fragmentProcessorLaysOutAndBindsByNameBeforeInitView() {
        // Logging out first makes the doctor page take its signed-out branch.
        User.getInstance().logout();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebDoctorFragment doctor = new WebDoctorFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, doctor).commitNow();

        View page = doctor.getView();
        // The web view's parent is the fragment's root view, which shows that the layout was
        // inflated and added to the host's content.
        assertSame(page, host.findViewById(R.id.web_pwv_view).getParent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_doc_ll_logout_container).getVisibility());
        // Signed out, the sign-in container is visible and the web view is gone, and the sign-in
        // text already has its click listener bound.
        assertEquals(View.GONE, page.findViewById(R.id.web_pwv_view).getVisibility());
        assertTrue(page.findViewById(R.id.web_doc_tv_login).hasOnClickListeners());
    }

    /** The hot tab's model: loading, then ready with the server's nested news list; a failed reload reports 4 and keeps it. */
    @Test
    public void modelReportsLoadingThenReadyAndAFailedReloadKeepsItsData() {
        HotModel model = new HotModel(app);
        List<Integer> statuses = new ArrayList<>();
        // Records every status in arrival order; the listener receives the model and an integer
        // status.
        model.setOnModelStatusChangedListener((m, status) -> statuses.add(status));

        model.loadData();
        // Two callbacks are expected: 1 when the load starts and 3 once it succeeds.
        waitFor(() -> statuses.size() == 2);
        HotData data = (HotData) model.getData();
        assertEquals(List.of(1, 3), statuses);
        assertFalse(data.news.isEmpty());
        assertTrue(data.news.get(0).title.length() > 0);

        // Routing the news path to a 500 reply makes the next load fail.
        server.route("/api/pedometer/hot_news/", req -> StandInServer.Reply.error(500, "busy"));
        model.loadData();
        waitFor(() -> statuses.size() == 4);
        // The failed reload reports 1 and then 4, and getData still returns the same object from
        // the first load rather than clearing it.
        assertEquals(List.of(1, 3, 1, 4), statuses);
        assertSame(data, model.getData());
    }

    /** Keys that are absent or null leave a field as it was; the filled object is the one returned. */
    @Test
    public void absentOrNullKeysKeepTheFieldsDefaults() {
        UpdateUtils.WebVersion version = new UpdateUtils.WebVersion();
        // The JSON holds an explicit null at the top level, a complete first advert, and a second
        // advert that omits some keys and sets full_screen to null.
        Object filled = version.fromJSONString("{\"new_version\":\"2.5.0\",\"new_updates\":null,"
                + "\"advert\":[{\"number\":1,\"stay_time\":3,\"share\":true,\"url\":\"http://x/\"},{\"number\":2,\"full_screen\":null}]}");

        assertSame(version, filled);
        assertEquals("2.5.0", version.newVersion);
        // An explicit null leaves newUpdates at its default of null.
        assertNull(version.newUpdates);
        UpdateUtils.Advert first = version.advert.get(0), second = version.advert.get(1);
        assertEquals(Integer.valueOf(1), first.number);
        assertEquals(Integer.valueOf(3), first.stayTime);
        assertTrue(first.share);
        assertEquals("http://x/", first.url);
        assertEquals(Integer.valueOf(2), second.number);
        // For the second advert, missing or null keys keep the defaults: null for the boxed
        // Integer and String fields, and false for share and fullScreen.
        assertNull(second.stayTime);
        assertNull(second.imageUrl);
        assertFalse(second.share);
        assertFalse(second.fullScreen);
    }

    /** Two notifications whose intents differ only in extras each open with their own extras. */
    @Test
    public void eachNotificationKeepsItsOwnExtras() {
        // Both intents target the same component and differ only in the n extra; the notification
        // ids are 1 and 2.
        UIUtils.showNotification(app, 1, new Intent(app, FragmentActivity.class).putExtra("n", 1), "t", "a");
        UIUtils.showNotification(app, 2, new Intent(app, FragmentActivity.class).putExtra("n", 2), "t", "b");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reading each content intent back shows that posting the second notification did not
        // overwrite the first one's extras.
        assertEquals(1, shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent().getIntExtra("n", 0));
        assertEquals(2, shadowOf(shadowOf(manager).getNotification(2).contentIntent).getSavedIntent().getIntExtra("n", 0));
    }
}
