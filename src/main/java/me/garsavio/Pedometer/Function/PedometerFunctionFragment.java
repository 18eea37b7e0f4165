/*
 * Hosts the step-counter screen: a ViewPager of per-day pages from PedometerPagerAdapter, a state
 * bar added to mLLBar, a daily-events icon, a news banner and a share button. initView switches
 * StepCounterManager to today, builds the bar and then the pager, and starts the news load.
 * onResume rebuilds the pager when the stored day differs from today, then may show the record,
 * mission and share-reward dialogs, and onPause saves the daily data. Page changes keep the date
 * field equal to the page shown. A completed share asks the server for coins; the amount is saved
 * to preferences and turned into a dialog on the next onResume.
 */
package me.garsavio.Pedometer.Function;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import me.garsavio.Assistant.activity.CommonWebViewActivity;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Base.PFragment;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.Controler.PedometerStateControler;
import me.garsavio.Pedometer.DailyRequest.DailyRequestManager;
import me.garsavio.Pedometer.Events.EventsActivity;
import me.garsavio.Pedometer.Events.EventsDialog;
import me.garsavio.Pedometer.Function.Dialog.MissionCompleteDialog;
import me.garsavio.Pedometer.Function.Dialog.PedometerNewRecordDialog;
import me.garsavio.Pedometer.Function.Dialog.ShareSuccesDialog;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.models.PedometerAd.AdNewsData;
import me.garsavio.Pedometer.models.PedometerAd.AdNewsModel;
import me.garsavio.Pedometer.models.cointasks.CoinTaskData;
import me.garsavio.Pedometer.models.cointasks.CoinTaskModel;
import me.garsavio.Pedometer.models.medal.CheckMedalModel;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.jzn.R;

/**
 * Implementing the share dialog's onClickCallBack is what lets onShareClicked run after the user
 * shares from the dialog built in share.
 */
@ContentView(id = R.layout.fragment_pedometer)
public class PedometerFunctionFragment extends PFragment implements GarsavioShareDialog.onClickCallBack {
    private static final String fragmentTag = "PedometerFunctionFragment";
    private static final String counterTag = "StepCounterManager";
    /**
     * Preference key holding the coin count from the last rewarded share. Zero means nothing is
     * pending; onShareClicked writes it and checkShareRewardAndMedal reads it and resets it.
     */
    private static final String shareTaskKey = "showShareTaskDialog";
    private static final String logTag = "DEBUG-WCL: " + PedometerFunctionFragment.class.getSimpleName();
    /**
     * Replaced by a new adapter each time setupPager runs.
     */
    protected PedometerPagerAdapter pagerAdapter;
    @ViewBinding(id = R.id.step_counter_image_view_previous_date)
    View mPreviousDate;
    @ViewBinding(id = R.id.step_counter_image_view_next_date)
    View mNextDate;
    @ViewBinding(id = R.id.step_counter_viewpager)
    ViewPager mViewPager;
    @ViewBinding(id = R.id.pedometer_function_bar)
    LinearLayout mLLBar;
    /**
     * Must exist before setupPager, which calls setToday on it.
     */
    PedometerStateControler stateControler;
    @ViewBinding(id = R.id.function_iv_events)
    ImageView mIvEvents;
    private StepCounterManager stepCounterManager;
    private DailyRequestManager.DailyRequest dailyRequest;
    @ViewBinding(id = R.id.ad_layout)
    RelativeLayout mAdLayout;
    @ViewBinding(id = R.id.news_textview)
    TextView mNewsText;
    @ViewBinding(id = R.id.news_type_textview)
    TextView mNewsType;

    /**
     * Null until the news load finishes with data; toNews and showAdNews both check it before use.
     */
    AdNewsData adNews;
    /**
     * Resumed by PedometerActivity shortly after this tab is added: shows the news banner again.
     */
    public final AsanaLoadFragment mAsanaLoadFragment = new AsanaLoadFragment();

