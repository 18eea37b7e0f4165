/*
 * Drives WeChat sign-in, sign-out and the WeChat ranking jump through the app's own screens and
 * WechatAccountUtils, then checks the User singleton, the accounts and tickets held by
 * StandInServer, and the local broadcasts the app sends. setUp resets the server, WXAPIFactory and
 * the app's singletons before each test, then records every "login_succeed", "wechat_login" and
 * "wechat_login_out" broadcast in heard. A sign-in is a click or a WechatAccountUtils call
 * followed by wechatAnswers, which starts WXEntryActivity with the intent the app sent to WeChat.
 * freshProcess and wechatAnswers are package-visible static helpers that SharingTest also calls.
 */
package me.garsavio.accounts;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.garsavio.TestSupport;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import me.garsavio.jzn.R;
import standin.server.AccountRoutes;
import standin.server.StandInServer;

import static me.garsavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in and sign-out from Settings, and the WeChat ranking page, through the WeChat and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private StandInServer server;
    private Application app;
    /**
     * Actions of the local broadcasts heard since setUp, in arrival order; tests check membership,
     * not order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        // Clears the signed-in user, the recorded requests and any
        // WXAPIFactory.setWXAppInstalled(false) left by an earlier test.
        WXAPIFactory.reset();
        app = RuntimeEnvironment.getApplication();
        // Must come before the receiver is registered: freshProcess drops LocalBroadcastManager's
        // instance, so a receiver registered first would sit on the discarded instance and hear
        // nothing the app sends.
        freshProcess();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("login_succeed");
        filter.addAction("wechat_login");
        filter.addAction("wechat_login_out");
        // getInstance here builds the new LocalBroadcastManager, the same one the app's screens
        // will get for the rest of the test.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    /** As in a new process: logged out, and no screen of an earlier test hears this one's broadcasts. */
    static void freshProcess() {
        // Logs the User singleton out, which persists across tests in one run, so each test starts
        // signed out.
        User.getInstance().logout();
        // Pairs of class name and static field, nulled by reflection so the next getInstance
        // builds a fresh object.
        TestSupport.forget(
                "me.garsavio.Pedometer.Manager.StepCounterManager", "instance",
                "me.garsavio.Pedometer.Manager.SleepManager", "instance",
                "android.support.v4.content.LocalBroadcastManager", "mInstance");
    }

    /** WeChat comes back to the app the way it does: by starting the app's WXEntryActivity. */
    static void wechatAnswers(Application app) {
        // getNextStartedActivity removes the intent from the queue, so each sign-in needs its own
        // call and a second call without a new request gets nothing.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup runs onCreate, where WXEntryActivity hands the answer to the app, which then signs
        // in or fails.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    /** The settings tab of the main screen, as a user opens it. */
    private PedometerActivity openSettings() {
        // setup takes the activity to resumed; the idle after it runs what the screen posted while
        // starting, before the tab can be selected.
        PedometerActivity main = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) main.findViewById(R.id.main_tl_tab_bar)).getTabAt(PedometerActivity.TAB_MORE).select();
        // Lets the tab change and the settings page it shows finish, so settings_ll_weixin_login
        // and settings_tv_nickname are on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void logInFromSettings(PedometerActivity main, String unionId, String nickname) {
        // The avatar URL points at StandInServer.HOST, so any fetch of the picture stays on that
        // server.
        WXAPIFactory.signInAs(unionId, nickname, StandInServer.HOST + "/p/" + unionId + ".png");
        main.findViewById(R.id.settings_ll_weixin_login).performClick();
        wechatAnswers(app);
        // login_succeed is sent after the server call finishes on another thread, so the test
        // waits for it rather than checking at once.
        waitFor(() -> heard.contains("login_succeed"));
    }

    private static String shownName(PedometerActivity main) {
        return ((TextView) main.findViewById(R.id.settings_tv_nickname)).getText().toString();
    }

    @Test
    public void wechatLoginFromSettingsShowsTheUsersName() {
        PedometerActivity main = openSettings();
        logInFromSettings(main, "union_alice", "Alice");

        assertEquals("Alice", shownName(main));
        User user = User.getInstance();
        assertEquals("union_alice", user.getUnionId());
        // The app's username is "wx_" followed by the union id; the same key names the account on
        // the server.
        assertEquals("wx_union_alice", user.getUsername());
        assertTrue(AccountRoutes.accounts(server).containsKey("wx_union_alice"));
        assertTrue(heard.contains("wechat_login"));
    }

    @Test
    public void logoutFromSettingsForgetsTheUser() {
        PedometerActivity main = openSettings();
        logInFromSettings(main, "union_bob", "Bob");

        // Logout is checked right after one idle, so the name and the flag must change on the main
        // thread without a network wait.
        main.findViewById(R.id.settings_ll_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(User.getInstance().isLoggedIn());
        // Once logged out, the nickname field goes back to the sign-in label.
        assertEquals(app.getString(R.string.weixin_login), shownName(main));
        assertTrue(heard.contains("wechat_login_out"));
    }

    @Test
    public void cancelledSignInFailsWithoutLoggingIn() {
        // A one-element array, because the anonymous callback can change its element but not a
        // local variable.
        final boolean[] failed = {false};
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // No WXAPIFactory.signInAs precedes this sign-in, unlike the other ones; the test expects
        // the answer to end in onLoginFailed.
        WechatAccountUtils.bindWechatWithCallback(new WechatAccountUtils.LoginSuccess() {
            public void onLoginStart() {
            }

            public void onLoginSucceed() {
            }

            public void onLoginFailed() {
                failed[0] = true;
            }
        }, activity);
        wechatAnswers(app);
        waitFor(() -> failed[0]);

        assertFalse(User.getInstance().isLoggedIn());
        assertFalse(heard.contains("login_succeed"));
    }

    @Test
    public void withoutWechatLoginSaysSoAndSendsNothing() {
        // WXAPIFactory then reports WeChat as not installed, so bindWechat must stop before
        // sending any request.
        WXAPIFactory.setWXAppInstalled(false);
        WechatAccountUtils.bindWechat(Robolectric.setupActivity(AppCompatActivity.class));

        assertEquals(app.getString(R.string.no_weixin_app), ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.requests.isEmpty());
    }

    @Test
    public void wechatRankingSendsTheDeviceTicketAndAFailureSaysSo() {
        WechatAccountUtils.jumpToWechatRanking();
        // The ticket is fetched from the server first, so the request reaches WXAPIFactory only
        // after a network round trip.
        waitFor(() -> !WXAPIFactory.requests.isEmpty());

        JumpToBizProfile.Req req = (JumpToBizProfile.Req) WXAPIFactory.requests.get(0);
        assertEquals(1, req.profileType);
        // extMsg must carry one of the device tickets the server handed out, which ties the jump
        // to the ticket request.
        assertTrue(AccountRoutes.tickets(server).containsValue(req.extMsg));

        // From here on the ticket route answers 500, so the second jump has no ticket to send.
        server.route("/weixin/auth_device/", r -> StandInServer.Reply.error(500, "down"));
        WechatAccountUtils.jumpToWechatRanking();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(app.getString(R.string.load_network_error_msg), ShadowToast.getTextOfLatestToast());
        // Still one request: the failed ticket fetch shows the network-error toast and sends
        // nothing to WeChat.
        assertEquals(1, WXAPIFactory.requests.size());
    }
}
