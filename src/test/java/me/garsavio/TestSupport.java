package me.garsavio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: waiting for the app's answers, and signing the user in. */
public final class TestSupport {

    /** Runs the main looper until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper's clock on 100 ms a step, for at most the given steps, until the condition holds. */
    public static void waitFor(int steps, BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < steps && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /**
     * Forgets singletons as a new process would not have them: class name, static field, class name, field...
     * (Robolectric keeps static fields for the whole run; LocalBroadcastManager's, so that the screens of
     * earlier tests don't hear this test's broadcasts.)
     */
    public static void forget(String... classAndField) {
        for (int i = 0; i + 1 < classAndField.length; i += 2) {
            try {
                Field f = Class.forName(classAndField[i]).getDeclaredField(classAndField[i + 1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Signs the app's user in through WeChat (its stand-in), as the sign-in button does. */
    public static void logIn(String unionId, String nickname) {
        if (User.getInstance().isLoggedIn()) {
            User.getInstance().logout();
        }
        WXAPIFactory.signInAs(unionId, nickname, "");
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        WechatAccountUtils.bindWechat(activity);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(() -> User.getInstance().isLoggedIn() && unionId.equals(User.getInstance().getUnionId()));
    }
}
