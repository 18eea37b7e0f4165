package me.garsavio.centre;

import android.os.Looper;

import org.json.JSONObject;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Manager.CalendarUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the centre tests share: signing a user in and waiting for the stand-in server's replies. */
final class Centre {
    static final String USER = "wx_centre";

    static void logIn() throws Exception {
        User.getInstance().setLoggedIn(new JSONObject().put("username", USER).put("uid", "7")
                .put("union_id", "centre").put("nickname", "小明"));
    }

    /** Runs the main looper until the condition holds (replies come back on worker threads). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return CalendarUtils.getDateKey(day);
    }
}
