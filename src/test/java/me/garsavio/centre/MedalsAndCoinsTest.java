/*
 * Tests medals and gold coins against routes served by StandInServer. Before each test the server
 * is started and reset, and Centre.USER is signed in, so the step and login data seeded through
 * StepRoutes and CentreRoutes is keyed by that user name. Each test then builds an activity and
 * waits with Centre.waitUntil for the medal list, the coin count or the dialog. server.log records
 * the requests, and tasksSent uses it to count coin-task reports.
 */
package me.garsavio.centre;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import me.garsavio.Pedometer.Function.PedometerFunctionFragment;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.medal.MedalUtil;
import me.garsavio.Pedometer.medal.MyMedalActivity;
import me.garsavio.jzn.R;
import standin.server.CentreRoutes;
import standin.server.StandInServer;
import standin.server.StepRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MedalsAndCoinsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        Centre.logIn();
    }

    /**
     * getChildAt reaches only rows that are laid out; the medal test waits until the child count
     * equals medalKeys.length before reading any row.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int rowImage(RecyclerView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.medal)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myMedalsListEarnedFirstThenUnearnedGrey() throws Exception {
        // The user walked 12000 steps five days ago, then signed in three days in a row.
        StepRoutes.stepsByDay(server, Centre.USER).put(Centre.daysAgo(5), 12000);
        CentreRoutes.Account account = CentreRoutes.account(server, Centre.USER);
        // Days 4, 3 and 2 back are three logins in a row, which earns D3_REGISTER, while the 12000
        // steps five days back earn STEP10000.
        for (int d = 4; d >= 2; d--) {
            account.loginDays.add(Centre.daysAgo(d));
        }
        MyMedalActivity activity = Robolectric.buildActivity(MyMedalActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_medal_list);
        Centre.waitUntil(() -> list.getChildCount() == MedalUtil.medalKeys.length);

        // Earned medals come first: STEP10000 in row 0 with its b10000 image, and D3_REGISTER in
        // row 1.
        assertEquals(MedalUtil.getMedalDescription("STEP10000").toString(), rowText(list, 0, R.id.content));
        assertEquals(R.drawable.b10000, rowImage(list, 0));
        assertEquals(MedalUtil.getMedalDescription("D3_REGISTER").toString(), rowText(list, 1, R.id.content));
        // Then the rest follow in the app's order, grey.
        String[] unearned = {"D5_REGISTER", "D10_REGISTER", "D20_REGISTER", "STEPPLUS5000", "STEP20000", "GOLD200"};
        for (int i = 0; i < unearned.length; i++) {
            // A medal's position in medalKeys also indexes its title in medalTitles; the unearned
            // rows start at row 2, after the two earned ones.
            int key = java.util.Arrays.asList(MedalUtil.medalKeys).indexOf(unearned[i]);
            assertEquals(MedalUtil.medalTitles[key], rowText(list, i + 2, R.id.content));
            assertEquals("暂未获得", rowText(list, i + 2, R.id.date));
            assertEquals(MedalUtil.getMedalStateDrawable(unearned[i], false), rowImage(list, i + 2));
        }
        // Bound again, as after scrolling, each row keeps its medal.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < unearned.length; i++) {
            int key = java.util.Arrays.asList(MedalUtil.medalKeys).indexOf(unearned[i]);
            assertEquals(MedalUtil.medalTitles[key], rowText(list, i + 2, R.id.content));
        }
    }

    /** Counts the coin tasks (the day's login, a share) the app has reported. */
    private long tasksSent() {
        // Only POST requests whose path starts with /gold_coin/do_task/ are counted, whatever task
        // they carry.
        return server.log.stream().filter(r -> r.startsWith("POST /gold_coin/do_task/")).count();
    }

    @Test
    public void dailyLoginAndShareGrantCoinsThatSettingsShows() throws Exception {
        ActivityController<PedometerActivity> controller = Robolectric.buildActivity(PedometerActivity.class).setup();
        PedometerActivity activity = controller.get();
        // Building PedometerActivity reports the day's login task, so the count reaches 1 before
        // the share is triggered.
        Centre.waitUntil(() -> tasksSent() == 1);

        PedometerFunctionFragment counter = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PedometerFunctionFragment) {
                counter = (PedometerFunctionFragment) f;
            }
        }
        // The share is triggered on the PedometerFunctionFragment found among the activity's
        // fragments, and it should report a second task.
        counter.onShareClicked();
        Centre.waitUntil(() -> tasksSent() == 2);

        ((TabLayout) activity.findViewById(R.id.main_tl_tab_bar)).getTabAt(PedometerActivity.TAB_MORE).select();
        // The settings view exists only after the More tab is selected, so the wait checks for its
        // presence before reading the coin number.
        Centre.waitUntil(() -> activity.findViewById(R.id.settings_gold_coin_num) != null
                && "15".equals(((TextView) activity.findViewById(R.id.settings_gold_coin_num)).getText().toString()));
        // The login task is sent once a day.
        controller.pause().resume();
        // After pause and resume, the sleep and idle give a repeated login report time to reach
        // the log; the count must stay at 2.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tasksSent());
    }

    @Test
    public void aNewlyEarnedMedalOpensGainMedalDialog() throws Exception {
        // 12000 steps yesterday should newly earn STEP10000, and the dialog tagged "check_medal"
        // carries that key in its "medal_name" argument.
        StepRoutes.stepsByDay(server, Centre.USER).put(Centre.daysAgo(1), 12000);
        PedometerActivity activity = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        Centre.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("check_medal") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("check_medal");
        assertEquals("STEP10000", dialog.getArguments().getString("medal_name"));
    }
}
