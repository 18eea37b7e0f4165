/*
 * Drives the counter tab of PedometerActivity under Robolectric with native graphics, so views can
 * be drawn into bitmaps and their pixels checked. Past days are stored through
 * PedometerFileManager and today's totals arrive as broadcasts. Assertions read the current pager
 * page, a PedometerStaticFragment, including its texts and its drawn ring and chart. setUp shifts
 * the default time zone so the local hour is 22 and restarts the app state through
 * Main.freshProcess. tearDown restores the saved zone, which is needed because TimeZone.setDefault
 * changes the whole JVM and would leak into later tests.
 */
package me.garsavio.main;

import me.garsavio.TestSupport;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.Pedometer.Function.Dialog.GainMedalDialog;
import me.garsavio.Pedometer.Function.Dialog.MissionCompleteDialog;
import me.garsavio.Pedometer.Function.Dialog.PedometerNewRecordDialog;
import me.garsavio.Pedometer.Function.PedometerPagerAdapter;
import me.garsavio.Pedometer.Function.PedometerStaticFragment;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.PedometerFileManager;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.Widget.CYNumberSwitcher;
import me.garsavio.jzn.R;
import standin.server.CentreRoutes;
import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The counter tab: today's steps as the counting service reports them, past days, the milestone
 * dialogs and sharing. The clock's zone is set so that it is 22:xx here (new records count after 21:00).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CounterTest {
    private TimeZone zone;
    private Application app;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a whole-hour offset that maps the current UTC hour to 22. At 15:xx UTC the offset
        // is (22-15+24)%24 = 7, giving GMT+7. At 23:xx UTC it is 23, which is above 12, so GMT-1
        // is used instead.
        int offset = (22 - utcHour + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) : "GMT+" + offset));
        Main.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Puts back the zone saved in setUp.
        TimeZone.setDefault(zone);
    }

    /** A stored day `daysAgo` before today with this many steps. */
    private static String storeDay(int daysAgo, int steps) {
        // Builds the date key daysAgo days back and saves a day with that step total, passing 20
        // and steps to setSteps as given.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        String key = CalendarUtils.getDateKey(day);
        PedometerDailyData data = new PedometerDailyData(key);
        data.setSteps(20, steps);
        PedometerFileManager.getInstance().saveDailyData(data);
        // The day index is refreshed after the save so the new day is counted when the pager is
        // built; the returned key is used for date checks.
        PedometerFileManager.getInstance().refreshDayIndex();
        return key;
    }

    /** The counting service's report of today's total and motion time. */
    private void walk(int total, long motionMillis) {
        // The broadcast goes to the application, and the main looper is idled afterwards so
        // receivers have updated the page before the test reads it.
        app.sendBroadcast(new Intent("me.garsavio.pedometer.step_counter_sensor_value_filter")
                .putExtra("intent_consts.cy_step_sensor_value_extra", total)
                .putExtra("intent_consts.motion_time_step_sensor_extra", motionMillis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a page's count-up animation run to its end. */
    private static void settle() {
        // Advances the main looper's clock by one second, running delayed work such as the
        // count-up animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ViewPager pager(PedometerActivity activity) {
        return (ViewPager) activity.findViewById(R.id.step_counter_viewpager);
    }

    private static PedometerStaticFragment page(PedometerActivity activity) {
        ViewPager pager = pager(activity);
        // Returns the adapter's fragment for the pager's current item, so callers always read the
        // page on screen.
        return ((PedometerPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem());
    }

    private static String text(Fragment page, int id) {
        View v = page.getView().findViewById(id);
        // A CYNumberSwitcher shows its number in its current child TextView, so that child is
        // read; any other id is cast straight to TextView.
        return v instanceof CYNumberSwitcher ? ((TextView) ((CYNumberSwitcher) v).getCurrentView()).getText().toString()
                : ((TextView) v).getText().toString();
    }

    /**
     * Exact ARGB colours of the filled ring and its empty track, compared with drawn pixels.
     */
    private static final int RING = 0xff3fb8af, TRACK = 0xffe5e5e5;

    /** Draws the view as the screen does. */
    private static Bitmap drawn(Fragment page, int id) {
        View view = page.getView().findViewById(id);
        // The bitmap uses the view's laid-out size; createBitmap throws if the width or height is
        // zero, so the view must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Returns the step ring's colour at its bottom and at its left. */
    private static int[] ring(Fragment page) {
        Bitmap ring = drawn(page, R.id.pedometer_arcview_step);
        // c is the centre of the view, taken as square, and r is 92% of half the width, a point on
        // the ring. A 200-pixel view gives c=100 and r=92, so the samples are (100,192) at the
        // bottom and (8,100) at the left.
        int c = ring.getWidth() / 2, r = c * 92 / 100;
        return new int[]{ring.getPixel(c, c + r), ring.getPixel(c - r, c)};
    }

    @Test
    public void todayFollowsTheCounterAndPastDaysBySwipeAndArrows() {
        String twoDaysAgo = storeDay(2, 4200);
        storeDay(1, 6100);
        PedometerActivity activity = Main.startMain(new Intent()).get();
        ViewPager pager = pager(activity);
        // Two stored days plus today make three pages, and today is the last one, at index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // Distance, time and chart follow after more than ten changes.
        for (int i = 1; i <= 22; i++) {
            // Totals rise by 300 until they reach 3300 at i=11, then repeat 3300 for eleven more
            // reports, each with 5,400,000 ms of motion, which is 90 minutes.
            walk(Math.min(300 * i, 3300), 5400000L);
        }
        PedometerStaticFragment today = page(activity);
        assertEquals("3300", text(today, R.id.pedometer_textview_steps));
        // With 3300 of 5000 steps the ring is coloured from the top round past the bottom, not yet to the left.
        assertArrayEquals(new int[]{RING, TRACK}, ring(today));
        // The record shows the highest stored day, 6100.
        assertEquals("最高6100步", text(today, R.id.pedometer_textview_record));
        assertEquals("0.7公里", text(today, R.id.pedometer_tv_distance));
        assertEquals("1小时30分", text(today, R.id.pedometer_tv_time));
        assertEquals("今天", text(today, R.id.pedometer_textview_date));
        // The day's line runs up to the current hour, 22:00, and stops there.
        Bitmap chart = drawn(today, R.id.pedometer_linegraphcontentview_chart);
        // With 48 columns over 24 hours, 44/48 of the width is 22:00. The column just before it
        // must be painted and the one just after it transparent, both two pixels above the bottom
        // edge.
        assertNotEquals(0, chart.getPixel(chart.getWidth() * 43 / 48, chart.getHeight() - 2));
        assertEquals(0, chart.getPixel(chart.getWidth() * 45 / 48, chart.getHeight() - 2));

        pager.setCurrentItem(1);
        settle();
        // Yesterday's 6100 steps fill the ring past both sample points.
        assertArrayEquals(new int[]{RING, RING}, ring(page(activity)));
        assertEquals("1.2公里", text(page(activity), R.id.pedometer_tv_distance));
        activity.findViewById(R.id.step_counter_image_view_previous_date).performClick();
        settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(CalendarUtils.getDisplayDate(twoDaysAgo), text(page(activity), R.id.pedometer_textview_date));
        // On the first page the previous-day arrow is hidden; the next arrow then moves back to
        // index 1.
        assertEquals(View.GONE, activity.findViewById(R.id.step_counter_image_view_previous_date).getVisibility());
        activity.findViewById(R.id.step_counter_image_view_next_date).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void newRecordAndFiveThousandDialogsOnceADay() {
        // Yesterday's 3000 is beaten by today's 3500, reported before the screen starts and after
        // 21:00 local time, so the new-record dialog is open once the screen is set up.
        storeDay(1, 3000);
        walk(3500, 0);
        ActivityController<PedometerActivity> main = Main.startMain(new Intent());
        FragmentManager fm = main.get().getSupportFragmentManager();
        Fragment record = fm.findFragmentByTag("PedometerFunctionFragment");
        assertTrue(record instanceof PedometerNewRecordDialog);
        assertEquals("3500", ((TextView) record.getView().findViewById(R.id.step_counter_record_tv_steps)).getText().toString());
        record.getView().findViewById(R.id.step_counter_record_iv_close).performClick();

        walk(5000, 0);
        // Pausing and resuming checks the milestones again; the 5000-step dialog uses the same
        // fragment tag as the record dialog.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mission = fm.findFragmentByTag("PedometerFunctionFragment");
        assertTrue(mission instanceof MissionCompleteDialog);
        assertEquals("今天走了5000步，完成每日5000步目标！",
                ((TextView) mission.getView().findViewById(R.id.mission_complete_text)).getText().toString());
        mission.getView().findViewById(R.id.dialog_close).performClick();

        // A later 5600 on the same day opens no dialog under that tag, because each dialog appears
        // once a day.
        walk(5600, 0);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("PedometerFunctionFragment"));
    }

    @Test
    public void medalGainedOpensItsDialog() {
        TestSupport.logIn("wx_union_medal", "小红");
        ActivityController<PedometerActivity> main = Main.startMain(new Intent());
        // This is the server's shared account map, read through state with a ConcurrentHashMap as
        // the factory. The wait ends once starting the main screen has created exactly one account
        // with at least one sign-in day.
        java.util.Map<String, CentreRoutes.Account> accounts =
                StandInServer.start().state("centre_accounts", java.util.concurrent.ConcurrentHashMap::new);
        TestSupport.waitFor(() -> accounts.size() == 1 && !accounts.values().iterator().next().loginDays.isEmpty());
        // Two more sign-in days before today make a three-day streak.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 2; i++) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            accounts.values().iterator().next().loginDays.add(CalendarUtils.getDateKey(day));
        }
        // Resuming repeats the medal check, which now sees three consecutive sign-in days.
        main.pause().resume();
        TestSupport.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("check_medal") != null);
        Fragment medal = main.get().getSupportFragmentManager().findFragmentByTag("check_medal");
        assertTrue(medal instanceof GainMedalDialog);
        assertEquals("恭喜获得勋章：连续3天签到", ((TextView) medal.getView().findViewById(R.id.mission_complete_text)).getText().toString());
    }

    @Test
    public void shareTodaysStepsWithTheScreenshot() throws Exception {
        walk(1234, 0);
        PedometerActivity activity = Main.startMain(new Intent()).get();
        activity.findViewById(R.id.stepcounter_btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GarsavioShareDialog dialog = (GarsavioShareDialog) activity.getSupportFragmentManager().findFragmentByTag("MainPageShare");
        assertNotNull(dialog);
        // shareImage and shareTitle are fields of the dialog's superclass, read by reflection.
        java.lang.reflect.Field image = dialog.getClass().getSuperclass().getDeclaredField("shareImage");
        image.setAccessible(true);
        Bitmap shot = (Bitmap) image.get(dialog);
        View page = page(activity).getView();
        // The screenshot's height is the content area plus the bottom logo, so the logo is stacked
        // under the page content.
        assertEquals(page.findViewById(R.id.pedometer_ll_content).getHeight() + page.findViewById(R.id.bottom_logo).getHeight(),
                shot.getHeight());
        java.lang.reflect.Field title = dialog.getClass().getSuperclass().getDeclaredField("shareTitle");
        title.setAccessible(true);
        assertEquals("今天走了1234步", title.get(dialog));
    }

    @Test
    public void shareRightAfterTheDaysAreReloadedDoesNotCrash() {
        // Two stored days and today make a pager that is rebuilt by the synchronous
        // dataset-changed broadcast. The test passes as long as the share click that follows does
        // not throw.
        storeDay(3, 300);
        storeDay(2, 200);
        PedometerActivity activity = Main.startMain(new Intent()).get();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED"));
        activity.findViewById(R.id.stepcounter_btn_share).performClick();
    }
}
