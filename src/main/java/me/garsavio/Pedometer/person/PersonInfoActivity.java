/*
 * Runs a five-step profile wizard (gender, age, weight, height, target) that shows one fragment at
 * a time in pedometer_fl_container. A page changes in one of two ways. A local broadcast caught by
 * pageSwitchReceiver can set the page, or a tap on the action-bar title steps back one page. Both
 * paths set currentPage and then call showPage. The static loginPosition, read from the launch
 * extras, decides whether trackEvent also records the assistant variant of an event.
 */
package me.garsavio.Pedometer.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Base.PFragment;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Controler.ActionBarController;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.consts.OtherConsts;
import me.garsavio.jzn.R;

public class PersonInfoActivity extends PActivity {
    /**
     * These constants are indices into the fragments list, so they must follow the order in which
     * onCreate adds the fragments.
     */
    public static final int GENDER_PAGE = 0;
    public static final int AGE_PAGE = 1;
    public static final int WEIGHT_PAGE = 2;
    public static final int HEIGHT_PAGE = 3;
    public static final int TARGET_PAGE = 4;

    private LocalBroadcastManager broadcastManager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_person_info);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The list must be filled before showPage on the last line of onCreate. Because
        // currentPage starts at GENDER_PAGE, the gender fragment is shown first.
        fragments = new ArrayList<>();
        // This runs before any fragment exists, so trackEvent calls made from the pages see the
        // position of this launch.
        readLoginPosition();
        setupActionBar();
        PersonGenderFragment genderFragment = new PersonGenderFragment();
        PersonAgeFragment ageFragment = new PersonAgeFragment();
        PersonWeightFragment weightFragment = new PersonWeightFragment();
        PersonHeightFragment heightFragment = new PersonHeightFragment();
        PersonTargetFragment targetFragment = new PersonTargetFragment();
        fragments.add(genderFragment);
        fragments.add(ageFragment);
        fragments.add(weightFragment);
        fragments.add(heightFragment);
        fragments.add(targetFragment);
        showPage(currentPage);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver listens only between onStart and onStop, so page-switch broadcasts sent
        // while the activity is stopped are not handled.
        broadcastManager.registerReceiver(pageSwitchReceiver, new IntentFilter("intent_consts.person_info_switch_filter"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        broadcastManager.unregisterReceiver(pageSwitchReceiver);
    }

    /**
     * The field is static, so every instance shares it and the static trackEvent can read it. A
     * launch whose extras lack "k1" leaves the previous value in place.
     */
    public static int loginPosition;
    private ArrayList<PFragment> fragments;
    BroadcastReceiver pageSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, the gender page. The value must be 0 to 4, or the list
            // lookup in showPage throws IndexOutOfBoundsException.
            currentPage = intent.getIntExtra("PersonInfoActivity.person_info_page_num_arg", 0);
            showPage(currentPage);
        }
    };

    private void readLoginPosition() {
        Bundle bundleExtras = getIntent().getExtras();
        if (bundleExtras != null && bundleExtras.containsKey("k1")) {
            loginPosition = bundleExtras.getInt("k1", -1);
        }
    }

    private void setupActionBar() {
        ActionBarController actionBarController = getActionBarController();
        actionBarController.setTitle(R.string.person_navi_title);
        actionBarController.showBackButton();
        // In this class, tapping the title is the only path that moves backward.
        actionBarController.setTitleClickListener(view -> goToPreviousPage());
    }

    int currentPage = GENDER_PAGE;

    // Leaving the first page notifies the step counter and closes the activity.
    private void goToPreviousPage() {
        // For example, from AGE_PAGE (1) this shows page 0. From the gender page the value becomes
        // -1, so the activity broadcasts and closes.
        --currentPage;
        if (currentPage < 0) {
            Intent intent = new Intent("me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED");
            BroadcastManager.getInstance().forwardIntent(intent);
            finish();
        } else {
            showPage(currentPage);
        }
    }

    final void showPage(int page) {
        // replace removes whatever fragment is in the container. The same fragment instances are
        // reused from the list, so state kept in their fields survives a switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.pedometer_fl_container, fragments.get(page)).commit();
    }

    // The first event is recorded only when the activity was opened from the assistant login position.
    public static void trackEvent(String key1, String key2) {
        if (loginPosition == OtherConsts.LoginPosition.ASSISTANT) {
            UMengUtils.recordEvent(key1);
        }
        // key2 is recorded on every call. An assistant launch therefore logs both keys.
        UMengUtils.recordEvent(key2);
    }
}
