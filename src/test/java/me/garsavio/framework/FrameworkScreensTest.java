package me.garsavio.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Function.PedometerStaticFragment;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.Settings.IntroActivity;
import me.garsavio.Pedometer.Widget.CYNumberSwitcher;
import me.garsavio.jzn.R;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Processors driving whole screens: an activity's layout, views, clicks and extras; a page's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkScreensTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        StandInServer.start().reset();
        // The step counter starts fresh, as in a new process.
        Field counter = StepCounterManager.class.getDeclaredField("instance");
        counter.setAccessible(true);
        counter.set(null, null);
        if (BroadcastManager.getInstance() == null) {
            BroadcastManager.init(RuntimeEnvironment.getApplication());   // The application does this on start.
        }
    }

    /** Settings' intro entry sends k1=false through NV: the start button then only closes the intro; a first run goes on to the main screen. */
    @Test
    public void introStartButtonClosesItWhenOpenedFromSettingsAndGoesOnAtFirstRun() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        NV.open(settings, IntroActivity.class, "k1", false);   // The settings screens open it so.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        pressStart(again);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        IntroActivity first = Robolectric.buildActivity(IntroActivity.class).setup().get();
        pressStart(first);
        assertTrue(first.isFinishing());
        assertEquals(MeizuUtils.getNextActivityClass().getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    /** Swipes to the last page, where the start button shows, and presses it. */
    private static void pressStart(IntroActivity intro) {
        ((ViewPager) intro.findViewById(R.id.intro_vp_content)).setCurrentItem(3);
        View start = intro.findViewById(R.id.intro_iv_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
    }

    /** Today's counter page follows the step reports its processor subscribes to, and hears none once its screen is gone. */
    @Test
    public void stepReportsReachTheCounterPageOnlyWhileItLives() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        PedometerStaticFragment page = new PedometerStaticFragment();
        Bundle args = new Bundle();
        args.putString("date", CalendarUtils.formatDate(Calendar.getInstance()));
        page.setArguments(args);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        CYNumberSwitcher steps = (CYNumberSwitcher) page.getView().findViewById(R.id.pedometer_textview_steps);

        walk(1200);
        assertEquals("1200", ((TextView) steps.getCurrentView()).getText().toString());

        screen.pause().stop().destroy();
        walk(1500);
        assertEquals("1200", ((TextView) steps.getCurrentView()).getText().toString());
    }

    /** The counting service's report of today's total. */
    private static void walk(int total) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("me.garsavio.pedometer.step_counter_sensor_value_filter")
                .putExtra("intent_consts.cy_step_sensor_value_extra", total)
                .putExtra("intent_consts.motion_time_step_sensor_extra", 0L));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
