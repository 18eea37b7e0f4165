/*
 * Checks the main screen's five-tab switching, the two Back presses needed to exit, and how the
 * att extra given at launch affects the new-push preference, each test starting from
 * Main.freshProcess. only() scans the fragment manager for fragments that Main.shown accepts. It
 * asserts there is exactly one, of the expected class.
 */
package me.garsavio.main;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.garsavio.Assistant.fragment.AssistantHomeFragment;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Competition.CompetitionFragment;
import me.garsavio.Pedometer.Function.PedometerFunctionFragment;
import me.garsavio.Pedometer.Hot.HotFragment;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.Settings.SettingsFragment;
import me.garsavio.jzn.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: five tabs over one container, and Back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        Main.freshProcess();
    }

    private static Fragment only(PedometerActivity activity, Class<?> type) {
        Fragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (Main.shown(f)) {
                // A second visible fragment fails here, so switching tabs must hide the previous
                // fragment rather than leave both on screen.
                assertEquals("one fragment shown", null, found);
                found = f;
            }
        }
        // A null found also fails here, since isInstance is false for null.
        assertTrue(type.getSimpleName() + " shown, not " + found, type.isInstance(found));
        return found;
    }

    @Test
    public void eachTabShowsItsFragmentAndBackTwiceLeaves() {
        PedometerActivity activity = Main.startMain(new Intent()).get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tl_tab_bar);
        assertEquals(5, tabs.getTabCount());
        only(activity, PedometerFunctionFragment.class);

        Class<?>[] expected = {CompetitionFragment.class, AssistantHomeFragment.class, HotFragment.class,
                SettingsFragment.class, PedometerFunctionFragment.class};
        // Tabs are visited 1 through 4 and then back to 0, so returning to the first tab is
        // checked after leaving it; expected[i] pairs with order[i].
        int[] order = {1, 2, 3, 4, 0};
        for (int i = 0; i < order.length; i++) {
            tabs.getTabAt(order[i]).select();
            shadowOf(Looper.getMainLooper()).idle();
            only(activity, expected[i]);
        }

        // The first Back only shows the exit toast and keeps the activity open; the second, right
        // after, finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次返回键退出晴天计步器", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The local pushes put "att": true for the step push, false for the competition ones. */
    @Test
    public void competitionPushClearsTheNewPushFlag() {
        Context app = RuntimeEnvironment.getApplication();
        // The flag is set before each launch. An att=true launch keeps it and an att=false launch
        // clears it. Each get default is the opposite of the expected value, so a missing key also
        // fails.
        PreferenceUtils.set(app, "me.garsavio.Pedometer.HasNewPush", true);
        Main.startMain(new Intent().putExtra("att", true));
        assertTrue(PreferenceUtils.get(app, "me.garsavio.Pedometer.HasNewPush", false));
        Main.startMain(new Intent().putExtra("att", false));
        assertFalse(PreferenceUtils.get(app, "me.garsavio.Pedometer.HasNewPush", true));
    }
}