    /**
     * Its onResume only reapplies the news already cached in adNews, so it changes nothing before
     * the first load finishes.
     */
    public final class AsanaLoadFragment {
        public void onResume() {
            showAdNews();
        }
    }

    /**
     * Starts as today's formatted date. The "h12" extra can replace it, and updateCurrentDate
     * overwrites it on every page change.
     */
    @IntentArgs(key = "h12")
    String date = CalendarUtils.formatDate(Calendar.getInstance());
    private Context appContext;
    /**
     * Because this starts at zero, the first share always passes the 2200 ms check in share.
     */
    private long lastShareTime = 0;

    @ClickResponder(id = R.id.ad_layout)
    protected void toNews(View ignore) {
        // Each level is checked because the banner can be clicked before any news has loaded; with
        // no url the click is ignored.
        if (adNews != null && adNews.news != null && !TextUtils.isEmpty(adNews.news.url)) {
            NV.open(getActivity(), CommonWebViewActivity.class, "url", adNews.news.url, "title", adNews.news.title);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes both the page index and the scroll fraction, so the arrow can track a drag
            // between pages and not only whole-page changes.
            stateControler.updateArrow(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Fires on the second-to-last page; for example, with 30 pages that is position 28.
            if (position == pagerAdapter.getCount() - 2) {
                checkPreviousRecord();
            }
            // Keeps date in step with the page the user swiped to.
            PedometerFunctionFragment.this.updateCurrentDate();
            UMengUtils.recordEvent("ShowCounterHistory");
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initStateControler() {
        stateControler = new PedometerStateControler(getActivity());
        mLLBar.addView(stateControler.getView());

        View.OnClickListener todayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                scrollToToday();
            }
        };
        stateControler.setClickListener(todayClickListener);
    }

    private void scrollToToday() {
        // Uses the day count as today's page index, the same value setupPager passes to setToday.
        mViewPager.setCurrentItem(StepCounterManager.getInstance().getDayCount());
        stateControler.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        stepCounterManager = StepCounterManager.getInstance();
        // Must run before setupPager, which picks the start page from getDailyData().date.
        stepCounterManager.switchToToday();

        // The state bar is added to mLLBar and given its today listener before setupPager, because
        // setupPager calls setToday on it.
        stateControler = new PedometerStateControler(getActivity());
        mLLBar.addView(stateControler.getView());

        View.OnClickListener todayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                scrollToToday();
            }
        };
        stateControler.setClickListener(todayClickListener);

        setupPager();

        // When a daily request exists, the events icon is shown with a shake animation. The dialog
        // is marked as shown before it opens, so a later initView will not show it again unless
        // shouldShowDialog says so.
        if (DailyRequestManager.hasDailyRequest()) {
            mIvEvents.setVisibility(View.VISIBLE);
            mIvEvents.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
            dailyRequest = DailyRequestManager.getDailyRequest();
            if (DailyRequestManager.shouldShowDialog()) {
                DailyRequestManager.markDialogShown();
                EventsDialog.show(getActivity(), dailyRequest.dialogData);
            }
        } else {
            mIvEvents.setVisibility(View.GONE);
        }

        // Stored for the preference reads in checkShareRewardAndMedal and for the CoinTaskModel in
        // onShareClicked.
        appContext = view.getContext().getApplicationContext();
        AdNewsModel model = new AdNewsModel(getActivity().getApplication());

