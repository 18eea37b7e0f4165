/*
 * Drives the assistant tab of PedometerActivity as a user would, against StandInServer routes for
 * accounts, archives, steps, sleep and topics, and reads back what the talk list shows. setUp
 * resets the server, WeChat, the signed-in user, the app's singletons and AssistantHomeFragment's
 * static state; a test then usually signs in, gives the account an archive, opens the tab and
 * advances the main looper's clock with play, settle or settleTalk until a line, card or option
 * appears. choose taps an option button by its label, row renders a card as the list would, and
 * requestTo searches the server's request log. The last tests exercise adapters, charts and the
 * loading ring directly, without the main screen.
 */
package me.garsavio.assistant;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.garsavio.TestSupport;
import me.garsavio.Assistant.activity.AssistantShowFunction;
import me.garsavio.Assistant.activity.NewsActivity;
import me.garsavio.Assistant.app.LocalDocumentsManager;
import me.garsavio.Assistant.activity.SleepTimeSettingActivity;
import me.garsavio.Assistant.adapter.AssistantListAdapter;
import me.garsavio.Assistant.data.TalkContentDetail;
import me.garsavio.Assistant.data.TalkDetail;
import me.garsavio.Assistant.fragment.AssistantHomeFragment;
import me.garsavio.Assistant.utils.AssistantAudioLoader;
import me.garsavio.Assistant.widget.HistogramView;
import me.garsavio.Assistant.widget.LineChartView;
import me.garsavio.Assistant.widget.PercentLoadingView;
import me.garsavio.Assistant.widget.SportLengthView;
import me.garsavio.Assistant.widget.pullrefresh.PullToRefreshListView;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.person.PersonInfoActivity;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import me.garsavio.jzn.R;
import standin.server.CentreRoutes;
import standin.server.StandInServer;
import standin.server.StepRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The assistant tab of the main screen: its paced talk, tips, buttons and cards, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest {
    /**
     * Set in setUp; tests read accounts and the request log from it and change its routes.
     */
    private StandInServer server;
    private Application app;
    /**
     * The main screen, set by openAssistantTab; list, options and bottomButton read from it, so
     * they need that call first.
     */
    private PedometerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        // Clears any signed-in WeChat user and recorded requests before each test.
        WXAPIFactory.reset();
        User.getInstance().logout();
        app = RuntimeEnvironment.getApplication();
        // Pairs of class name and static field, nulled so that each test builds fresh managers and
        // a fresh LocalBroadcastManager.
        TestSupport.forget(
                "me.garsavio.Pedometer.Manager.StepCounterManager", "instance",
                "me.garsavio.Pedometer.Manager.SleepManager", "instance",
                "me.garsavio.Pedometer.Manager.PedometerFileManager", "instance",
                "me.garsavio.Pedometer.Manager.UserInfoManager", "instance",
                "android.support.v4.content.LocalBroadcastManager", "mInstance");
        // PedometerApp is to start the step counting (base's part); until it does, this does it as it would.
        if (BroadcastManager.getInstance() == null) {
            BroadcastManager.init(app);
        }
        // These statics of AssistantHomeFragment outlive a test, so they are reset here to keep
        // one test's sleep answers and pending login from reaching the next.
        AssistantHomeFragment.sleepConfirmed = false;
        AssistantHomeFragment.sleepStartTime = null;
        AssistantHomeFragment.sleepEndTime = null;
        AssistantHomeFragment.archivesLoginPending = false;
    }

    // The helpers below are the user's way in.

    private void openAssistantTab(boolean firstVisit) {
        // commit writes at once, so the value is in place when the fragment reads it on start.
        app.getSharedPreferences("assistant", Context.MODE_PRIVATE).edit().putBoolean("isFirstVisit", firstVisit).commit();
        activity = Robolectric.buildActivity(PedometerActivity.class, new Intent()).setup().get();
        // The main screen fetches the assistant's texts as it starts.
        settle(() -> LocalDocumentsManager.getDocuments(app, "login_tip") != null);
        ((TabLayout) activity.findViewById(R.id.main_tl_tab_bar)).getTabAt(PedometerActivity.TAB_ASSISTANT).select();
        // Two seconds of clock let the first lines of the talk come out.
        play(2);
    }

    private void logIn(String unionId) {
        // The nickname is the union id; no avatar URL is given.
        WXAPIFactory.signInAs(unionId, unionId, "");
        WechatAccountUtils.bindWechat(Robolectric.setupActivity(AppCompatActivity.class));
        // Hands WeChat's answer to WXEntryActivity, which completes the sign-in with the server.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // settle, not TestSupport.waitFor, so the looper clock keeps moving while the server
        // answers.
        settle(() -> User.getInstance().isLoggedIn());
    }

    private void giveArchive(String unionId) throws Exception {
        // The account key is "wx_" followed by the union id; step_target 8000 is the goal the step
        // card's percentage is measured against.
        CentreRoutes.account(server, "wx_" + unionId).archive = new JSONObject().put("ehr_id", "ehr_1")
                .put("gender", "m").put("age", "30").put("height", "175").put("weight", "70").put("step_target", "8000");
    }

    /** Waits (in real time, for the network, while the clock runs on) until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        // Real-time limit of 15 s; each loop also moves the looper clock on 100 ms, so posted
        // delays of the talk can fire.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        // Checked once more after the loop, so a timeout fails here with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the paced talk run for the given seconds of its clock, waiting on the network meanwhile. */
    private static void play(int seconds) {
        // Ten 100 ms steps per second: play(2) moves the clock 2 s in 20 steps and sleeps about 60
        // ms of real time, giving network threads a chance to answer.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ListView list() {
        // The talk list sits inside PullToRefreshListView, which wraps a ListView.
        return ((PullToRefreshListView) activity.findViewById(R.id.assistant_listview_container)).getListView();
    }

    private List<TalkDetail> talks() {
        List<TalkDetail> talks = new ArrayList<>();
        ListAdapter adapter = list().getAdapter();
        // A null adapter, before the list is set up, gives an empty list; rows that are not
        // TalkDetail are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TalkDetail) {
                talks.add((TalkDetail) adapter.getItem(i));
            }
        }
        return talks;
    }

    private List<String> said() {
        List<String> texts = new ArrayList<>();
        for (TalkDetail t : talks()) {
            // Each line reads speaker:type:content, the form the tests compare with, as in
            // "r:text:..." or "u:text:...".
            texts.add(t.getSpeaker() + ":" + t.getContentDetail().getType() + ":" + t.getContentDetail().getContent());
        }
        return texts;
    }

    private boolean saidSoFar(String line) {
        return said().contains(line);
    }

    private TalkDetail card(String type) {
        for (TalkDetail t : talks()) {
            if (type.equals(t.getContentDetail().getType())) {
                // The first card of that type in list order, or null if the talk has not shown one
                // yet.
                return t;
            }
        }
        return null;
    }

    /** The row of the first card of the type, as the list draws it. */
    private View row(String type) {
        ListView list = list();
        // Measures the list at 1080 wide and at most 1920 high, so it has a size when the adapter
        // builds a row for it as parent.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        List<TalkDetail> talks = talks();
        // indexOf gives -1 if no card of that type is shown, so callers wait for the card before
        // asking for its row.
        return list.getAdapter().getView(talks.indexOf(card(type)), null, list);
    }

    private View bottomButton() {
        return activity.findViewById(R.id.assistant_listview_bottom_button);
    }

    private List<String> options() {
        List<String> labels = new ArrayList<>();
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.assistant_listview_user_select_layout);
        // An empty list while the option layout is hidden; otherwise one label per child, in
        // layout order.
        for (int i = 0; layout.getVisibility() == View.VISIBLE && i < layout.getChildCount(); i++) {
            labels.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** Taps the option button with this label once the talk offers it. */
    private void choose(String label) {
        // Waits for the talk to offer the label, then taps the child at the same index, since the
        // labels are read from those children.
        settleTalk(() -> options().contains(label));
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.assistant_listview_user_select_layout);
        layout.getChildAt(options().indexOf(label)).performClick();
        // One second more lets the tapped answer and what follows it appear.
        play(1);
    }

    private void settleTalk(BooleanSupplier condition) {
        // At most 60 rounds of play(1), about 60 s of clock; the failure message lists what was
        // said and the options offered.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            play(1);
        }
        assertTrue("talk: " + said() + " options: " + options(), condition.getAsBoolean());
    }

    private String requestTo(String path) {
        // Synchronized on the log because the server's threads add to it while the test reads.
        synchronized (server.log) {
            // Searches from the end, so the latest matching request is returned; null means the
            // path was never requested.
            for (int i = server.log.size() - 1; i >= 0; i--) {
                if (server.log.get(i).contains(path)) {
                    return server.log.get(i);
                }
            }
        }
        return null;
    }

    // Tests of what a user does in the assistant.

    @Test
    public void firstVisitPlaysTheSelfIntroduction() throws Exception {
        openAssistantTab(true);
        // The intro's last line; the first line is checked once the whole intro is in the list.
        settleTalk(() -> saidSoFar("r:text:我会看着你每天的步数和睡眠，陪你聊聊健康。"));
        assertEquals("r:text:你好，我是你的健康助手小计。", said().get(0));
        // Then, logged out, the login tip follows.
        settleTalk(() -> saidSoFar("r:text:点下面的按钮，用微信登录吧。"));
    }

    @Test
    public void loggedOutShowsTheLoginTipAndItsButtonLogsIn() throws Exception {
        openAssistantTab(false);
        // The bottom button shows once the login tip has been said.
        settleTalk(() -> bottomButton().getVisibility() == View.VISIBLE);
        assertEquals("r:text:登录以后，我才能看到你的运动和睡眠。", said().get(0));
        assertEquals("微信登录", ((TextView) activity.findViewById(R.id.bottom_button_content)).getText().toString());

        WXAPIFactory.signInAs("union_amy", "Amy", "");
        // The bottom button starts WeChat sign-in; the next line hands back WeChat's answer.
        bottomButton().performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle(() -> User.getInstance().isLoggedIn());
        // Logged in, the assistant goes on to the archive (none yet).
        settleTalk(() -> saidSoFar("r:text:先建一份健康档案吧：性别、年龄、身高和体重。"));
    }

    @Test
    public void withoutAnArchiveTheArchiveButtonOpensTheProfileWizard() throws Exception {
        logIn("union_bo");
        openAssistantTab(false);
        // Signed in without an archive, the talk ends on the archive button.
        settleTalk(() -> bottomButton().getVisibility() == View.VISIBLE);
        assertEquals("建立健康档案", ((TextView) activity.findViewById(R.id.bottom_button_content)).getText().toString());

        bottomButton().performClick();
        // peek does not remove the intent, so the loop can look again each round; the get below
        // then takes it.
        settle(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(activity).peekNextStartedActivityForResult().intent;
            return next != null && PersonInfoActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent wizard = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The wizard is told, under "k1", that it was opened from the assistant.
        assertEquals(me.garsavio.Pedometer.consts.OtherConsts.LoginPosition.ASSISTANT, wizard.getIntExtra("k1", -1));
    }

    @Test
    public void withAnArchiveTheFeedShowsTheTopicAndAnOptionLeadsOn() throws Exception {
        logIn("union_cy");
        giveArchive("union_cy");
        openAssistantTab(false);
        // With an archive the talk shows today's steps first.
        settleTalk(() -> card("today_step") != null);
        // With no sleep uploaded there is no sleep card, and the talk moves on by itself to the week topic.
        settleTalk(() -> card("weekly_step") != null);
        choose("继续");
        // The tapped option is also added to the talk as the user's own line.
        assertTrue(said().contains("u:text:继续"));
        settleTalk(() -> card("weather") != null);
    }

    @Test
    public void theCardsShowTheUsersOwnStepsAndSleep() throws Exception {
        logIn("union_di");
        giveArchive("union_di");
        // Today's date in the format the step route keys days by.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        StepRoutes.stepsByDay(server, "wx_union_di").put(today, 6000);
        // Sleep from 23:30 last night to 07:00 today, as ten-minute still records.
        uploadNight("wx_union_di", 23, 30, 7, 0);
        openAssistantTab(false);
        settleTalk(() -> card("sleep1") != null);

        View steps = row("today_step");
        assertEquals("6000", ((TextView) steps.findViewById(R.id.today_step_number)).getText().toString());
        // 6000 steps of the 8000 target set by giveArchive: 6000 / 8000 = 75.0%.
        assertEquals("75.0%", ((TextView) steps.findViewById(R.id.step_target_completed_degree_text)).getText().toString());
        steps.performClick();
        // Tapping the step card opens AssistantShowFunction with details; the test builds it to
        // check the title.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(AssistantShowFunction.class.getName(), details.getComponent().getClassName());
        AssistantShowFunction shown = Robolectric.buildActivity(AssistantShowFunction.class, details).setup().get();
        assertEquals("计步详情", ((TextView) shown.findViewById(R.id.assistant_step_tv_title)).getText().toString());
        View sleep = row("sleep1");
        // The times match those given to uploadNight.
        assertEquals("23:30", ((TextView) sleep.findViewById(R.id.start_sleep_time)).getText().toString());
        assertEquals("07:00", ((TextView) sleep.findViewById(R.id.end_sleep_time)).getText().toString());
    }

    @Test
    public void correctingTheSleepTimeSendsTheNewTimesAndTheFeedFollows() throws Exception {
        logIn("union_ed");
        giveArchive("union_ed");
        uploadNight("wx_union_ed", 23, 30, 7, 0);
        openAssistantTab(false);
        // An option of the sleep card, which opens the sleep time editor.
        choose("时间不对");

        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(SleepTimeSettingActivity.class.getName(), editor.getComponent().getClassName());
        SleepTimeSettingActivity settings = Robolectric.buildActivity(SleepTimeSettingActivity.class, editor).setup().get();
        TimePicker start = (TimePicker) settings.findViewById(R.id.sleep_setting_start);
        // The editor starts from the uploaded start time, 23:30.
        assertEquals(23, start.getHour());
        start.setHour(22);
        start.setMinute(45);
        // Confirming sends the new times; the talk then shows a sleep2 card with them.
        settings.findViewById(R.id.sleep_setting_ok).performClick();

        settleTalk(() -> card("sleep2") != null);
        View sleep = row("sleep2");
        assertEquals("22:45", ((TextView) sleep.findViewById(R.id.start_sleep_time)).getText().toString());
        // Only the start time was changed, so the end stays at 07:00.
        assertEquals("07:00", ((TextView) sleep.findViewById(R.id.end_sleep_time)).getText().toString());
        // Then the talk goes on to the next topic.
        settleTalk(() -> card("weekly_step") != null);
    }

    @Test
    public void anAudioCardDownloadsAndPlays() throws Exception {
        logIn("union_fa");
        giveArchive("union_fa");
        openAssistantTab(false);
        // Each option leads on to the next topic; after these three the audio card comes.
        choose("继续");
        choose("知道了");
        choose("看完了");
        settleTalk(() -> card("audio") != null);
        // The path the loader stores the downloaded file under.
        String local = AssistantAudioLoader.getLocalPath("assistant_tip.wav");
        // ShadowMediaPlayer only prepares data sources it has media info for; here 3000 ms long,
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(3000, 0));

        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer the app creates, so the test can check the one that plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        row("audio").performClick();
        // Waits for the download and for playback to start on the first player created.
        settle(() -> players.size() > 0 && players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(local), shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void theScreenshotShareOpensTheShareDialog() throws Exception {
        logIn("union_gu");
        giveArchive("union_gu");
        openAssistantTab(false);
        // This option captures the screen and then shows the share dialog under the
        // "MainPageShare" tag.
        choose("晒一晒");
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag("MainPageShare") != null);
    }

    @Test
    public void offlineShowsATipAndRetryWorksWhenBackOnline() throws Exception {
        logIn("union_ha");
        giveArchive("union_ha");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the app must not send the archive request.
        shadowOf(cm).setActiveNetworkInfo(null);
        openAssistantTab(false);
        settleTalk(() -> bottomButton().getVisibility() == View.VISIBLE);
        assertEquals("重新获取档案", ((TextView) activity.findViewById(R.id.assistant_home_bottom_button_load_again)).getText().toString());
        // Only the offline tip is in the list.
        assertEquals(1, talks().size());
        // No archive request was made while offline.
        assertEquals(null, requestTo("/robot/p/get_ehr/"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the retry loads the archive and the talk goes on to today's
        // steps.
        bottomButton().performClick();
        settleTalk(() -> card("today_step") != null);
    }

    @Test
    public void theNewsCardOpensTheNewsPage() throws Exception {
        logIn("union_io");
        giveArchive("union_io");
        openAssistantTab(false);
        choose("继续");
        choose("知道了");
        // Two options lead on to the news card.
        settleTalk(() -> card("news") != null);

        row("news").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), page.getComponent().getClassName());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, page).setup().get();
        String url = shadowOf((android.webkit.WebView) news.findViewById(R.id.web_wjv_pager)).getLastLoadedUrl();
        assertNotNull(url);
        // The news page loads the news item's detail page from the server, item 1 here.
        assertTrue(url, url.startsWith(StandInServer.HOST + "/webapp/news/1/detail/?w="));
    }

    @Test
    public void aTappedOptionGoesAwayWhileTheTalkGoesOn() throws Exception {
        logIn("union_jy");
        giveArchive("union_jy");
        openAssistantTab(false);
        choose("继续");
        // Its follower goes on with a robot talk.
        choose("知道了");
        assertEquals(new ArrayList<String>(), options());
    }

    @Test
    public void aNewsLinkOpensTheNewsItNames() {
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).setData(Uri.parse("pedometer://news?id=7"))).setup();
        WebView web = (WebView) news.get().findViewById(R.id.web_wjv_pager);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.HOST + "/webapp/news/7/detail/?w="));
        // A second link to the same activity goes through onNewIntent and must load news 8 in the
        // same WebView.
        news.newIntent(new Intent(app, NewsActivity.class).setData(Uri.parse("pedometer://news?id=8")));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.HOST + "/webapp/news/8/detail/?w="));
    }

    @Test
    public void sleepCardsShowAnHourAsAnHourInEachOthersRows() {
        ArrayList<TalkDetail> rows = new ArrayList<>();
        // Rows built by hand from JSON, with no server.
        rows.add(new TalkDetail("r", (TalkContentDetail) new TalkContentDetail().fromJSONString("{\"type\":\"sleep1\"}")));
        rows.add(new TalkDetail("r", (TalkContentDetail) new TalkContentDetail().fromJSONString("{\"type\":\"sleep2\",\"sleep_minutes\":\"60\"}")));
        AssistantListAdapter adapter = new AssistantListAdapter(Robolectric.setupActivity(AppCompatActivity.class), rows, null, null, null);
        // The sleep1 row is passed in as the view to reuse for the sleep2 row, so the adapter must
        // fill it for sleep2's own data.
        View sleep2 = adapter.getView(1, adapter.getView(0, null, null), null);
        // sleep_minutes "60" shows as 1 hour and 0 minutes.
        assertEquals("1小时0分钟", ((TextView) sleep2.findViewById(R.id.sleep_duration)).getText().toString());
    }

    @Test
    public void theChartsDrawTheirTitleAndTheirNewData() {
        HistogramView week = new HistogramView(app);
        week.setTitle("一周步数");
        week.setData(Arrays.asList(new HistogramView.KV("01", 5000), new HistogramView.KV("02", 9000)));
        // The second setData replaces the first, so only 3000 and 2000 may be drawn, never 9000.
        week.setData(Arrays.asList(new HistogramView.KV("01", 3000), new HistogramView.KV("02", 2000)));
        Map<String, Integer> drawn = drawnTexts(week);
        // The title is drawn, and not in white.
        assertTrue(drawn.toString(), drawn.containsKey("一周步数") && drawn.get("一周步数") != Color.WHITE);
        assertTrue(drawn.toString(), drawn.containsKey("3000") && !drawn.containsKey("9000"));

        SportLengthView sport = new SportLengthView(app);
        // An empty title must draw without failing; only the draw is run.
        sport.setTitle("");
        drawnTexts(sport);
        // The earlier series has fewer points than the later one.
        LineChartView days = new LineChartView(app);
        days.setData(Arrays.asList(Arrays.asList(new LineChartView.KV("a", 1), new LineChartView.KV("昨天", 2)),
                Arrays.asList(new LineChartView.KV("a", 1), new LineChartView.KV("b", 2), new LineChartView.KV("今天", 3))));
        // The label of the longer, later series is drawn.
        assertTrue(drawnTexts(days).containsKey("今天"));
    }

    @Test
    public void theLoadingRingDrawsInALayoutWithoutABackground() {
        FrameLayout layout = new FrameLayout(app);
        // The ring is placed in a plain FrameLayout at 100 by 100, with no background set.
        layout.addView(new PercentLoadingView(app, Robolectric.buildAttributeSet().build()), new FrameLayout.LayoutParams(100, 100));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        // One-element array so the anonymous Canvas can count calls.
        int[] arcs = new int[1];
        layout.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                arcs[0]++;
            }
        });
        // The track and the progress.
        assertEquals(2, arcs[0]);
    }

    /** The texts a view draws, each with its colour. */
    private static Map<String, Integer> drawnTexts(View view) {
        Map<String, Integer> texts = new HashMap<>();
        // Laid out at 1000 by 500 without a parent, and drawn on a bitmap of the same size.
        view.layout(0, 0, 1000, 500);
        view.draw(new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // A text drawn twice keeps the colour of its last draw.
                texts.put(text, paint.getColor());
            }
        });
        return texts;
    }

    // Tests of the rules those rest on.

    @Test
    public void anArchiveBelowTheStepTargetFloorAsksForAnUpdate() throws Exception {
        logIn("union_jo");
        giveArchive("union_jo");
        // A step target of 3000, below the floor the app accepts.
        CentreRoutes.account(server, "wx_union_jo").archive.put("step_target", "3000");
        openAssistantTab(false);
        settleTalk(() -> bottomButton().getVisibility() == View.VISIBLE);
        assertEquals("完善健康档案", ((TextView) activity.findViewById(R.id.bottom_button_content)).getText().toString());
        // The talk stops at the archive button without asking for a topic.
        assertEquals(null, requestTo("/robot/p/get_topic/"));
    }

    @Test
    public void aFailedTopicSaysSoAndItsRetryLoadsTheTopic() throws Exception {
        logIn("union_ka");
        giveArchive("union_ka");
        // The topic route now answers 500 for this account.
        server.route("/robot/p/get_topic/", req -> StandInServer.Reply.error(500, "down"));
        openAssistantTab(false);
        settleTalk(() -> bottomButton().getVisibility() == View.VISIBLE);
        // The last line said is the load-failure text.
        assertEquals("r:text:" + app.getString(R.string.health_archives_or_topic_load_fail), said().get(said().size() - 1));
        assertEquals("重新加载", ((TextView) activity.findViewById(R.id.assistant_home_bottom_button_load_again)).getText().toString());

        // The reset removes the failing route; the archive is put back before the retry.
        server.reset();
        giveArchive("union_ka");
        bottomButton().performClick();
        settleTalk(() -> card("today_step") != null);
    }

    /** Still shake records of last night, as the phone uploads them, from h1:m1 to h2:m2. */
    private void uploadNight(String user, int h1, int m1, int h2, int m2) throws Exception {
        Calendar t = Calendar.getInstance();
        // Starts at h1:m1 yesterday and ends today at h2:m2.
        t.add(Calendar.DAY_OF_MONTH, -1);
        t.set(Calendar.HOUR_OF_DAY, h1);
        t.set(Calendar.MINUTE, m1);
        t.set(Calendar.SECOND, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, h2);
        end.set(Calendar.MINUTE, m2);
        end.set(Calendar.SECOND, 0);
        // The last record is ten minutes before the end, since each record covers the ten minutes
        // after it.
        end.add(Calendar.MINUTE, -10);
        // One record every 10 minutes, both ends included: for 23:30 to 07:00 that is 23:30 to
        // 06:50, 440 minutes, 45 records.
        for (; !t.after(end); t.add(Calendar.MINUTE, 10)) {
            StepRoutes.sleepRecords(server, user).add(new JSONObject()
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t.getTime())).put("shake", 0.0));
        }
    }
}
