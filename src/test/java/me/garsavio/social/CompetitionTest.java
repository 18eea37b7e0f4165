/*
 * Robolectric tests of the main screen's competition tab, run against a server started fresh in
 * each setUp. Helpers first seed that server through call(): logIn and the invite URL pair friends
 * with union_me, and walked() uploads per-day steps. openTab() then builds PedometerActivity,
 * selects the contest tab and stores the tab view in the tab field, which overlay, list, row,
 * waitForFriends and openFriend all read, so openTab must come first. Shares and profile jumps are
 * checked through the requests WXAPIFactory records, and server.log shows which requests the app
 * sent.
 */
package me.garsavio.social;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Competition.CompetitionFragment;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.jzn.R;
import standin.server.StandInServer;

import static me.garsavio.social.Social.call;
import static me.garsavio.TestSupport.logIn;
import static me.garsavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's competition tab: friends made through the invite link, their steps uploaded
 * from their own phones.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {
    /**
     * Each entry in its log begins with the method and path of a request, which the waits below
     * search by prefix.
     */
    private StandInServer server;
    private Application app;
    /**
     * Stays null in a test that never calls openTab, which is the case tearDown skips.
     */
    private ActivityController<PedometerActivity> controller;
    private PedometerActivity host;
    private View tab;

    @Before
    public void setUp() {
        Social.fresh();
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns the date `back` days before today as yyyy-MM-dd, with back = 1 giving yesterday;
     * Calendar.add rolls over month and year ends, and Locale.US keeps the digits ASCII whatever
     * the default locale is.
     */
    private static String day(int back) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -back);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** The user walked steps[i] i days ago, uploaded from their own phone. */
    private static void walked(String unionId, int... steps) throws Exception {
        // Element i of steps belongs to day(i), all at noon, so walked(id, 0, 8000, 4000) sends 0
        // for today, 8000 for yesterday and 4000 for two days ago; the JSON list goes URL-encoded
        // as the steps_data form field, sent as "wx_" plus the union id.
        JSONArray data = new JSONArray();
        for (int back = 0; back < steps.length; back++) {
            data.put(new JSONObject().put("time", day(back) + " 12:00:00").put("steps", steps[back]));
        }
        call("/robot/p/upload_steps_data/", "wx_" + unionId, "steps_data=" + URLEncoder.encode(data.toString(), "UTF-8"));
    }

    /** Me, and friends who signed in on their phones and opened my invite link there. */
    private void meWithFriends(String... friends) throws Exception {
        // Me is signed in both before and after the loop, so each friend's invite has union_me to
        // point at and union_me is the current user when the tab opens.
        logIn("union_me", "Me");
        for (String friend : friends) {
            logIn("union_" + friend, friend);
            // Calling the invite URL as the friend is what pairs them with union_me, the same
            // request the shared link makes in the invite test.
            call("/api/pedometer/invite/?src_union_id=union_me", "wx_union_" + friend, null);
        }
        logIn("union_me", "Me");
    }

    /** The main screen, then its competition tab. */
    private void openTab() {
        controller = Robolectric.buildActivity(PedometerActivity.class).setup();
        host = controller.get();
        // Idling the main looper runs work posted during setup before the tab is selected.
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) host.findViewById(R.id.main_tl_tab_bar)).getTabAt(PedometerActivity.TAB_CONTEST).select();
        // A second idle lets the selected tab's content attach before the tab view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tab = host.findViewById(R.id.pedometer_competition_relativelayout);
    }

    /**
     * Measures and lays out the whole window at the display size with EXACTLY specs; ViewPager
     * builds its page views when measured, so openFriend and the page scroll in
     * aFriendsPkDaysShowTheWinner call this before page() looks for a page.
     */
    private void layOut() {
        View root = host.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /**
     * The last child of the tab's layout is the card drawn over the list, either the login card or
     * the invite card; tests compare it by identity to see when it is replaced.
     */
    private View overlay() {
        ViewGroup layout = (ViewGroup) tab;
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    private ListView list() {
        return tab.findViewById(R.id.competition_plv_list);
    }

    private View row(int position) {
        // Builds a fresh view from the adapter with no recycled view, so it reflects the adapter's
        // current data even if nothing is laid out on screen.
        return list().getAdapter().getView(position, null, list());
    }

    private void waitForFriends(int count) {
        // Positions 0 and 1 are not friends (row 1 is the ranking row), so friends start at
        // position 2: with three friends the wait is for 5 rows, and the friends sit at positions
        // 2 to 4.
        waitFor(() -> server.log.stream().anyMatch(r -> r.startsWith("GET /api/pedometer/friends/")) && list().getAdapter().getCount() == 2 + count);
    }

    /** Taps a friend's card; its detail card shows the PK days the server sends. */
    private ViewPager openFriend(int position, int days) throws Exception {
        // Clicking a friend's row makes the app POST to the pk endpoint; only after that request
        // shows in the log does the pager lookup and page count check make sense.
        list().performItemClick(row(position), position, position);
        waitFor(() -> server.log.stream().anyMatch(r -> r.startsWith("POST /api/pedometer/pk/")));
        ViewPager pager = tab.findViewById(R.id.card_detail_viewpager);
        // After 21:00 a page for tomorrow follows today's.
        int pages = days + (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 21 ? 1 : 0);
        waitFor(() -> pager.getAdapter().getCount() == pages);
        // The short sleep and layOut then let the pager settle and build the page views page()
        // searches.
        Thread.sleep(300);
        layOut();
        return pager;
    }

    private static View page(ViewPager pager, String date) {
        // Today's page is labelled "今天" instead of a formatted date, other days use
        // CalendarUtils.getDisplayDate; only pages currently attached as pager children are
        // searched, and an AssertionError names the date when none matches.
        String shown = date.equals(day(0)) ? "今天" : CalendarUtils.getDisplayDate(date);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView dateView = pager.getChildAt(i).findViewById(R.id.card_textview_date);
            if (shown.contentEquals(dateView.getText())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + date);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SendMessageToWX.Req wechatShare() {
        // Waits until the latest recorded request is a share message and returns it; an earlier
        // share still at the end would match at once, which is why the wake test first waits for
        // the request count to grow.
        waitFor(() -> WXAPIFactory.requests.get(WXAPIFactory.requests.size() - 1) instanceof SendMessageToWX.Req);
        return (SendMessageToWX.Req) WXAPIFactory.requests.get(WXAPIFactory.requests.size() - 1);
    }

    @Test
    public void loggedOutShowsTheLoginCardWhoseButtonLogsIn() {
        openTab();
        View login = overlay();
        // Signed out, the overlay is the login card and its button carries the login string.
        assertEquals(app.getString(R.string.competition_login), text(login, R.id.card_textview_button));

        WXAPIFactory.signInAs("union_me", "Me", "");
        login.findViewById(R.id.card_textview_button).performClick();
        // The login button starts an activity; building WXEntryActivity from that recorded intent
        // lets the sign-in prepared by signInAs finish inside the test.
        Robolectric.buildActivity(me.garsavio.Pedometer.wxapi.WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> User.getInstance().isLoggedIn() && overlay() != login
                && server.log.stream().anyMatch(r -> r.startsWith("GET /api/pedometer/friends/?union_id=union_me")));

        assertEquals("union_me", User.getInstance().getUnionId());
        // Once signed in, the new overlay's first child shows the invite hint.
        assertEquals(app.getString(R.string.competition_invite_hint), ((TextView) ((ViewGroup) overlay()).getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutFriendsTheInviteCardSharesTheInviteLink() throws Exception {
        // Bob signs in first; meWithFriends() with no names then leaves union_me signed in with no
        // friends.
        logIn("union_bob", "Bob");
        meWithFriends();
        openTab();
        // Waits for the invite-card state: the friends request was made, the overlay is a
        // ViewGroup with a button, and the friend list is not visible.
        waitFor(() -> server.log.stream().anyMatch(r -> r.startsWith("GET /api/pedometer/friends/")) && overlay() instanceof ViewGroup
                && overlay().findViewById(R.id.card_textview_button) != null && list().getVisibility() != View.VISIBLE);

        overlay().findViewById(R.id.card_textview_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The invite button shows a dialog under CompetitionFragment.TAG; its WeChat button sends
        // the share request.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(CompetitionFragment.TAG);
        dialog.getDialog().findViewById(R.id.dialog_dau_share_wx).performClick();

        SendMessageToWX.Req req = wechatShare();
        assertEquals("好友竞赛", req.message.title);
        assertEquals("我今天走了0步，快来与我一战？！", req.message.description);
        String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The "&" after union_me checks that more query parameters follow the inviter's id.
        assertTrue(link, link.contains("/api/pedometer/invite/?src_union_id=union_me&"));
        // Bob opens it on his phone: he and I are friends now.
        call(new URL(link).getFile(), "wx_union_bob", null);
        assertEquals("union_bob", call("/api/pedometer/friends/?union_id=union_me", "wx_union_me", null)
                .getJSONArray("result").getJSONObject(0).getJSONObject("friend").getString("union_id"));
    }

    @Test
    public void withFriendsTheListShowsEachFriendsStepsMostFirst() throws Exception {
        meWithFriends("Bob", "Carol", "Dan");
        // Only today's steps are uploaded; the rows must come in descending order, 9000, 6500,
        // 3000, whatever order the friends were added.
        walked("union_Bob", 3000);
        walked("union_Carol", 9000);
        walked("union_Dan", 6500);
        openTab();
        waitForFriends(3);

        assertEquals("Carol", text(row(2), R.id.contest_tv_card_title));
        assertEquals("9000步", text(row(2), R.id.card_textview_invite));
        assertEquals("Dan", text(row(3), R.id.contest_tv_card_title));
        assertEquals("6500步", text(row(3), R.id.card_textview_invite));
        assertEquals("Bob", text(row(4), R.id.contest_tv_card_title));
        assertEquals("3000步", text(row(4), R.id.card_textview_invite));
    }

    @Test
    public void aFriendsPkDaysShowTheWinner() throws Exception {
        meWithFriends("Bob");
        walked("union_me", 0, 8000, 4000);
        walked("union_Bob", 0, 5000, 7000);
        openTab();
        waitForFriends(1);
        ViewPager pager = openFriend(2, 3);

        assertEquals("你以8000步战胜了Bob的5000步！", text(page(pager, day(1)), R.id.card_textview_result));
        assertEquals("8000步", text(page(pager, day(1)), R.id.card_textview_steps_me));
        assertEquals("5000步", text(page(pager, day(1)), R.id.card_textview_steps_friend));
        // Moving one page back and laying out again lets page() find day(2)'s page among the
        // pager's children.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        layOut();
        assertEquals("Bob以7000步战胜了你的4000步！", text(page(pager, day(2)), R.id.card_textview_result));
    }

    @Test
    public void sharingAPkDayOpensTheShareDialogWithTheDaysText() throws Exception {
        meWithFriends("Bob");
        // Bob has 2500 today and 5000 yesterday, so openFriend expects two PK days.
        walked("union_Bob", 2500, 5000);
        openTab();
        waitForFriends(1);
        ViewPager pager = openFriend(2, 2);
        View today = page(pager, day(0));

        today.findViewById(R.id.card_iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share icon opens a support DialogFragment tagged "DetailCard"; its WeChat button
        // sends the day's result text as the description.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("DetailCard");
        dialog.getDialog().findViewById(R.id.dialog_dau_share_wx).performClick();

        SendMessageToWX.Req req = wechatShare();
        assertEquals(app.getString(R.string.pedometer_competition_active), req.message.title);
        assertEquals(text(today, R.id.card_textview_result), req.message.description);
        assertTrue(req.message.description.contains("Bob"));
    }

    @Test
    public void wakingAnIdleFriendSharesThroughWechat() throws Exception {
        // Carol never uploads, so her row offers the wake button instead of steps.
        meWithFriends("Carol");
        openTab();
        waitForFriends(1);
        TextView wakeInRow = row(2).findViewById(R.id.card_textview_button);
        assertEquals("唤醒好友", wakeInRow.getText().toString());
        wakeInRow.performClick();
        assertEquals("我今天走了0步，快来与我一战？！", wechatShare().message.title);
        // Recording the count here lets the later wait see a new request rather than the share
        // this row button just sent.
        int sent = WXAPIFactory.requests.size();
        View today = page(openFriend(2, 1), day(0));
        TextView wake = today.findViewById(R.id.card_textview_button);
        assertEquals(View.VISIBLE, wake.getVisibility());
        assertEquals("唤醒好友", wake.getText().toString());

        wake.performClick();

        waitFor(() -> WXAPIFactory.requests.size() > sent);
        SendMessageToWX.Req req = wechatShare();
        assertEquals("我今天走了0步，快来与我一战？！", req.message.title);
        // The wake share from the detail page links to the open endpoint for today's date.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("/api/pedometer/open/?date=" + day(0)));
        assertNotNull(req.message.thumbData);  // the share picture came from the stand-in
    }

    @Test
    public void theStatisticsCardAsksForThePairAndShowsTheWinRateAndBestDays() throws Exception {
        meWithFriends("Bob");
        walked("union_me", 0, 2000, 7000, 9000);
        walked("union_Bob", 0, 6000, 3000, 4000);
        openTab();
        waitForFriends(1);
        View today = page(openFriend(2, 4), day(0));

        today.findViewById(R.id.card_iv_detail_information).performClick();
        // The info icon shows a framework android.app.DialogFragment in getFragmentManager(),
        // unlike the support dialog used for sharing; idling 600 ms runs its delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        android.app.DialogFragment card = (android.app.DialogFragment) host.getFragmentManager().findFragmentByTag("DetailCard");
        View shown = card.getView();
        // Waiting on my best day confirms the pk_sum response has been shown before the other
        // fields are read.
        waitFor(() -> text(shown, R.id.card_textview_stepmax_me).equals("9000"));

        assertTrue(server.log.stream().anyMatch(r -> r.startsWith("GET /api/pedometer/pk_sum/?union_id0=union_me&union_id1=union_Bob")));
        assertEquals("6000", text(shown, R.id.card_textview_stepmax_friend));
        assertEquals("66%", text(shown, R.id.card_textview_rate));
    }

    @Test
    public void theRankingRowOpensWechatRanking() throws Exception {
        meWithFriends("Bob");
        openTab();
        waitForFriends(1);
        View ranking = row(1);
        // The item click goes first; the count is taken after it, so requests.get(sent) is the
        // request made by the row's button.
        list().performItemClick(ranking, 1, 1);
        int sent = WXAPIFactory.requests.size();
        ranking.findViewById(R.id.card_textview_button).performClick();

        waitFor(() -> WXAPIFactory.requests.size() > sent);
        JumpToBizProfile.Req req = (JumpToBizProfile.Req) WXAPIFactory.requests.get(sent);
        assertTrue(req.extMsg.startsWith("ticket_"));
    }
}
