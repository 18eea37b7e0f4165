/*
 * Exercises CenterActivity's data centre by storing a day's steps and sleep with
 * PedometerFileManager and the body data with UserInfoManager, building the activity, and then
 * switching periods and tapping date cells on the chart pager. Chart pages are found by the tag
 * "StepChartView" followed by the period and the page index; clicking center_rl_date_2 leads to
 * pages with period 1, and center_rl_date_3 leads to pages with period 2. Pages appear
 * asynchronously, so every lookup of a newly shown page goes through Centre.waitUntil. The text
 * panels under the chart are read back with text. StandInServer is reset before each test, and the
 * profile test also reads the centre ad from it.
 */
package me.garsavio.centre;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.Assistant.activity.CommonWebViewActivity;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Data.SleepListData;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.PedometerFileManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.Widget.CYDataLineChart;
import me.garsavio.Pedometer.center.CenterActivity;
import me.garsavio.Pedometer.center.StepDataProcess;
import me.garsavio.jzn.R;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DataCentreTest {
    /**
     * Slot i maps to center_ll_date_(i+1), so tap accepts slots 0 to 6 only.
     */
    private static final int[] CELLS = {R.id.center_ll_date_1, R.id.center_ll_date_2, R.id.center_ll_date_3,
            R.id.center_ll_date_4, R.id.center_ll_date_5, R.id.center_ll_date_6, R.id.center_ll_date_7};

    private CenterActivity activity;

    @Before
    public void setUp() {
        // Resetting before each test keeps server data from an earlier test out of this one.
        StandInServer.start().reset();
    }

    /** 8000 steps and a 7h30m night a week ago; the user is 170 cm, 60 kg. */
    private void storeWeekAgo() {
        String weekAgo = Centre.daysAgo(7);
        PedometerDailyData day = new PedometerDailyData(weekAgo);
        day.setSteps(0, 8000);
        PedometerFileManager.getInstance().saveDailyData(day);
        SleepListData.SleepData night = new SleepListData.SleepData();
        // The night is stamped 7 hours after the start of that day, so it belongs to that date; a
        // value of 450 is 7 × 60 + 30, which the panels show as "7h30m".
        night.time = CalendarUtils.parseDateKey(weekAgo).getTimeInMillis() + 7 * 3600000L;
        night.value = 450;
        ArrayList<SleepListData.SleepData> nights = new ArrayList<>();
        nights.add(night);
        PedometerFileManager.getInstance().saveSleepList(nights);
        // The distance and calorie checks take their expected values from UserInfoManager, so they
        // follow whatever these settings give.
        UserInfoManager.updateUserInfo(0, 30, 60, 170, 5000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int period, int page, int slot) {
        // For example, period 1 and page 0 give the tag "StepChartView10"; the cell is looked up
        // inside that page only, so the same ids on other pages are not hit.
        View chart = activity.findViewById(R.id.center_vp_chart).findViewWithTag("StepChartView" + period + page);
        chart.findViewById(CELLS[slot]).performClick();
    }

    @Test
    public void stepsAndSleepByDayWeekAndMonth() throws Exception {
        Centre.logIn();
        storeWeekAgo();
        activity = Robolectric.buildActivity(CenterActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.center_vp_chart);
        // Today's slot on a day page; tapping the same slot on the previous page lands exactly
        // seven days back.
        int slot = StepDataProcess.getInstance().getTodayIndex();
        // The newest page opens with today's slot highlighted on its chart.
        Centre.waitUntil(() -> pager.findViewWithTag("StepChartView01") != null);
        assertTrue(((CYDataLineChart) pager.findViewWithTag("StepChartView01").findViewById(R.id.center_lc_chart)).L());
        // A week ago opens the previous day page, on today's weekday.
        assertEquals(2, pager.getAdapter().getCount());
        // There are two day pages because the stored data is a week old, and page 0 is the older
        // one.
        pager.setCurrentItem(0);
        Centre.waitUntil(() -> pager.findViewWithTag("StepChartView00") != null);
        // The step, distance and calorie panels all describe the same 8000 steps, and the fourth
        // panel shows the 450-minute night.
        tap(0, 0, slot);
        assertEquals("当日步数", text(R.id.center_tv_data_desc_1));
        assertEquals("8000步", text(R.id.center_tv_data_content_1));
        assertEquals(UserInfoManager.getDistance(8000) + "公里", text(R.id.center_tv_data_content_2));
        assertEquals(UserInfoManager.getCalories(8000) + "大卡", text(R.id.center_tv_data_content_3));
        assertEquals("7h30m", text(R.id.center_tv_data_content_4));

        // Sleep comes first on the sleep tab; last week is slot 5 of the week page.
        activity.findViewById(R.id.center_tab_sleep).performClick();
        // On the sleep tab, sleep is shown in the first panel and the steps move to the second
        // panel.
        activity.findViewById(R.id.center_rl_date_2).performClick();
        Centre.waitUntil(() -> pager.findViewWithTag("StepChartView10") != null);
        tap(1, 0, 5);
        assertEquals("睡眠时长", text(R.id.center_tv_data_desc_1));
        assertEquals("7h30m", text(R.id.center_tv_data_content_1));
        assertEquals("本周步数", text(R.id.center_tv_data_desc_2));
        assertEquals("8000步", text(R.id.center_tv_data_content_2));

        // The month of a week ago is this month (slot 6, today's live steps too) or the one before.
        activity.findViewById(R.id.center_rl_date_3).performClick();
        Centre.waitUntil(() -> pager.findViewWithTag("StepChartView20") != null);
        // Only the months are compared. For example, when today is the 3rd, a week ago falls in
        // the month before, so slot 5 is tapped and the panel shows 8000 steps alone.
        boolean sameMonth = CalendarUtils.parseDateKey(Centre.daysAgo(7)).get(Calendar.MONTH)
                == Calendar.getInstance().get(Calendar.MONTH);
        tap(2, 0, sameMonth ? 6 : 5);
        // In the same-month case, slot 6 is the current month, so today's live count from
        // StepCounterManager is added to the stored 8000.
        int steps = 8000 + (sameMonth ? StepCounterManager.getInstance().getTodaySteps() : 0);
        assertEquals("本月步数", text(R.id.center_tv_data_desc_2));
        assertEquals(steps + "步", text(R.id.center_tv_data_content_2));
        assertEquals("7h30m", text(R.id.center_tv_data_content_1));
    }

    @Test
    public void weekPagesReachTheFirstStoredWeekAndDayPagesStopAtToday() throws Exception {
        // 3000 steps on the Friday seven weeks before this one, the newest week page's eighth week back.
        int todayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // (DAY_OF_WEEK + 5) % 7 counts from Monday: Monday (2) gives 0 and Sunday (1) gives 6.
        // Going back todayIndex days reaches this week's Monday, and 45 more days (six weeks plus
        // three days) reach a Friday. For example, on a Wednesday this is 2 + 45 = 47 days back.
        PedometerDailyData day = new PedometerDailyData(Centre.daysAgo(todayIndex + 45));
        day.setSteps(0, 3000);
        PedometerFileManager.getInstance().saveDailyData(day);
        SleepListData.SleepData night = new SleepListData.SleepData();
        // One hour past today's midnight, 450 minutes, so today's page should show "7h30m".
        night.time = CalendarUtils.parseDateKey(Centre.daysAgo(0)).getTimeInMillis() + 3600000L;
        night.value = 450;
        ArrayList<SleepListData.SleepData> nights = new ArrayList<>();
        nights.add(night);
        PedometerFileManager.getInstance().saveSleepList(nights);
        activity = Robolectric.buildActivity(CenterActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.center_vp_chart);

        // Sunday picked on an older day page falls back to today on this week's page.
        pager.setCurrentItem(0);
        Centre.waitUntil(() -> pager.findViewWithTag("StepChartView00") != null);
        // Slot 6 is Sunday; after the pager moves to its last page, the fourth panel must show
        // today's sleep.
        tap(0, 0, 6);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals("7h30m", text(R.id.center_tv_data_content_4));

        activity.findViewById(R.id.center_rl_date_2).performClick();
        // The week period still has two pages; slot 6 of page 0 is where the 3000 steps stored 45
        // or more days back appear.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(0);
        Centre.waitUntil(() -> pager.findViewWithTag("StepChartView10") != null);
        tap(1, 0, 6);
        assertEquals("3000步", text(R.id.center_tv_data_content_1));
    }

    @Test
    public void profileCardShowsTheArchiveOrThePrompt() throws Exception {
        Centre.logIn();
        UserInfoManager.updateUserInfo(0, 30, 60, 170, 5000);
        // The name comes from the nickname that Centre.logIn stores, and the weight, height and
        // male figure come from the settings passed to updateUserInfo.
        activity = Robolectric.buildActivity(CenterActivity.class).setup().get();
        assertEquals("小明", text(R.id.center_tv_person_name));
        assertEquals("60kg", text(R.id.center_tv_person_weight));
        assertEquals("170cm", text(R.id.center_tv_person_height));
        assertEquals(R.drawable.dc_figure_male, shadowOf(((ImageView) activity.findViewById(R.id.center_iv_person_gender))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.center_rl_login_info).getVisibility());
        // The centre's ad comes from the server.
        Centre.waitUntil(() -> activity.findViewById(R.id.ad_layout).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ad_layout).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The ad opens CommonWebViewActivity with a URL built from the server's HOST, and the test
        // checks that URL as an exact string.
        assertEquals(StandInServer.HOST + "/api/pedometer/center_ad/page/", page.getStringExtra("url"));

        User.getInstance().logout();
        // A new activity is built after logout, and its card shows the login prompt with the info
        // block left INVISIBLE.
        activity = Robolectric.buildActivity(CenterActivity.class).setup().get();
        assertEquals("登录后查看个人资料", text(R.id.center_tv_no_info_text));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.center_rl_login_info).getVisibility());
    }
}
