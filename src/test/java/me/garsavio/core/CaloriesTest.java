/*
 * Tests CaloriesController on the view_calories layout, inflated into a plain Activity after
 * singletons and the database have been reset. shown feeds one day to the controller, redraws, and
 * reads whichever of the left or right count and food labels the layout shows. A logged-in user
 * with body info sees the day's kcal and a food equivalent, and without body info sees the
 * body_info prompt. The last test checks that a food dot's margin scales with the screen density.
 */
package me.garsavio.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Controler.CaloriesController;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.jzn.R;

import static org.junit.Assert.assertEquals;

/** The calories bar under the day's steps (view_calories, as the day page inflates it). */
@RunWith(RobolectricTestRunner.class)
public class CaloriesTest {
    private Activity activity;
    private View root;
    private CaloriesController controller;

    @Before
    public void setUp() {
        // Without this, body info set by an earlier test would stay in UserInfoManager, and
        // asksForBodyInfoWithoutIt depends on there being none.
        CoreTestSupport.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = activity.getLayoutInflater().inflate(R.layout.view_calories, null);
        controller = new CaloriesController(activity, root);
    }

    private String shown(PedometerDailyData day) {
        controller.setDailyData(day);
        controller.updateView();
        TextView left = root.findViewById(R.id.calories_tv_count_l);
        TextView right = root.findViewById(R.id.calories_tv_count);
        // The layout has a left and a right variant of the count; whichever of them is visible is
        // read.
        TextView count = root.findViewById(R.id.calories_tv_layout_l).getVisibility() == View.VISIBLE ? left : right;
        // The food label is taken from the same side as the count.
        TextView food = root.findViewById(left == count ? R.id.food_name_l : R.id.food_name);
        // The food text is added only when it is visible, so a day of 300 steps reads as the kcal
        // figure alone.
        return count.getText() + (food.getVisibility() == View.VISIBLE ? food.getText().toString() : "");
    }

    @Test
    public void showsTheFoodEquivalentOfTheDaysCalories() throws Exception {
        User.getInstance().setLoggedIn(new JSONObject().put("username", "walker"));
        // This gives the user body info, including the 60 kg weight that the kcal figure is
        // computed from.
        UserInfoManager.updateUserInfo(1, 30, 60, 170, 5000);
        PedometerDailyData day = new PedometerDailyData("2026-01-01");
        day.setSteps(20, 10000);
        // 10000 steps of 0.54 m are 5.4 km; at 60 kg that is 335 kcal, one and a half cokes.
        assertEquals("消耗335大卡 ≈ 1.5 x 可乐", shown(day));

        day = new PedometerDailyData("2026-01-02");
        day.setSteps(20, 300);
        // 300 steps come to 12 kcal, too few for any food equivalent to be shown.
        assertEquals("消耗12大卡", shown(day));
    }

    @Test
    public void asksForBodyInfoWithoutIt() throws Exception {
        User.getInstance().setLoggedIn(new JSONObject().put("username", "walker"));
        // With no updateUserInfo call, the count label shows the body_info prompt in place of a
        // number.
        assertEquals(activity.getString(R.string.body_info), shown(new PedometerDailyData("2026-01-01")));
    }

    /**
     * A method-level Config applies before setUp runs, so the root inflated there already has this
     * density.
     */
    @Test
    @Config(qualifiers = "w360dp-xhdpi")
    public void foodDotsKeepTheirProportionOnA720PixelWideScreen() {
        // The screen is 2.25 times 320 px: the hamburger dot sits at (270 - 15) * 2.25 = 573 px.
        assertEquals(573, ((ViewGroup.MarginLayoutParams) root.findViewById(R.id.calories_iv_dot_hamburg).getLayoutParams()).leftMargin);
    }
}
