/*
 * Hosts the app's main screen: a five-tab bar that switches between fragments kept in one
 * container, each created on first use and then hidden or shown rather than replaced. onCreate
 * binds the views, initialises the SDKs and shared helpers, reads launch extras (push taps and
 * user-centre requests) and builds the tabs. onNewIntent repeats the extra handling when the
 * activity is reused. While the activity is resumed it listens for a local login broadcast, and on
 * resume or login it checks the latest medal and tries the once-a-day login coin task. Tab
 * switches, page views and push launches are recorded as analytics events, and the back key exits
 * only on a second press within two seconds.
 */
package me.garsavio.Pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyys.sdk.CyysSdk;
import com.cyys.sdk.ad.AdSdk;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import me.garsavio.Assistant.app.LocalDocumentsManager;
import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.Assistant.fragment.AssistantHomeFragment;
import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.LoginHelper;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Algorithm.PedometerFactory;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.Competition.CompetitionFragment;
import me.garsavio.Pedometer.Competition.WebResults.CardsResult;
import me.garsavio.Pedometer.Function.Dialog.GainMedalDialog;
import me.garsavio.Pedometer.Function.PedometerFunctionFragment;
import me.garsavio.Pedometer.Hot.HotFragment;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.Settings.SettingsActivity;
import me.garsavio.Pedometer.Settings.SettingsFragment;
import me.garsavio.Pedometer.Settings.TencentUploader;
import me.garsavio.Pedometer.center.CenterFragment;
import me.garsavio.Pedometer.consts.OtherConsts;
import me.garsavio.Pedometer.models.cointasks.CoinTaskModel;
import me.garsavio.Pedometer.models.medal.CheckLatestMedalModel;
import me.garsavio.Pedometer.models.medal.CheckMedalResult;
import me.garsavio.Pedometer.webdoctor.WebDoctorFragment;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.jzn.R;

/**
 * Implements the model listener so a medal-check model can report straight to the activity;
 * onModelStatusChanged handles those results.
 */
