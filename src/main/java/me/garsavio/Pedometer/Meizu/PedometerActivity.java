package me.garsavio.Pedometer.Meizu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Settings.SettingsActivity;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;

/**
 * Meizu variant of the pedometer screen: applies the Meizu theme, hides the action bar
 * and provides the Meizu options menu.
 */
@ContentView(id = R.layout.activity_pedometer)
public class PedometerActivity extends me.garsavio.Pedometer.PedometerActivity {

    private int mSelectedTab = 0;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before any view is created, so this call stays ahead of
        // super.onCreate.
        setTheme(R.style.MeizuTheme);
        super.onCreate(savedInstanceState);

        MeizuUtils.setupActionBar(getActionBar());
        // Display options 0 clears every action bar display flag before the bar is hidden.
        getActionBar().setDisplayOptions(0);
        getActionBar().hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class adds its items first, so the Meizu items come after them and getItem
        // indices count the base items first.
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.meizu_menu, menu);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;

        int id = item.getItemId();
        if (id == R.id.action_function || id == R.id.action_competition || id == R.id.action_center) {
            // Tab indexes follow the menu order: 0 is function, 1 is competition, 2 is center.
            if (id == R.id.action_function) selectTab(0);
            else if (id == R.id.action_competition) selectTab(1);
            else if (id == R.id.action_center) selectTab(2);
            mSelectedTab = id == R.id.action_function ? 0 : id == R.id.action_competition ? 1 : 2;
            // This re-runs onPrepareOptionsMenu; the call needs API 11, hence the TargetApi
            // annotation.
            invalidateOptionsMenu();
        } else if (id == R.id.action_settings) {// Action items in action bar
            UMengUtils.recordEvent("ClickSettingPage");
            // Any other id goes to the base handler, and its result is returned.
            NV.open(PedometerActivity.this, SettingsActivity.class);
        } else res = super.onOptionsItemSelected(item);

        return res;
    }

    /**
     * Track the item enables status.
     * @param menu menu
     * @return status
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This needs at least three items, or getItem throws IndexOutOfBoundsException. The item
        // of the selected tab is disabled and the other two are enabled.
        menu.getItem(0).setEnabled(mSelectedTab != 0);
        menu.getItem(1).setEnabled(mSelectedTab != 1);
        menu.getItem(2).setEnabled(mSelectedTab != 2);

        return super.onPrepareOptionsMenu(menu);
    }

    // No-op on login
    @BroadcastResponder(action = "login_succeed")
    protected void resetPortrait(Context context, Intent intent) {}

}
