/*
 * Robolectric tests that drive PedometerActivity against data held by StandInServer and check what
 * the main screen shows and opens. Each test starts the main screen through Main and uses
 * TestSupport.waitFor to wait for asynchronous loads. It then clicks views and takes the Intent
 * recorded by the shadow application, building the started activity from that Intent to inspect
 * its WebView URL or its dialogs. The event tests start DailyRequestManager and wait until
 * hasDailyRequest is true before any screen is created, so the day's request exists when the
 * screens come up.
 */
package me.garsavio.main;

import me.garsavio.TestSupport;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.garsavio.Assistant.activity.CommonWebViewActivity;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.Pedometer.DailyRequest.DailyRequestManager;
import me.garsavio.Pedometer.Events.EventsActivity;
import me.garsavio.Pedometer.Events.EventsDialog;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.jzn.R;
import standin.server.MainRoutes;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen shows from the server: the counter page's news banner, the day's event, the hot tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndEventsTest {
    private Application app;

    @Before
    public void setUp() {
        Main.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void newsBannerShowsTheServersNewsAndOpensIt() throws Exception {
        // The first entry of main.news in the server's data is the item the banner is expected to
        // show; the title and content checks below compare against it.
        JSONObject news = StandInServer.data().getJSONObject("main").getJSONArray("news").getJSONObject(0);
        PedometerActivity activity = Main.startMain(new Intent()).get();
        View banner = activity.findViewById(R.id.ad_layout);
        // The news arrives asynchronously, so the test waits for the banner to become visible
        // before reading its text views.
        TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(news.getString("title"), ((TextView) activity.findViewById(R.id.news_type_textview)).getText().toString());
        assertEquals(news.getString("content"), ((TextView) activity.findViewById(R.id.news_textview)).getText().toString());

        banner.performClick();
        // getNextStartedActivity takes the Intent the click started; building
        // CommonWebViewActivity from it shows what that screen does with the Intent's extras.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, opened).setup().get();
        assertEquals(news.getString("title"), page.getTitle().toString());
        // The page URL is HOST, then /news/, the news id and a trailing slash; for example, id 7
        // gives HOST + "/news/7/".
        assertEquals(StandInServer.HOST + "/news/" + news.getString("id") + "/",
                shadowOf((WebView) page.findViewById(R.id.common_wv_content)).getLastLoadedUrl());
    }

    @Test
    public void theDaysEventOpensItsPage() throws Exception {
        DailyRequestManager.start(app);
        TestSupport.waitFor(DailyRequestManager::hasDailyRequest);
        // Logging in with union id wx_union_main puts that id into the events URL checked below.
        TestSupport.logIn("wx_union_main", "小明");

        PedometerActivity activity = Main.startMain(new Intent()).get();
        // With a daily request present, starting the main screen is expected to add an
        // EventsDialog under the tag events_dialog.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("events_dialog") instanceof EventsDialog);
        View events = activity.findViewById(R.id.function_iv_events);
        assertEquals(View.VISIBLE, events.getVisibility());
        events.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), opened.getComponent().getClassName());
        EventsActivity page = Robolectric.buildActivity(EventsActivity.class, opened).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.events_wv_container)).getLastLoadedUrl();
        // The expected prefix stops at date= because the date value changes from day to day;
        // steps=0 because nothing in this test adds steps.
        assertTrue(loaded, loaded.startsWith(MainRoutes.events().getString("events_data") + "?union_id=wx_union_main&steps=0&date="));

        page.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_piv_right).performClick();
        // The share dialog is added by a fragment transaction, and idling the main looper commits
        // it so that findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        GarsavioShareDialog share = (GarsavioShareDialog) page.getSupportFragmentManager().findFragmentByTag("share");
        assertEquals(app.getString(R.string.pedometer_competition_invite),
                ((TextView) share.getDialog().findViewById(R.id.dialog_dau_title)).getText().toString());
    }

    @Test
    public void theEventsShareSendsAnHttpsLinkAsItIs() throws Exception {
        DailyRequestManager.start(app);
        TestSupport.waitFor(DailyRequestManager::hasDailyRequest);
        // Overwriting the daily request's url decides which link the share must pass on; the
        // assertion below expects this https string unchanged.
        DailyRequestManager.getDailyRequest().url = "https://events.example/today/";
        TestSupport.logIn("wx_union_main", "小明");
        // The events page is built directly with a url extra, without going through the main
        // screen.
        EventsActivity page = Robolectric.buildActivity(EventsActivity.class,
                new Intent(app, EventsActivity.class).putExtra("url", MainRoutes.events().getString("events_data"))).setup().get();

        page.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_piv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GarsavioShareDialog share = (GarsavioShareDialog) page.getSupportFragmentManager().findFragmentByTag("share");
        share.getDialog().findViewById(R.id.dialog_dau_share_wx).performClick();
        // The share request may be recorded after the click returns, so the test polls
        // WXAPIFactory.requests and then reads the newest entry.
        TestSupport.waitFor(() -> !WXAPIFactory.requests.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.requests.get(WXAPIFactory.requests.size() - 1);
        assertEquals("https://events.example/today/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void hotTabShowsHotNews() throws Exception {
        PedometerActivity activity = Main.startMain(new Intent()).get();
        ((TabLayout) activity.findViewById(R.id.main_tl_tab_bar)).getTabAt(PedometerActivity.TAB_HOT).select();
        // Idling after selecting TAB_HOT lets that tab's content attach and start loading the hot
        // news.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.hot_lv_news);
        // The expected count of 3 and the comparison of item 1 with entry 1's title show that the
        // adapter holds one title per item of main.hot_news.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(StandInServer.data().getJSONObject("main").getJSONArray("hot_news").getJSONObject(1).getString("title"),
                list.getAdapter().getItem(1));
    }
}