public class PedometerActivity extends PActivity
        implements CYModel.OnModelStatusChangedListener {
    public static final String TAG = "DEBUG-DEV: " + PedometerActivity.class.getSimpleName();

    /**
     * Tab positions. Each value is both the TabLayout index and the index into TAB_ICONS, and
     * showTab, trackPageShown and trackTabClick switch on these values, so reordering the tabs
     * means changing all of them together.
     */
    public static final int TAB_COUNTER = 0;
    public static final int TAB_CONTEST = 1;
    public static final int TAB_ASSISTANT = 2;
    public static final int TAB_HOT = 3;
    public static final int TAB_MORE = 4;

    /**
     * Number of tabs initTabs creates. It must not exceed TAB_ICONS.length, or the icon lookup in
     * initTabs throws ArrayIndexOutOfBoundsException.
     */
    private static final int TAB_COUNT = 5;

    private static final String PREFS_FIRST_GUIDE_PAGE =
            "me.garsavio.pedometer.pedometer_activity.first_guide_page_prefs";
    /**
     * Set to false every time the assistant tab is shown.
     */
    private static final String PREFS_TAB_ASSISTANT_GUIDE_PAGE =
            "me.garsavio.pedometer.pedometer_activity.tab_assistant_guide_page_prefs";
    private static final String PREFS_TODAY_DATE =
            "me.garsavio.pedometer.pedometer_activity.today_date_prefs";

    /**
     * Default icon for each tab, in TAB_* order. While hotRedDotShown is true the hot tab uses a
     * red-dot variant instead, and it returns to this entry once that tab is opened.
     */
    @DrawableRes
    static final int[] TAB_ICONS = {
            R.drawable.tab_counter,
            R.drawable.tab_contest,
            R.drawable.tab_assistant,
            R.drawable.tab_hot,
            R.drawable.tab_more
    };

    @Bind(R.id.main_tl_tab_bar)
    TabLayout mTlTabBar;
    @Bind(R.id.main_iv_guide_page)
    FrameLayout mFlGuidePage;
    /**
     * In this class it is written only from the att launch extra, and onResume uses it to clear
     * the new-push flag when it equals TAB_CONTEST. Tab switches update currentPage, not this
     * field.
     */
    protected int selectedTab;
    PedometerFunctionFragment pedometerFragment;
    AssistantHomeFragment assistantFragment;
    CompetitionFragment competitionFragment;
    SettingsFragment settingsFragment;
    HotFragment hotFragment;
    CenterFragment centerFragment;
    WebDoctorFragment webDoctorFragment;
    SharedPreferences preferences;
    LocalBroadcastManager localBroadcastManager;
    FragmentManager fragmentManager;
    /// back
    private long lastBackPressTime = 0L;
    /**
     * Tab last shown by showTab. onResume reports it again as a page view.
     */
    int currentPage = 0;
    /// hot tab 红点标识
    boolean hotRedDotShown = false;
    /**
     * Created together with the activity on the main thread, so the delayed runnable in initTabs
     * runs on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Registered in onResume and unregistered in onPause, so it reacts to login_succeed only while
     * the activity is in the foreground. A login then rechecks the medal and tries the daily coin
     * grant at once, without waiting for the next resume.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkLatestMedal();
            grantDailyLoginCoins();
        }
    };

    /**
     * Called once from onCreate to start a sleep-list fetch on the shared SleepManager.
     */
    private static void resetSleep() {
        SleepManager.getInstance().fetchSleepList();
    }

    /**
     * 领取登录积分
     */
    private void grantDailyLoginCoins() {
        // Runs at most once per calendar day. The formatted date of the last grant is kept under
        // login_date in the private first_login_of_day file. If the stored date is today, the
        // method returns early. If an earlier day is stored, it first sets KEY_ALLREADY_REGISTERED
        // in the default preferences. If no date is stored yet, it skips that flag and goes
        // straight to the task.
        if (User.getInstance().isLoggedIn()) {
            SharedPreferences preference = getSharedPreferences("first_login_of_day", Context.MODE_PRIVATE);
            String theDate = preference.getString("login_date", null);
            String date = CalendarUtils.formatDate(Calendar.getInstance());
            if (theDate != null) {
                if (date.equalsIgnoreCase(theDate)) {
                    return;
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("KEY_ALLREADY_REGISTERED", true).apply();
                }
            }
            // Status 1 shows a progress indicator and statuses 3 and 4 hide it; every other status
            // is ignored.
            CoinTaskModel coinTaskModel = new CoinTaskModel(this, CoinTaskModel.TASK_LOGIN);
            coinTaskModel.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
                @Override
                public void onModelStatusChanged(CYModel cyModel, int status) {

                    switch (status) {
                        case 1:
                            showProgress("");
                            break;
                        case 3:
                            hideProgress();
                            return;
                        case 4:
                            hideProgress();
                            return;
                    }
                }
            });
            coinTaskModel.loadData();
            // The date is stored as soon as loadData returns, without waiting for the model's
            // status. So any later call on the same day returns early, whatever the request's
            // outcome.
            preference.edit().putString("login_date", date).apply();
        }
    }

    private void runCoinTask() {
        CoinTaskModel coinTaskModel = new CoinTaskModel(this, CoinTaskModel.TASK_LOGIN);
        coinTaskModel.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
            @Override
            public void onModelStatusChanged(CYModel cyModel, int status) {

                switch (status) {
                    case 1:
                        showProgress("");
                        break;
                    case 3:
                        hideProgress();
                        return;
                    case 4:
                        hideProgress();
                        return;
                }
            }
        });
        coinTaskModel.loadData();
    }

    /**
     * Paired with CyysSdk.releaseSdkConfig in onDestroy.
     */
    private void initSdks() {
        CyysSdk.initSdkConfig(this, false);
        AdSdk.initSdkConfig(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new TencentUploader(this).promptBindOrExchange();
        // setIntent must come before handleIntentExtras and selectAssistantTabIfRequested because
        // both read getIntent(). Without it they would see the intent that first created the
        // activity.
        setIntent(intent);
        handleIntentExtras();
        selectAssistantTabIfRequested();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedometer);
        // ButterKnife.bind fills mTlTabBar and mFlGuidePage from this layout, so it must follow
        // setContentView and come before initTabs.
        ButterKnife.bind(this);
        initSdks();
        // handleIntentExtras, initTabs and showTab all use these three fields, so they are set
        // before any of those run.
        preferences = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getInstance());
        localBroadcastManager = LocalBroadcastManager.getInstance(GarsavioApp.getInstance());
        fragmentManager = getSupportFragmentManager();

        LocalDocumentsManager.getInstance().init(this);

        // Extras are read before the tabs exist. handleIntentExtras records a push target only in
        // selectedTab and never touches mTlTabBar, and initTabs below still opens on the counter
        // tab.
        handleIntentExtras();

        checkLatestMedal();

        initTabs();

        UpdateUtils.checkUpdate(this, true, false);
        new TencentUploader(this).promptBindOrExchange();
        // Must run after initTabs because it selects a tab by index, and getTabAt returns null
        // while the bar is empty.
        selectAssistantTabIfRequested();
        resetSleep();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undone by disableAudience(1) in onPause, so both calls must keep the same argument.
        BroadcastManager.getInstance().enableAudience(1);
        checkLatestMedal();
        grantDailyLoginCoins();
        // Reopening the app while selectedTab is the contest tab clears the same new-push flag
        // that clearPushFlag clears.
        if (selectedTab == TAB_CONTEST) {
            PreferenceUtils.set(GarsavioApp.getInstance(), "me.garsavio.Pedometer.HasNewPush", false);
        }

        String date = CalendarUtils.formatDate(Calendar.getInstance());
        // When PedometerFactory reports no support and the kbs preference is false, today's
        // formatted date is saved as karma_show_date. The equality check skips the write when the
        // stored value is already today.
        if (!PedometerFactory.isSupported()) {
            Context context = GarsavioApp.getInstance();
            if (!PreferenceUtils.get(context, "kbs", true) && !date.equals(PreferenceUtils.get(context, "karma_show_date", ""))) {
                PreferenceUtils.set(context, "karma_show_date", date);
            }
        }
        // Matched by unregisterReceiver in onPause, which removes every filter registered for this
        // receiver.
        localBroadcastManager.registerReceiver(loginReceiver, new IntentFilter("login_succeed"));

        UMengUtils.recordEvent("ShowApp");
        // Reports the page that is visible on resume, so each return to the app counts as a page
        // view of the current tab.
        trackPageShown(currentPage);
    }

    @Override
    protected void onPause() {
        super.onPause();

        BroadcastManager.getInstance().disableAudience(1);
        localBroadcastManager.unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK configuration set up in initSdks during onCreate.
        CyysSdk.releaseSdkConfig(this);
    }

    private void reloadMedalStatus() {
        checkLatestMedal();
    }

    private void checkLatestMedal() {
        Context context = GarsavioApp.getInstance();
        final User user = User.getInstance();

        // The request is skipped unless a user is logged in and has a non-empty user id.
        if (!user.isLoggedIn()) return;
        /* No uid, not available for check medals */
        if (user.getUserId() == null || user.getUserId().isEmpty()) return;

        CheckLatestMedalModel model = new CheckLatestMedalModel(this);
        // The listener reads the model's data on every status change and stores a non-empty medal
        // name on the User singleton. A null result or an empty name leaves any earlier stored
        // name unchanged.
        model.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
            @Override
            public final void onModelStatusChanged(CYModel cyModel, int status) {
                CardsResult r = (CardsResult) cyModel.getData();
                if (r != null && !TextUtils.isEmpty(r.data.medal.name)) {
                    user.setLatestMedalName(r.data.medal.name);
                }
            }
        });
        model.loadData();
    }

    private void initTabs() {
        // The counter fragment is added eagerly here. showTab adds every other tab's fragment only
        // when that tab is first opened.
        pedometerFragment = new PedometerFunctionFragment();
        fragmentManager
                .beginTransaction().add(R.id.main_fl_container, pedometerFragment).commitAllowingStateLoss();
        // commitAllowingStateLoss schedules the add rather than performing it, so the call into
        // the fragment's mAsanaLoadFragment is deferred by 200 ms on the main handler. That field
        // must be set by the time the runnable fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pedometerFragment.mAsanaLoadFragment.onResume();
            }
        }, 200);

        // Selection and reselection both route to showTab, so tapping the current tab again
        // re-runs its hide/show and analytics. Unselection needs no handling because showTab hides
        // every fragment first. The listener is attached before the tabs are added, so any
        // selection TabLayout raises while it is being filled also reaches showTab.
        mTlTabBar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
        });
        {
            // The hot tab gets a red dot when more than six hours (21,600,000 ms) have passed
            // since hot_dolt was last stamped. For example, a stamp 7 hours old gives a diff of
            // 25,200,000 ms and turns the dot on. A missing stamp reads as 0 and so always turns
            // it on.
            long hot_lastShownTime = getSharedPreferences("time_stamp", Context.MODE_PRIVATE).getLong("hot_dolt", 0);
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - hot_lastShownTime;
            long sixHours = 1 * 6 * 60 * 60 * 1000;
            if (diff > sixHours) {
                hotRedDotShown = true;
            }
            // Tabs are added in index order, so tab i matches TAB_* value i and TAB_ICONS[i].
            for (int i = 0; i < TAB_COUNT; i++) {
                if (i == TAB_HOT && hotRedDotShown) {
                    mTlTabBar.addTab(mTlTabBar.newTab().setIcon(R.drawable.tab_hot_gray_reddolt));
                } else {
                    mTlTabBar.addTab(mTlTabBar.newTab().setIcon(TAB_ICONS[i]));
                }
            }
        }
        // selectTab also clears the contest push flag when passed TAB_CONTEST. Here it only makes
        // the counter the selected tab.
        selectTab(TAB_COUNTER);
    }

    private void showTab(int position) {
        trackPageShown(position);
        trackTabClick(position);

        // Every fragment that exists is hidden, each in its own transaction, before the requested
        // one is created if needed and then shown. Fragments are hidden rather than removed, so
        // each keeps its state between visits. Adds use commitAllowingStateLoss, but hide and show
        // use commit, which throws IllegalStateException if called after the activity's state has
        // been saved.
        if (pedometerFragment != null) {
            fragmentManager.beginTransaction().hide(pedometerFragment).commit();
        }
        if (competitionFragment != null) {
            fragmentManager.beginTransaction().hide(competitionFragment).commit();
        }
        if (settingsFragment != null) {
            fragmentManager.beginTransaction().hide(settingsFragment).commit();
        }
        if (hotFragment != null) {
            fragmentManager.beginTransaction().hide(hotFragment).commit();
        }
        if (centerFragment != null) {
            fragmentManager.beginTransaction().hide(centerFragment).commit();
        }
        if (assistantFragment != null) {
            fragmentManager.beginTransaction().hide(assistantFragment).commit();
        }
        if (webDoctorFragment != null) {
            fragmentManager.beginTransaction().hide(webDoctorFragment).commit();
        }

        switch (position) {
            case TAB_COUNTER:
                // Each case updates currentPage. The counter, contest and assistant cases also
                // broadcast a local switch action for listeners of that tab; hot and more send
                // none.
                currentPage = TAB_COUNTER;

                if (pedometerFragment == null) {
                    pedometerFragment = new PedometerFunctionFragment();
                    fragmentManager
                            .beginTransaction().add(R.id.main_fl_container, pedometerFragment).commitAllowingStateLoss();
                }
                fragmentManager.beginTransaction().show(pedometerFragment).commit();
                localBroadcastManager.sendBroadcast(new Intent("activity_switch_pedometer_function"));
                break;
            case TAB_CONTEST:
                currentPage = TAB_CONTEST;

                if (competitionFragment == null) {
                    competitionFragment = new CompetitionFragment();
                    fragmentManager
                            .beginTransaction().add(R.id.main_fl_container, competitionFragment).commitAllowingStateLoss();
                }
                fragmentManager.beginTransaction().show(competitionFragment).commit();
                localBroadcastManager.sendBroadcast(new Intent("activity_switch_competition"));
                break;
            case TAB_ASSISTANT:
                currentPage = TAB_ASSISTANT;

                if (assistantFragment == null) {
                    assistantFragment = new AssistantHomeFragment();
                    fragmentManager
                            .beginTransaction().add(R.id.main_fl_container, assistantFragment).commitAllowingStateLoss();
                }
                fragmentManager.beginTransaction().show(assistantFragment).commit();
                localBroadcastManager.sendBroadcast(new Intent("activity_assistant_center"));
                preferences.edit()
                        .putBoolean(PedometerActivity.PREFS_TAB_ASSISTANT_GUIDE_PAGE, false)
                        .apply();
                break;
            case TAB_HOT:
                // Opening the hot tab clears the red dot and stamps hot_dolt with the current
                // time, which restarts the six-hour wait checked in initTabs. commit() writes the
                // stamp synchronously, unlike the apply() calls elsewhere in this class.
                if (hotRedDotShown) {
                    hotRedDotShown = false;
                    mTlTabBar.getTabAt(TAB_HOT).setIcon(TAB_ICONS[TAB_HOT]);
                    SharedPreferences preference = getSharedPreferences("time_stamp", Context.MODE_PRIVATE);
                    long lastShownTime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putLong("hot_dolt", lastShownTime);
                    editor.commit();
                }
                currentPage = TAB_HOT;

                if (hotFragment == null) {
                    hotFragment = new HotFragment();

                    fragmentManager
                            .beginTransaction().add(R.id.main_fl_container, hotFragment).commitAllowingStateLoss();
                }
                fragmentManager.beginTransaction().show(hotFragment).commit();
                break;
            case TAB_MORE:
                currentPage = TAB_MORE;

                if (settingsFragment == null) {
                    settingsFragment = new SettingsFragment();
                    fragmentManager
                            .beginTransaction().add(R.id.main_fl_container, settingsFragment).commitAllowingStateLoss();
                }
                fragmentManager.beginTransaction().show(settingsFragment).commit();
                break;
        }
    }

    /**
     * Maps a tab index to its page-view event. An index outside the TAB_* values records nothing.
     */
    static void trackPageShown(final int pos) {
        String type = null;

        switch (pos) {
            case TAB_COUNTER:
                type = "ShowCounterPage";
                break;
            case TAB_CONTEST:
                type = "ShowContestPage";
                break;
            case TAB_ASSISTANT:
                type = "ShowAssistantPage";
                break;
            case TAB_HOT:
                type = "ShowHotPage";
                break;
            case TAB_MORE:
                type = "ShowMorePage";
                break;
        }
        if (type != null) {
            UMengUtils.recordEvent(type);
        }
    }

    /**
     * Same mapping as trackPageShown, but for click events. showTab calls both on every selection
     * or reselection.
     */
    private static void trackTabClick(final int pos) {
        String type = null;

        switch (pos) {
            case PedometerActivity.TAB_COUNTER:
                type = "ClickCounterTab";
                break;
            case PedometerActivity.TAB_CONTEST:
                type = "ClickContestTab";
                break;
            case PedometerActivity.TAB_ASSISTANT:
                type = "ClickAssistantTab";
                break;
            case PedometerActivity.TAB_HOT:
                type = "ClickHotTab";
                break;
            case PedometerActivity.TAB_MORE:
                type = "ClickMoreTab";
                break;
        }
        if (type != null) {
            UMengUtils.recordEvent(type);
        }
    }

    /**
     * Only TAB_CONTEST clears a flag; every other position does nothing.
     */
    private static void clearPushFlag(final int pos) {
        switch (pos) {
            case PedometerActivity.TAB_CONTEST:
                PreferenceUtils.set(GarsavioApp.getInstance(), "me.garsavio.Pedometer.HasNewPush", false);
                break;
        }
    }

    /**
     * Invoked for the ACTION_SHOW_CENTER_FRAGMENT action through the BroadcastResponder
     * annotation, and re-sent locally as activity_switch_center. No fragment is switched inside
     * this method.
     */
    @BroadcastResponder(action = "me.garsavio.Pedometer.ACTION_SHOW_CENTER_FRAGMENT")
    protected void showCenterFragment(Context context, Intent intent) {
        localBroadcastManager.sendBroadcast(new Intent("activity_switch_center"));
    }

    /**
     * Does nothing when the position has no tab, including before initTabs has filled the bar.
     * Otherwise select() fires the tab listener and, through it, showTab.
     */
    protected final void selectTab(int position) {
        TabLayout.Tab tab = mTlTabBar.getTabAt(position);
        if (tab != null) {
            tab.select();
            clearPushFlag(position);
        }
    }

    private void openSettings() {
        UMengUtils.recordEvent("ClickSettingPage");
        NV.open(this, SettingsActivity.class);
    }

    @Override
    public void onBackPressed() {
        // When the web doctor fragment is visible and can go back, the key becomes a local
        // WEB_DOCTOR_BACK broadcast instead of leaving the screen. In every other case the
        // double-press exit rule applies.
        if (webDoctorFragment != null && webDoctorFragment.isVisible()) {
            if (webDoctorFragment.canGoBack()) {
                localBroadcastManager.sendBroadcast(new Intent("me.garsavio.pedometer.WEB_DOCTOR_BACK"));
            } else {
                handleBackPress();
            }

        } else {
            handleBackPress();
        }
    }

    private void handleBackPress() {

        // The first press only stores its time and shows a toast; a second press less than 2000 ms
        // later finishes through the default handling. For example, presses at t and t+1500 ms
        // exit, while presses at t and t+2500 ms show the toast twice. Because lastBackPressTime
        // starts at 0, the very first press always shows the toast.
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = now;
            ToastHelper.getInstance().show("再按一次返回键退出晴天计步器");
        }
    }

    private static void updateKarmaShowDateToday() {
        String date = CalendarUtils.formatDate(Calendar.getInstance());
        if (!PedometerFactory.isSupported()) {
            Context context = GarsavioApp.getInstance();
            if (!PreferenceUtils.get(context, "kbs", true) && !date.equals(PreferenceUtils.get(context, "karma_show_date", ""))) {
                PreferenceUtils.set(context, "karma_show_date", date);
            }
        }
    }

    private static void saveKarmaShowDate(String date) {
        Context context = GarsavioApp.getInstance();
        if (!PreferenceUtils.get(context, "kbs", true) && !date.equals(PreferenceUtils.get(context, "karma_show_date", ""))) {
            PreferenceUtils.set(context, "karma_show_date", date);
        }
    }

    private void handleIntentExtras() {
        // The extra is removed before acting, so a later call on the same intent (onCreate and
        // onNewIntent both call this method) does not repeat the user-centre flow. Logged-in users
        // get their archives fetched; everyone else is sent to WeChat binding with a null
        // callback.
        if (getIntent().hasExtra("goto_usercenter")) {
            getIntent().removeExtra("goto_usercenter");

            MobclickAgent.onEvent(PedometerActivity.this, "SetUserInfo");

            if (User.getInstance().isLoggedIn()) {
                ArchivesManager.getInstance()
                        .fetchArchives(PedometerActivity.this,
                                OtherConsts.LoginPosition.MAIN);
            } else {
                WechatAccountUtils.bindWechatWithCallback(null, PedometerActivity.this);
            }
            BroadcastManager.getInstance().enableAudience(2);
        }

        Bundle bundle = getIntent().getExtras();
        // An att extra marks a push launch. The extra is removed, an app-init broadcast is sent,
        // the push query parameter of the intent's data URI is logged, and selectedTab is set to
        // the chosen tab.
        if (bundle != null && bundle.containsKey("att")) {
            // Senders put a boolean: true for the step push (counter tab), false for the competition pushes.
            int extra_att = bundle.getBoolean("att") ? PedometerActivity.TAB_COUNTER : PedometerActivity.TAB_CONTEST;
            getIntent().removeExtra("att");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("me.garsavio.GarsavioApp.ACTION_APP_INIT"));

            Uri uri = getIntent().getData();
            if (uri != null) {
                String pushType = uri.getQueryParameter("push");

                if (!TextUtils.isEmpty(pushType)) {
                    int pushTypeInt = -1;
                    // The push name is mapped first to a code and then to an analytics event. For
                    // example, competition evening becomes 3 and then EveningFromPush. An unknown
                    // name keeps -1, and the empty-event check then logs nothing.
                    switch (pushType) {
                        case "pedometer":
                            pushTypeInt = 0;
                            break;
                        case "competition":
                            pushTypeInt = 1;
                            break;
                        case "competition afternoon":
                            pushTypeInt = 2;
                            break;
                        case "competition evening":
                            pushTypeInt = 3;
                            break;
                        case "competition week":
                            pushTypeInt = 4;
                            break;
                    }

                    String umengEvent = null;
                    switch (pushTypeInt) {
                        case 0:
                            umengEvent = "PedometerFromPush";
                            break;
                        case 1:
                            umengEvent = "CompetitionFromPush";
                            break;
                        case 2:
                            umengEvent = "AfternoonFromPush";
                            break;
                        case 3:
                            umengEvent = "EveningFromPush";
                            break;
                        case 4:
                            umengEvent = "WeeklyFromPush";
                            break;
                    }
                    if (!TextUtils.isEmpty(umengEvent)) {
                        MobclickAgent.onEvent(PedometerActivity.this, umengEvent);
                    }
                }
            }
            getIntent().removeExtra("z4");
            // selectedTab only records the target; no tab is selected here, so the bar keeps
            // whatever tab it shows.
            if (extra_att != selectedTab) {
                selectedTab = extra_att;
            }
        }
    }

    private void handlePushIntent() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String pushType = uri.getQueryParameter("push");

            if (!TextUtils.isEmpty(pushType)) {
                String umengEvent = null;
                switch (pushType) {
                    case "pedometer":
                        umengEvent = "PedometerFromPush";
                        break;
                    case "competition":
                        umengEvent = "CompetitionFromPush";
                        break;
                    case "competition afternoon":
                        umengEvent = "AfternoonFromPush";
                        break;
                    case "competition evening":
                        umengEvent = "EveningFromPush";
                        break;
                    case "competition week":
                        umengEvent = "WeeklyFromPush";
                        break;
                }

                if (!TextUtils.isEmpty(umengEvent)) {
                    MobclickAgent.onEvent(PedometerActivity.this, umengEvent);
                }
            }
        }
    }

    private void selectAssistantTabIfRequested() {
        // Selects the assistant tab when the intent's action is activity_assistant_center, the
        // same string showTab broadcasts for that tab. TextUtils.equals also copes with an intent
        // that has no action.
        if (TextUtils.equals(getIntent().getAction(), "activity_assistant_center")) {
            TabLayout.Tab tab = mTlTabBar.getTabAt(TAB_ASSISTANT);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * The returned callback fetches the user's archives from the main login position after a
     * successful login. After a failed login it shows the returned message as a toast.
     */
    public final LoginHelper.LoginCallback doNothing() {
        return new LoginHelper.LoginCallback() {
            @Override
            public void onLoginComplete(boolean successed, String message) {
                if (successed) {
                    ArchivesManager.getInstance()
                            .fetchArchives(PedometerActivity.this,
                                    OtherConsts.LoginPosition.MAIN);
                } else {
                    ToastHelper.getInstance().show(message);
                }
            }
        };
    }

    @Override
    public final void onModelStatusChanged(CYModel model, int status) {
        // Acts only on status 3, where the model's data is read as a CheckMedalResult; a null or
        // empty medal list ends it. Each medal whose gained field is the string true, in any case,
        // gets its own GainMedalDialog carrying medal_name. All of them are shown under the tag
        // check_medal, so several gained medals open several dialogs.
        if (status == 3) {
            CheckMedalResult ret = (CheckMedalResult) model.getData();
            if (null == ret.medals) return;
            if (ret.medals.isEmpty()) return;
            for (CheckMedalResult.Medal medal : ret.medals) {
                if ("true".equalsIgnoreCase(medal.gained)) {
                    GainMedalDialog dialog = new GainMedalDialog();
                    Bundle args = new Bundle();
                    args.putString("medal_name", medal.name);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "check_medal");
                }
            }
        }
    }
}