        model.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
            @Override
            public final void onModelStatusChanged(CYModel model, int type) {
                // Status 3 is treated as data loaded; other statuses are ignored. If the result
                // has no news, the banner's visibility is left unchanged.
                if (3 == type) {//当获取数据完毕
                    adNews = (AdNewsData) model.getData();

                    if (adNews != null && adNews.news != null) {
                        mAdLayout.setVisibility(View.VISIBLE);
                        mNewsType.setText(adNews.news.title);
                        mNewsText.setText(adNews.news.content);
                    }
                }
            }
        });

        // Results reach this fragment only through the listener set above.
        model.loadData();

    }


    private void loadAdNews() {

        AdNewsModel model = new AdNewsModel(getActivity().getApplication());

        model.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
            @Override
            public final void onModelStatusChanged(CYModel model, int type) {
                if (3 == type) {//当获取数据完毕
                    adNews = (AdNewsData) model.getData();

                    if (adNews != null && adNews.news != null) {
                        mAdLayout.setVisibility(View.VISIBLE);
                        mNewsType.setText(adNews.news.title);
                        mNewsText.setText(adNews.news.content);
                    }
                }
            }
        });

        model.loadData();
    }

    private void showAdNews() {

        if (adNews != null && adNews.news != null) {
            mAdLayout.setVisibility(View.VISIBLE);
            mNewsType.setText(adNews.news.title);
            mNewsText.setText(adNews.news.content);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //check to switch to today
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getInstance());
        String today = CalendarUtils.formatDate(Calendar.getInstance());
        if (!preferences.contains("me.garsavio.pedometer.counter_today_prefs")) {
            preferences.edit().putString("me.garsavio.pedometer.counter_today_prefs", today).apply();
        }

        String tag = preferences.getString("me.garsavio.pedometer.counter_today_prefs", "");

        // A different stored day means the date rolled over since the last resume. The manager
        // switches to today, the pager is rebuilt, the stored day is updated, and date is reset so
        // it does not point at yesterday.
        if (!tag.equals(today)) {
            stepCounterManager.switchToToday();
            setupPager();
            preferences.edit().putString("me.garsavio.pedometer.counter_today_prefs", today).apply();

            date = today;
        }

        // The record dialog, the mission dialog and then the reward and medal checks run on every
        // resume.
        showNewRecordDialog();
        showMissionCompleteDialog();

        checkShareRewardAndMedal();
    }

    private void checkShareRewardAndMedal() {
        //check share task is completed or not
        int coinNumber = PreferenceManager.getDefaultSharedPreferences(appContext).getInt(
                shareTaskKey, 0);
        // A non-zero count shows the reward dialog once, and writing 0 back stops it from showing
        // again on the next resume.
        if (coinNumber != 0) {
            ShareSuccesDialog dialog = new ShareSuccesDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("coin_num", coinNumber);
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "share_success");
            PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                    .putInt(shareTaskKey, 0).apply();
        }

        // The medal check runs only when the host is a PedometerActivity and the
        // "KEY_ALLREADY_REGISTERED" flag is false; the model is given that activity after loadData
        // is called.
        if (PedometerActivity.class.isInstance(getActivity())) {
            boolean isAllreadyCheckedMedal = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("KEY_ALLREADY_REGISTERED", false);
            if (!isAllreadyCheckedMedal) {
                CheckMedalModel checkMedalModel = new CheckMedalModel(getActivity());
                checkMedalModel.loadData();

                checkMedalModel.attachActivity((PedometerActivity) getActivity());
            }
        }
    }

    private void showNewRecordDialog() {

        // All three conditions must hold. For example, at 21:30 with 800 steps and a non-empty
        // fake day tag the dialog shows; at 20:59, or with 500 steps, it does not. Today's date is
        // stored under "w16" each time it shows.
        if (!TextUtils.isEmpty(stepCounterManager.getFakeDayTag()) && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 21
                && stepCounterManager.getTodaySteps() > 500) {
            //new record today
            MobclickAgent.onEvent(getActivity(), "NewRecord");

            PreferenceUtils.setTo(GarsavioApp.getInstance(), counterTag, "w16",
                    CalendarUtils.formatDate(Calendar.getInstance()));

            PedometerNewRecordDialog dialog = new PedometerNewRecordDialog();

            showDialog(dialog, fragmentTag);
        }
    }

    private void showMissionCompleteDialog() {
        // True only once the goal is reached and "w15" does not already hold today's date.
        boolean shouldShowDialog = stepCounterManager.getTodaySteps() >= StepCounterManager.STEP_GOAL
                && !CalendarUtils.formatDate(Calendar.getInstance()).equals(PreferenceUtils.getFrom(getAppContext(),
                counterTag, "w15", ""));
        if (shouldShowDialog) {
            // Today's date is written under "w15" before the dialog is shown, so later resumes on
            // the same day find it and skip the dialog.
            PreferenceUtils.setTo(GarsavioApp.getInstance(), counterTag, "w15",
                    CalendarUtils.formatDate(Calendar.getInstance()));

            MissionCompleteDialog dialog = new MissionCompleteDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("steps", stepCounterManager.getTodaySteps());
            dialog.setArguments(bundle);

            showDialog(dialog, fragmentTag);
        }
    }

    private boolean shouldShowMissionComplete() {
        boolean shouldShowDialog = stepCounterManager.getTodaySteps() >= StepCounterManager.STEP_GOAL
                && !CalendarUtils.formatDate(Calendar.getInstance()).equals(PreferenceUtils.getFrom(getAppContext(),
                counterTag, "w15", ""));

        return shouldShowDialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, so step data reaches storage even if the fragment is not resumed
        // again.
        stepCounterManager.saveDailyData();
    }

    @BroadcastResponder(action = "me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED")
    public void reloadData(Context ignore, Intent intent) {
        // Rebuilding the whole pager also moves it back to the manager's current day.
        setupPager();
    }

    private void setupPager() {
        // Without arguments the adapter is built with its other constructor; with arguments, a
        // missing "arg_hide_calorie_view" reads as false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            pagerAdapter = new PedometerPagerAdapter(getChildFragmentManager(), arguments.getBoolean("arg_hide_calorie_view"));
        } else {
            pagerAdapter = new PedometerPagerAdapter(getChildFragmentManager());
        }
        this.mViewPager.setAdapter(pagerAdapter);
        // Clearing first keeps repeated setupPager calls from stacking copies of
        // pageChangeListener; it also removes any other listeners on the pager.
        this.mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(pageChangeListener);

        stateControler.setToday(stepCounterManager.getDayCount());
        String dayTag = stepCounterManager.getDailyData().date;
        // The start page is the index of the manager's current daily date, which is today right
        // after switchToToday.
        this.mViewPager.setCurrentItem(stepCounterManager.getDayIndex(dayTag));
        updateCurrentDate();

    }
    @BroadcastResponder(action =
            "login_succeed")
    public void updateLoginInfo(Context ignore, Intent intent) {
        // Only the page in view is refreshed; the adapter may return null when that page has not
        // been created.
        PedometerStaticFragment fragment = pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.refreshAll();
        }
    }

    @ClickResponder(id = R.id.function_iv_events)
    public void onEventsClick(View view) {
        // dailyRequest is set only in initView, and only when a request existed then, so otherwise
        // the click does nothing.
        if (dailyRequest != null) {
            EventsActivity.lunch(getActivity(), dailyRequest.eventsData);
        }
    }

    @ClickResponder(idStr = "stepcounter_btn_share")
    public void share(View ignore) {
        UMengUtils.recordEvent("ClickShareFromCounterPage");

        long currentTimeMills = System.currentTimeMillis();
        // Ignores taps within 2200 ms of the last accepted one; for example, with lastShareTime at
        // 10000, a tap at 11500 is dropped and a tap at 12300 goes through. The analytics event
        // above is still recorded for dropped taps.
        if (currentTimeMills - lastShareTime < 2200) {
            return;
        }
        lastShareTime = currentTimeMills;

        StepCounterManager counterManager = StepCounterManager.getInstance();
        // Date string for the page in view, used below to look up that day's steps.
        String date = counterManager.getDayDataAt(mViewPager.getCurrentItem());
        PedometerStaticFragment staticFragment = pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
        if (staticFragment == null) {
            return;
        }
        // The date label is turned off and the page refreshed before the capture, then turned back
        // on and refreshed again, so only the shared image lacks the label.
        staticFragment.updateDateLabel(false);
        staticFragment.refreshAll();
        Bitmap bitmap = staticFragment.captureShareBitmap();
        staticFragment.updateDateLabel(true);
        staticFragment.refreshAll();

        int stepCount = counterManager.getStepsForDate(date);
        int calories = 0;

        // Calories stay 0 without user info, which switches the text below to the steps-only form.
        if (UserInfoManager.hasUserInfo()) {
            calories = UserInfoManager.calculateCalories(stepCount);
        }

        String shareText;
        // A non-zero calorie count adds the calories clause; otherwise only the step count is
        // formatted.
        if (calories != 0) {
            shareText = String.format("今天走了%d步，消耗了%d大卡热量", stepCount, calories);
        } else {
            shareText = String.format("今天走了%d步", stepCount);
        }

        GarsavioShareDialog dialog = new GarsavioShareDialog();
        dialog.setShareBitmap(bitmap);
        dialog.setShareTexts(UMengUtils.MAIN_PAGE_SHARE_EVENTS);
        dialog.setupFromActivity(getActivity());

        String ind = "";
        String bvue = "";
        String title = "";
        dialog.setShareContent(shareText, title, ind, bvue, bitmap);
        // Routes the dialog's share click back to onShareClicked.
        dialog.shareCallback = this;
        showDialog(dialog, "MainPageShare");
    }

    @ClickResponder(idStr = {"step_counter_image_view_previous_date", "step_counter_image_view_next_date"})
    public void dateChanged(View v) {
        // Moves one page back for the previous-date view and one page forward for any other view,
        // for example from page 5 to 4 or 6.
        if (v.getId() == R.id.step_counter_image_view_previous_date) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
        // Called here as well as in onPageSelected, so date matches the page right after the call.
        updateCurrentDate();
    }

    private void checkPreviousRecord() {
        // Logs the "PreviousRecord" event once per distinct daily date, stored under the same
        // preference name.
        String dayTag = StepCounterManager.getInstance().getDailyData().date;
        if (!dayTag.equals(PreferenceUtils.get(GarsavioApp.getInstance(), "PreviousRecord", ""))) {
            PreferenceUtils.set(GarsavioApp.getInstance(), "PreviousRecord", dayTag);
            MobclickAgent.onEvent(getAppContext(), "PreviousRecord");
        }
    }

    protected final void updateCurrentDate() {
        int dayIndex = mViewPager.getCurrentItem();
        // The page index maps directly to a day string through the manager.
        this.date = stepCounterManager.getDayDataAt(dayIndex);
        hideDateButtons();
    }

    private void hideDateButtons() {
        // Both arrows are hidden on every date update, whatever the page.
        this.mPreviousDate.setVisibility(View.GONE);
        this.mNextDate.setVisibility(View.GONE);
    }

    @Override
    public final void onShareClicked() {

        // Only a logged-in user asks for the share coins; otherwise the share is not rewarded.
        if (User.getInstance().isLoggedIn()) { // 用户登录请求积分
            CoinTaskModel model = new CoinTaskModel(appContext, CoinTaskModel.SHARE_TASK);

            model.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
                @Override
                public final void onModelStatusChanged(CYModel model, int type) {
                    if (type == 3) {
                        CoinTaskData response = (CoinTaskData) model.getData();
                        // The reward is stored only when the result is non-null, coinNum is not
                        // "0" and success is "true". coinNum is parsed as an int and later shown
                        // by checkShareRewardAndMedal.
                        if (response != null && !response.taskInfo.coinNum.equalsIgnoreCase("0")) {
                            if (response.success.equalsIgnoreCase("true")) {
                                PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                                        .putInt(shareTaskKey, Integer.parseInt(response.taskInfo.coinNum)).apply();
                            }
                        }
                    }
                }
            });

            model.loadData();
        }
    }
}
