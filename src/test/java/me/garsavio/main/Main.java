package me.garsavio.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen's tests share: a fresh process, waiting on the main looper, the main screen. */
final class Main {
    private Main() {
    }

    /** The server and the app's singletons start afresh, as in a new process. */
    static void freshProcess() {
        StandInServer.start().reset();
        WXAPIFactory.reset();
        User.getInstance().logout();
        String[][] statics = {
                {"me.garsavio.Pedometer.Manager.StepCounterManager", "instance"},
                {"me.garsavio.Pedometer.Manager.SleepManager", "instance"},
                {"me.garsavio.Pedometer.Manager.PedometerFileManager", "instance"},
                {"me.garsavio.Pedometer.Manager.UserInfoManager", "instance"},
                {"me.garsavio.Pedometer.DailyRequest.DailyRequestManager", "dailyRequest"},
                // the screens of earlier tests must not hear this test's broadcasts
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
        };
        for (String[] s : statics) {
            try {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The main screen as the launcher path starts it. */
    static ActivityController<PedometerActivity> startMain(Intent intent) {
        ActivityController<PedometerActivity> controller = Robolectric.buildActivity(PedometerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static boolean shown(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null;
    }

    /** Signs the app's user in through WeChat (its stand-in), as the sign-in button does. */
    static void logIn(String unionId, String nickname) {
        Application app = RuntimeEnvironment.getApplication();
        WXAPIFactory.signInAs(unionId, nickname, "");
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        WechatAccountUtils.bindWechat(activity);
        Intent answer = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(() -> User.getInstance().isLoggedIn() && unionId.equals(User.getInstance().getUnionId()));
    }
}
