/*
 * Drives the data-center screen: a profile block, step and sleep charts paged by day, week or
 * month, four summary rows and an optional ad banner. initData pulls lists from the
 * StepDataProcess and SleepDataProcess singletons and pads or trims the sleep lists so they line
 * up with the step lists by index. switchTab then picks the active tab's lists, builds a
 * CenterAdapter for the ViewPager and opens the newest page. Page swipes, chart taps and period
 * clicks all end in updateSummary. Local broadcasts redraw the profile and write live counts into
 * the newest entries.
 */
package me.garsavio.Pedometer.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Collections;

import me.garsavio.Assistant.activity.CommonWebViewActivity;
import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Base.PFragment;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.Widget.StepChartView;
import me.garsavio.Pedometer.consts.OtherConsts;
import me.garsavio.Pedometer.models.PedometerAd.PedometerAdData;
import me.garsavio.Pedometer.models.PedometerAd.PedometerAdModel;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.widget.WebImageView;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.fragment_center)
public class CenterFragment extends PFragment implements StepChartView.CurIndexCallback {

    private static final String TAG = "DEBUG-DEV: " + CenterFragment.class.getSimpleName();

    /**
     * Period codes. They double as the period type passed to CenterAdapter and as the number read
     * from each period row's tag in CursorOnClickListener.
     */
    public static final int PERIOD_DAY = 0;
    public static final int PERIOD_WEEK = 1;
    public static final int PERIOD_MONTH = 2;

    /**
     * Tab codes. onViewCreated compares arg_selected_data_type against TAB_SLEEP, and
     * Bundle.getInt returns 0 for a missing key, which means the step tab.
     */
    public static final int TAB_STEP = 0;
    public static final int TAB_SLEEP = 1;

    /**
     * Preference key under which activityReceiver stores the last date string it saw; a different
     * date string triggers a reload of both data processes.
     */
    private static final String TODAY_DATE_PREF_KEY = "center_fragment.toady_date_prefs";
    private static final int GONE_VISIBILITY = View.GONE;
    /**
     * Seven is the length of the zero arrays from createEmptyWeek, and seven minus one is the slot
     * read as the newest value in week and month arrays.
     */
    private static final int DAYS_PER_WEEK = 7;

    @Bind(R.id.ad_close_button)
    ImageView closeImage;
    @Bind(R.id.ad_layout)
    View mAdLayout;
    @Bind(R.id.ad_view)
    WebImageView mBanner;
    /**
     * Application context captured in initView and passed to the banner image loader in showAd.
     */
    Context appContext;

    @Bind(R.id.center_rl_date_1)
    RelativeLayout mRlPeriodDay;
    @Bind(R.id.center_rl_date_2)
    RelativeLayout mRlPeriodWeek;
    @Bind(R.id.center_rl_date_3)
    RelativeLayout mRlPeriodMonth;

    @Bind(R.id.center_iv_date_selected_1)
    ImageView mIvSelectedDay;
    @Bind(R.id.center_iv_date_selected_2)
    ImageView mIvSelectedWeek;
    @Bind(R.id.center_iv_date_selected_3)
    ImageView mIvSelectedMonth;

    @Bind(R.id.center_tv_date_1)
    TextView mTvDay;
    @Bind(R.id.center_tv_date_2)
    TextView mTvWeek;
    @Bind(R.id.center_tv_date_3)
    TextView mTvMonth;

    @Bind(R.id.center_vp_chart)
    ViewPager mVpContainer;

    @Bind(R.id.center_iv_person_gender)
    ImageView mIvPersonGender;

    @Bind(R.id.center_tv_person_name)
    TextView mTvPersonName;

    @Bind(R.id.center_iv_person_gender_icon)
    ImageView mIvPersonGenderIcon;

    @Bind(R.id.center_tv_person_weight)
    TextView mTvPersonWeight;

    @Bind(R.id.center_tv_person_height)
    TextView mTvPersonHeight;

    @Bind(R.id.center_rl_person_info_layout)
    RelativeLayout mRlPersonInfo;

    @Bind(R.id.center_rl_login_info)
    RelativeLayout mRlLoginInfo;

    @Bind(R.id.center_rl_logout_info)
    RelativeLayout mRlLogoutInfo;

    @Bind(R.id.center_tv_no_info_text)
    TextView mNoInfoText;

    @Bind(R.id.center_tv_no_data)
    TextView mTvNoChartData;

    @Bind(R.id.center_tab_step)
    TextView mTabStep;

    @Bind(R.id.center_tab_sleep)
    TextView mTabSleep;

    @Bind(R.id.center_iv_data_type_1)
    ImageView mIvDataType1;
    @Bind(R.id.center_tv_data_desc_1)
    TextView mTvDataDesc1;
    @Bind(R.id.center_tv_data_content_1)
    TextView mTvDataContent1;

    @Bind(R.id.center_iv_data_type_2)
    ImageView mIvDataType2;
    @Bind(R.id.center_tv_data_desc_2)
    TextView mTvDataDesc2;
    @Bind(R.id.center_tv_data_content_2)
    TextView mTvDataContent2;

    @Bind(R.id.center_iv_data_type_3)
    ImageView mIvDataType3;
    @Bind(R.id.center_tv_data_desc_3)
    TextView mTvDataDesc3;
    @Bind(R.id.center_tv_data_content_3)
    TextView mTvDataContent3;

    @Bind(R.id.center_iv_data_type_4)
    ImageView mIvDataType4;
    @Bind(R.id.center_tv_data_desc_4)
    TextView mTvDataDesc4;
    @Bind(R.id.center_tv_data_content_4)
    TextView mTvDataContent4;

    @Bind(R.id.center_fl_info_setting)
    FrameLayout mFlInfoSetting;

    @Bind(R.id.center_v_line_1)
    View mVLine1;

    @Bind(R.id.center_v_line_2)
    View mVLine2;

    @Bind(R.id.placeholder)
    View mPlaceHolder;

    /**
     * dataIndex is the selected slot inside a chart page and selectedIndex is the ViewPager page.
     * Together they address one value as list.get(selectedIndex).first[dataIndex].
     */
    int dataIndex;
    int selectedIndex;
    /**
     * currentPeriod holds a PERIOD_ code and currentTab a TAB_ code; switchTab always resets
     * currentPeriod to PERIOD_DAY.
     */
    int currentPeriod;
    private int currentTab;
    /**
     * Kept so that switchTab can remove the previous listener before adding a new one; otherwise
     * each tab switch would add one more listener to the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set only by the ad model's status-3 callback and null until then, which toAd checks before
     * opening a page.
     */
    PedometerAdData adData;
    StepDataProcess stepProcess;
    private SleepDataProcess sleepProcess;
    private ArrayList<ArrayList<String>> weekLabels;
    private ArrayList<ArrayList<String>> monthLabels;
    private ArrayList<ImageView> dataTypeIcons;
    private ArrayList<TextView> dataDescViews;
    private ArrayList<TextView> dataContentViews;
    /**
     * Either stepProcess or sleepProcess, chosen by switchTab; its getTodayIndex picks the slot
     * shown first on a day page.
     */
    private CoreDataProcess currentProcess;
    private LocalBroadcastManager broadcastManager;

    CenterAdapter adapter;

    /**
     * Each entry is one chart page: first holds the values and second the date pairs. After
     * alignSleepData, each sleep list has the same size as its step list and reuses the step
     * entries' date pairs.
     */
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> stepDayData;
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> stepWeekData;
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> stepMonthData;
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> sleepDayData;
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> sleepWeekData;
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> sleepMonthData;
    /**
     * These point at the step or sleep lists of the active tab, so changes made in place to those
     * lists show up here too.
     */
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> currentDays;
    private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> currentWeeks;
    private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> currentMonths;
    /**
     * Step and sleep arrays paired per page. initData builds them, and alignSleepData then splits
     * the sleep halves back out into the sleep fields.
     */
    private ArrayList<Pair<Pair<int[], int[]>, ArrayList<Pair<String, String>>>> stepDayCombined;
    private ArrayList<Pair<Pair<int[], int[]>, ArrayList<Pair<String, String>>>> stepWeekCombined;
    private ArrayList<Pair<Pair<int[], int[]>, ArrayList<Pair<String, String>>>> stepMonthCombined;
    private ArrayList<ArrayList<String>> dayLabels;

    /**
     * Values shown in the summary rows. Despite the names, they hold whichever point is selected,
     * not only today, and among the methods here only updateSummary writes them.
     */
    private int todaySteps = 0;
    private float todayDistance = 0;
    private int todayCalories = 0;
    private int todaySleepMinutes = 0;
    /**
     * Registered on the StepDataProcess singleton in onViewCreated and cleared in onDestroy. Each
     * finished load calls refreshAll, which also returns the screen to the step tab and day
     * period.
     */
    private StepDataProcess.LoadOverCallback loadOverCallback = new StepDataProcess.LoadOverCallback() {
        @Override
        public final void onLoadOver() {
            refreshAll();
        }
    };

    /**
     * Reached through the ad_layout click that CenterFragment$$Processor wires up. The click event
     * is recorded every time, but the web page opens only once ad data with a target URL has
     * arrived.
     */
    @ClickResponder(id=R.id.ad_layout)
    protected void toAd(View v)
    {
        UMengUtils.recordEvent("DataCenterClickAd");
        if (adData != null && adData.targetUrl != null){
            NV.open(getActivity(), CommonWebViewActivity.class, "url", adData.targetUrl);
        }
    }

    /**
     * appContext is captured before the ad request starts because showAd needs it to load the
     * image. The model listener may fire later, and only status 3 leads to showAd.
     */
    @Override
    protected void initView(View v) {
        super.initView(v);
        appContext = v.getContext().getApplicationContext();
        PedometerAdModel model = new PedometerAdModel(getActivity().getApplication());
        model.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
            @Override
            public final void onModelStatusChanged(final CYModel cyModel, final int status) {
                // status 3 carries the loaded ad data
                if (3 == status) {
                    adData = (PedometerAdData)cyModel.getData();
                    showAd();
                }
            }
        });
        model.loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before every view access below, since refreshPersonInfo and initData
        // write to bound fields.
        ButterKnife.bind(this, view);
        this.stepProcess = StepDataProcess.getInstance();
        // The callback lets the singleton call back into this fragment after each load, which is
        // why onDestroy clears it again.
        this.stepProcess.setLoadOverCallback(loadOverCallback);
        this.sleepProcess = SleepDataProcess.getInstance();
        this.broadcastManager = LocalBroadcastManager.getInstance(GarsavioApp.getAppContext());

        mRlPersonInfo.setClickable(true);
        refreshPersonInfo();

        initData();

        // Arguments are optional; without them the info settings stay visible and the step tab set
        // up by initData stays active.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("arg_hide_info_settings", false)) {
                this.hideInfoSettings();
            }
            new StringBuilder("Type: ").append(this.getArguments().getInt("arg_selected_data_type"));
            // Switching to sleep after initData rebuilds the adapter, summary and page listener
            // with the sleep lists.
            if (bundle.getInt("arg_selected_data_type") == TAB_SLEEP) {
                this.showSleepTab();
            }
        }
    }

    /**
     * adData must already be set by the caller. Without an image URL nothing is made visible, so
     * the ad area keeps whatever visibility the layout gave it.
     */
    private void showAd() {
        if (adData.imageUrl != null) {
            UMengUtils.recordEvent("DataCenterShowAd");
            mAdLayout.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.VISIBLE);
            mBanner.loadImage(adData.imageUrl, appContext);
            closeImage.setVisibility(View.VISIBLE);
            // Closing hides the whole ad_layout container, banner and button included, until
            // showAd runs again.
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    mAdLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Makes the same ad request as initView, with the same status-3 handling.
     */
    private void loadAd() {
        PedometerAdModel model = new PedometerAdModel(getActivity().getApplication());
        model.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
            @Override
            public final void onModelStatusChanged(final CYModel cyModel, final int status) {
                // status 3 carries the loaded ad data
                if (3 == status) {
                    adData = (PedometerAdData)cyModel.getData();
                    showAd();
                }
            }
        });
        model.loadData();
    }

    private static Resources getAppResources() {
        return GarsavioApp.getAppContext().getResources();
    }

    /**
     * Re-reads the profile state and rebuilds all chart data. initData ends in
     * switchTab(TAB_STEP), so a reload always lands on the step tab and day period.
     */
    private void refreshAll() {
        refreshPersonInfo();
        initData();
    }

    /**
     * Hides the settings frame together with both divider lines, so no separator is left next to
     * empty space.
     */
    private void hideInfoSettings() {
        this.mFlInfoSetting.setVisibility(GONE_VISIBILITY);
        this.mVLine1.setVisibility(GONE_VISIBILITY);
        this.mVLine2.setVisibility(GONE_VISIBILITY);
    }

    /**
     * stepProcess and sleepProcess must be set before this runs. Each source list is reversed in
     * place so that pairing starts from the newest entry, then reversed back so the fields keep
     * their original order.
     */
    final void initData() {
        this.stepDayData = this.stepProcess.getDayData();
        this.stepMonthData = this.stepProcess.getMonthData();
        this.stepWeekData = this.stepProcess.getWeekData();
        this.dayLabels = this.stepProcess.getDayLabels();
        this.weekLabels = this.stepProcess.getWeekLabels();
        this.monthLabels = this.stepProcess.getMonthLabels();

        this.sleepDayData = this.sleepProcess.getDayData();
        this.sleepMonthData = this.sleepProcess.getMonthData();
        this.sleepWeekData = this.sleepProcess.getWeekData();

        // combine step and sleep data
        this.stepDayCombined = new ArrayList<>();
        // Reversing puts the newest entries at index 0, so step and sleep pair up from the newest
        // end. For example, step [s0,s1,s2] and sleep [t0,t1] end up as
        // [(s0,zeros),(s1,t0),(s2,t1)] after the final reversal. The oldest step page gets a zero
        // array, and any extra older sleep pages are dropped.
        Collections.reverse(this.stepDayData);
        Collections.reverse(this.sleepDayData);

        // The loop runs only over the step list, so the combined list always has exactly as many
        // entries as the step list.
        for (int i = 0; i < this.stepDayData.size(); i++) {
            final Pair<int[], ArrayList<Pair<String, String>>> stepDay = this.stepDayData.get(i);
            if (i < this.sleepDayData.size()) {
                final Pair<int[], ArrayList<Pair<String, String>>> sleepDay = this.sleepDayData.get(i);
                final Pair<int[], int[]> dayData = Pair.create(stepDay.first, sleepDay.first);
                // Date pairs always come from the step entry, in both branches.
                final ArrayList<Pair<String, String>> datePairs = stepDay.second;
                this.stepDayCombined.add(Pair.create(dayData, datePairs));
            } else {
                // When sleep has no matching page, a fresh array of seven zeros is used whatever
                // the length of the step array.
                final Pair<int[], int[]> dayData = Pair.create(stepDay.first, createEmptyWeek());
                final ArrayList<Pair<String, String>> datePairs = stepDay.second;
                this.stepDayCombined.add(Pair.create(dayData, datePairs));
            }
        }

        // Restores both source lists to their original order and puts the combined list in the
        // same newest-last order that updateTodaySteps relies on.
        Collections.reverse(this.stepDayData);
        Collections.reverse(this.sleepDayData);
        Collections.reverse(this.stepDayCombined);
        // Pairs weeks in the same way as days.
        this.stepWeekCombined = new ArrayList<>();
        Collections.reverse(this.stepWeekData);
        Collections.reverse(this.sleepWeekData);
        for (int i = 0; i < this.stepWeekData.size(); i++) {
            final Pair<int[], ArrayList<Pair<String, String>>> stepWeek = this.stepWeekData.get(i);
            if (i < this.sleepWeekData.size()) {
                final Pair<int[], ArrayList<Pair<String, String>>> sleepWeek = this.sleepWeekData.get(i);
                final Pair<int[], int[]> weekData = Pair.create(stepWeek.first, sleepWeek.first);
                final ArrayList<Pair<String, String>> datePairs = stepWeek.second;
                this.stepWeekCombined.add(Pair.create(weekData, datePairs));
            } else {
                final Pair<int[], int[]> weekData = Pair.create(stepWeek.first, createEmptyWeek());
                final ArrayList<Pair<String, String>> datePairs = stepWeek.second;
                this.stepWeekCombined.add(Pair.create(weekData, datePairs));
            }
        }

        Collections.reverse(this.stepWeekData);
        Collections.reverse(this.sleepWeekData);
        Collections.reverse(this.stepWeekCombined);
        // Pairs months in the same way; the padding is still seven zeros.
        this.stepMonthCombined = new ArrayList<>();
        Collections.reverse(this.stepMonthData);
        Collections.reverse(this.sleepMonthData);
        for (int i = 0; i < this.stepMonthData.size(); i++) {
            final Pair<int[], ArrayList<Pair<String, String>>> stepMonth = this.stepMonthData.get(i);
            if (i < this.sleepMonthData.size()) {
                final Pair<int[], ArrayList<Pair<String, String>>> sleepMonth = this.sleepMonthData.get(i);
                final Pair<int[], int[]> monthData = Pair.create(stepMonth.first, sleepMonth.first);
                final ArrayList<Pair<String, String>> datePairs = stepMonth.second;
                this.stepMonthCombined.add(Pair.create(monthData, datePairs));
            } else {
                final Pair<int[], int[]> monthData = Pair.create(stepMonth.first, createEmptyWeek());
                final ArrayList<Pair<String, String>> datePairs = stepMonth.second;
                this.stepMonthCombined.add(Pair.create(monthData, datePairs));
            }

        }
        Collections.reverse(this.stepMonthData);
        Collections.reverse(this.sleepMonthData);
        Collections.reverse(this.stepMonthCombined);
        // After this call, each sleep list has the same size as its step list, so
        // sleepXData.get(i) is valid wherever stepXData.get(i) is.
        alignSleepData();
        // Always starts on the step tab; onViewCreated may switch to sleep afterwards.
        this.switchTab(TAB_STEP);
        // setOnClickListener keeps only one listener, so each initData call replaces these rather
        // than adding more.
        this.mTabStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                NBSEventTrace.onClickEvent(v);
                showStepTab();
            }
        });
        this.mTabSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                NBSEventTrace.onClickEvent(v);
                showSleepTab();
            }
        });
    }

    private void showStepTab() {
        this.switchTab(TAB_STEP);
    }

    private void showSleepTab() {
        this.switchTab(TAB_SLEEP);
    }

    /**
     * Rebuilds the whole chart area for a tab: current lists and process, summary row views,
     * period listeners, adapter and page listener. The chosen tab is disabled, so it reads as
     * selected and ignores further clicks. An unknown type keeps the previous lists but still
     * rebuilds everything.
     */
    final void switchTab(final int type) {
        // Every tab switch goes back to the day period, so the period switch below always takes
        // case 0.
        this.currentPeriod = PERIOD_DAY;
        this.currentTab = type;
        this.mTabSleep.setEnabled(true);
        this.mTabStep.setEnabled(true);
        switch (type) {
            case TAB_STEP:
                UMengUtils.recordEvent("CenterClickStepTab");
                this.mTabStep.setEnabled(false);
                this.currentDays = this.stepDayData;
                this.currentWeeks = this.stepWeekData;
                this.currentMonths = this.stepMonthData;
                this.currentProcess = this.stepProcess;
                break;
            case TAB_SLEEP:
                UMengUtils.recordEvent("CenterClickSleepTab");
                this.mTabSleep.setEnabled(false);
                this.currentDays = this.sleepDayData;
                this.currentWeeks = this.sleepWeekData;
                this.currentMonths = this.sleepMonthData;
                this.currentProcess = this.sleepProcess;
                break;
            default:
                break;
        }
        this.mTvNoChartData.setVisibility(GONE_VISIBILITY);
        // Rows are collected in the order 1 to 4, and bindDataItems fills them by position.
        this.dataTypeIcons = new ArrayList<>();
        this.dataDescViews = new ArrayList<>();
        this.dataContentViews = new ArrayList<>();
        this.dataTypeIcons.add(this.mIvDataType1);
        this.dataDescViews.add(this.mTvDataDesc1);
        this.dataContentViews.add(this.mTvDataContent1);
        this.dataTypeIcons.add(this.mIvDataType2);
        this.dataDescViews.add(this.mTvDataDesc2);
        this.dataContentViews.add(this.mTvDataContent2);
        this.dataTypeIcons.add(this.mIvDataType3);
        this.dataDescViews.add(this.mTvDataDesc3);
        this.dataContentViews.add(this.mTvDataContent3);
        this.dataTypeIcons.add(this.mIvDataType4);
        this.dataDescViews.add(this.mTvDataDesc4);
        this.dataContentViews.add(this.mTvDataContent4);
        // Shows the summary values from before with titles for the new tab, until updateSummary
        // below replaces them.
        this.bindDataItems(buildDataItems());
        final CursorOnClickListener listener = new CursorOnClickListener();
        this.mRlPeriodDay.setOnClickListener(listener);
        this.mRlPeriodWeek.setOnClickListener(listener);
        this.mRlPeriodMonth.setOnClickListener(listener);
        final LayoutInflater inflater = LayoutInflater.from(GarsavioApp.getAppContext());
        // currentPeriod was just set to PERIOD_DAY, so case 0 is taken; selectPeriod at the end
        // loads the day data into the adapter again.
        switch (currentPeriod) {
            case 0:
                this.adapter = new CenterAdapter(inflater, this.currentDays, this, 0, this.dayLabels, currentTab);
                break;
            case 1:
                this.adapter = new CenterAdapter(inflater, this.currentWeeks, this, 1, this.weekLabels, currentTab);
                break;
            case 2:
                this.adapter = new CenterAdapter(inflater, this.currentMonths, this, 2, this.monthLabels, currentTab);
                break;
            default:
                this.adapter = new CenterAdapter(inflater, this.currentDays, this, 0, this.dayLabels, currentTab);
                break;
        }

        this.mVpContainer.setAdapter(this.adapter);
        // Opens on the last page, which holds the newest period.
        this.mVpContainer.setCurrentItem(this.adapter.getCount() - 1);
        final int currentItem = this.mVpContainer.getCurrentItem();
        // An empty day list skips this update. Both step and sleep values are passed whatever the
        // tab, read at the active process's today slot.
        if (this.currentDays != null && this.currentDays.size() != 0) {
            this.updateSummary(this.stepDayData.get(currentItem).first[this.currentProcess.getTodayIndex()], this.sleepDayData.get(currentItem).first[this.currentProcess.getTodayIndex()]);
        }
        // Pre-selects the today slot in the chart.
        this.adapter.setSelectedIndex(this.currentProcess.getTodayIndex());
        // Removes the listener from the previous call before creating a new one, so only one
        // listener reacts to page changes.
        this.mVpContainer.removeOnPageChangeListener(this.pageChangeListener);
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // selectedIndex follows the page, while dataIndex keeps the slot of the last chart
                // tap, so the same slot is shown on the new page.
                selectedIndex = position;
                if (currentPeriod == PERIOD_DAY) {  // day
                    // Chart pages are found by a tag built from the adapter's period type and the
                    // current page number; view is null when that page has not been created yet.
                    final StepChartView view = (StepChartView) mVpContainer
                            .findViewWithTag("StepChartView" + adapter.getPeriodType() + mVpContainer.getCurrentItem());
                    final int todayIndex = stepProcess.getTodayIndex();
                    // On the newest day page, slots after today are pulled back to today. For
                    // example, todayIndex 3 and dataIndex 5 give 3. The check uses stepProcess
                    // even on the sleep tab.
                    if (position == currentDays.size() - 1 && dataIndex > todayIndex) {
                        dataIndex = todayIndex;
                    }
                    // Reads both lists at the same position, which works because alignSleepData
                    // made the sleep lists match the step lists in size.
                    updateSummary(stepDayData.get(position).first[dataIndex],
                            sleepDayData.get(position).first[dataIndex]);

                    if (view != null) {
                        view.selectIndex(dataIndex);
                    }
                } else if (currentPeriod == PERIOD_WEEK) {  // week
                    // Week and month pages use dataIndex as it is, with no clamp.
                    final StepChartView view = (StepChartView) mVpContainer
                            .findViewWithTag("StepChartView" + adapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (view != null) {
                        view.selectIndex(dataIndex);
                    }

                    updateSummary(stepWeekData.get(position).first[dataIndex],
                            sleepWeekData.get(position).first[dataIndex]);
                } else if (currentPeriod == PERIOD_MONTH) { // month
                    final StepChartView view = (StepChartView) mVpContainer
                            .findViewWithTag("StepChartView" + adapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (view != null) {
                        view.selectIndex(dataIndex);
                    }

                    updateSummary(stepMonthData.get(position).first[dataIndex],
                            sleepMonthData.get(position).first[dataIndex]);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        };
        this.mVpContainer.addOnPageChangeListener(this.pageChangeListener);
        // Applies the day period: markers, adapter data, first summary and both indices.
        selectPeriod(this.currentPeriod);
    }

    /**
     * Fetches the step lists and labels without any pairing or alignment.
     */
    private void loadStepData() {
        this.stepDayData = this.stepProcess.getDayData();
        this.stepMonthData = this.stepProcess.getMonthData();
        this.stepWeekData = this.stepProcess.getWeekData();
        this.dayLabels = this.stepProcess.getDayLabels();
        this.weekLabels = this.stepProcess.getWeekLabels();
        this.monthLabels = this.stepProcess.getMonthLabels();
    }

    /**
     * Fetches the sleep lists as the process returns them.
     */
    private void loadSleepData() {
        this.sleepDayData = this.sleepProcess.getDayData();
        this.sleepMonthData = this.sleepProcess.getMonthData();
        this.sleepWeekData = this.sleepProcess.getWeekData();
    }

    /**
     * Repeats the fetch and pairing from initData but does not call alignSleepData, so the sleep
     * fields keep the lists as sleepProcess returned them.
     */
    private void loadAndCombineData() {
        this.stepDayData = this.stepProcess.getDayData();
        this.stepMonthData = this.stepProcess.getMonthData();
        this.stepWeekData = this.stepProcess.getWeekData();
        this.dayLabels = this.stepProcess.getDayLabels();
        this.weekLabels = this.stepProcess.getWeekLabels();
        this.monthLabels = this.stepProcess.getMonthLabels();
        this.sleepDayData = this.sleepProcess.getDayData();
        this.sleepMonthData = this.sleepProcess.getMonthData();
        this.sleepWeekData = this.sleepProcess.getWeekData();
        this.stepDayCombined = new ArrayList();
        Collections.reverse(this.stepDayData);
        Collections.reverse(this.sleepDayData);
        for (int i = 0; i < this.stepDayData.size(); ++i) {
            final Pair<int[], ArrayList<Pair<String, String>>> stepDay = this.stepDayData.get(i);
            if (i < this.sleepDayData.size()) {
                final Pair<int[], ArrayList<Pair<String, String>>> sleepDay = this.sleepDayData.get(i);
                final Pair<int[], int[]> dayData = Pair.create(stepDay.first, sleepDay.first);
                final ArrayList<Pair<String, String>> datePairs = stepDay.second;
                this.stepDayCombined.add(Pair.create(dayData, datePairs));
            } else {
                final Pair<int[], int[]> dayData = Pair.create(stepDay.first, createEmptyWeek());
                final ArrayList<Pair<String, String>> datePairs = stepDay.second;
                this.stepDayCombined.add(Pair.create(dayData, datePairs));
            }
        }
        Collections.reverse(this.stepDayData);
        Collections.reverse(this.sleepDayData);
        Collections.reverse(this.stepDayCombined);
        this.stepWeekCombined = new ArrayList();
        Collections.reverse(this.stepWeekData);
        Collections.reverse(this.sleepWeekData);
        for (int j = 0; j < this.stepWeekData.size(); ++j) {
            final Pair<int[], ArrayList<Pair<String, String>>> stepWeek = this.stepWeekData.get(j);
            if (j < this.sleepWeekData.size()) {
                final Pair<int[], ArrayList<Pair<String, String>>> sleepWeek = this.sleepWeekData.get(j);
                final Pair<int[], int[]> weekData = Pair.create(stepWeek.first, sleepWeek.first);
                final ArrayList<Pair<String, String>> datePairs = stepWeek.second;
                this.stepWeekCombined.add(Pair.create(weekData, datePairs));
            } else {
                final Pair<int[], int[]> weekData = Pair.create(stepWeek.first, createEmptyWeek());
                final ArrayList<Pair<String, String>> datePairs = stepWeek.second;
                this.stepWeekCombined.add(Pair.create(weekData, datePairs));
            }
        }
        Collections.reverse(this.stepWeekData);
        Collections.reverse(this.sleepWeekData);
        Collections.reverse(this.stepWeekCombined);
        this.stepMonthCombined = new ArrayList();
        Collections.reverse(this.stepMonthData);
        Collections.reverse(this.sleepMonthData);
        for (int k = 0; k < this.stepMonthData.size(); ++k) {
            final Pair<int[], ArrayList<Pair<String, String>>> stepMonth = this.stepMonthData.get(k);
            if (k < this.sleepMonthData.size()) {
                final Pair<int[], ArrayList<Pair<String, String>>> sleepMonth = this.sleepMonthData.get(k);
                final Pair<int[], int[]> monthData = Pair.create(stepMonth.first, sleepMonth.first);
                final ArrayList<Pair<String, String>> datePairs = stepMonth.second;
                this.stepMonthCombined.add(Pair.create(monthData, datePairs));
            } else {
                final Pair<int[], int[]> monthData = Pair.create(stepMonth.first, createEmptyWeek());
                final ArrayList<Pair<String, String>> datePairs = stepMonth.second;
                this.stepMonthCombined.add(Pair.create(monthData, datePairs));
            }
        }
        Collections.reverse(this.stepMonthData);
        Collections.reverse(this.sleepMonthData);
        Collections.reverse(this.stepMonthCombined);
    }

    // Rebuilds the sleep lists so that they line up with the step lists
    private void alignSleepData() {
        // Each new entry takes the sleep array from the combined pair and the date pairs from the
        // step entry, so all three sleep fields end up the size of the step fields. The fields
        // then refer to these new lists instead of the ones obtained from sleepProcess.
        final ArrayList newSleepDayData = new ArrayList();
        final ArrayList newSleepWeekData = new ArrayList();
        final ArrayList newSleepMonthData = new ArrayList();
        for (int i = 0; i < this.stepDayCombined.size(); ++i) {
            newSleepDayData
                    .add(Pair.create(this.stepDayCombined.get(i).first.second, this.stepDayCombined.get(i).second));
        }
        for (int j = 0; j < this.stepWeekCombined.size(); ++j) {
            newSleepWeekData
                    .add(Pair.create(this.stepWeekCombined.get(j).first.second, this.stepWeekCombined.get(j).second));
        }
        for (int k = 0; k < this.stepMonthCombined.size(); ++k) {
            newSleepMonthData.add(
                    Pair.create(this.stepMonthCombined.get(k).first.second, this.stepMonthCombined.get(k).second));
        }
        this.sleepDayData = newSleepDayData;
        this.sleepWeekData = newSleepWeekData;
        this.sleepMonthData = newSleepMonthData;
    }

    /**
     * Returns a new array on each call, so padded entries never share storage, and an in-place
     * change to one of them leaves the others untouched.
     */
    private static int[] createEmptyWeek() {
        final int[] emptyWeek = new int[DAYS_PER_WEEK];
        for (int i = 0; i < emptyWeek.length; ++i) {
            emptyWeek[i] = 0;
        }
        return emptyWeek;
    }

    /**
     * Sets up the summary rows, period listeners, adapter and page listener for the current lists,
     * as the second half of switchTab does, but without removing an earlier page listener.
     */
    private void initChartViews() {
        this.mTvNoChartData.setVisibility(GONE_VISIBILITY);
        this.dataTypeIcons = new ArrayList<>();
        this.dataDescViews = new ArrayList<>();
        this.dataContentViews = new ArrayList<>();
        this.dataTypeIcons.add(this.mIvDataType1);
        this.dataDescViews.add(this.mTvDataDesc1);
        this.dataContentViews.add(this.mTvDataContent1);
        this.dataTypeIcons.add(this.mIvDataType2);
        this.dataDescViews.add(this.mTvDataDesc2);
        this.dataContentViews.add(this.mTvDataContent2);
        this.dataTypeIcons.add(this.mIvDataType3);
        this.dataDescViews.add(this.mTvDataDesc3);
        this.dataContentViews.add(this.mTvDataContent3);
        this.dataTypeIcons.add(this.mIvDataType4);
        this.dataDescViews.add(this.mTvDataDesc4);
        this.dataContentViews.add(this.mTvDataContent4);
        this.bindDataItems(buildDataItems());
        final CursorOnClickListener listener = new CursorOnClickListener();
        this.mRlPeriodDay.setOnClickListener(listener);
        this.mRlPeriodWeek.setOnClickListener(listener);
        this.mRlPeriodMonth.setOnClickListener(listener);
        final LayoutInflater inflater = LayoutInflater.from(GarsavioApp.getAppContext());
        switch (currentPeriod) {
            case 0:
                this.adapter = new CenterAdapter(inflater, this.currentDays, this, 0, this.dayLabels, currentTab);
                break;
            case 1:
                this.adapter = new CenterAdapter(inflater, this.currentWeeks, this, 1, this.weekLabels, currentTab);
                break;
            case 2:
                this.adapter = new CenterAdapter(inflater, this.currentMonths, this, 2, this.monthLabels, currentTab);
                break;
            default:
                this.adapter = new CenterAdapter(inflater, this.currentDays, this, 0, this.dayLabels, currentTab);
                break;
        }

        this.mVpContainer.setAdapter(this.adapter);
        this.mVpContainer.setCurrentItem(this.adapter.getCount() - 1);
        final int currentItem = this.mVpContainer.getCurrentItem();
        if (this.currentDays != null && this.currentDays.size() != 0) {
            this.updateSummary(this.stepDayData.get(currentItem).first[this.currentProcess.getTodayIndex()], this.sleepDayData.get(currentItem).first[this.currentProcess.getTodayIndex()]);
        }

        this.adapter.setSelectedIndex(this.currentProcess.getTodayIndex());
        this.mVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                selectedIndex = position;
                if (currentPeriod == PERIOD_DAY) { // day
                    updateSummary(stepDayData.get(position).first[dataIndex],
                            sleepDayData.get(position).first[dataIndex]);
                    final StepChartView view = (StepChartView) mVpContainer
                            .findViewWithTag("StepChartView" + adapter.getPeriodType() + mVpContainer.getCurrentItem());

                    final int todayIndex = stepProcess.getTodayIndex();
                    if (position == currentDays.size() - 1 && dataIndex > todayIndex) {
                        dataIndex = todayIndex;
                    }
                    if (view != null) {
                        view.selectIndex(dataIndex);
                    }
                } else if (currentPeriod == PERIOD_WEEK) { // week
                    final StepChartView view = (StepChartView) mVpContainer
                            .findViewWithTag("StepChartView" + adapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (view != null) {
                        view.selectIndex(dataIndex);
                    }

                    updateSummary(stepWeekData.get(position).first[dataIndex],
                            sleepWeekData.get(position).first[dataIndex]);
                } else if (currentPeriod == PERIOD_MONTH) { // month
                    final StepChartView view = (StepChartView) mVpContainer
                            .findViewWithTag("StepChartView" + adapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (view != null) {
                        view.selectIndex(dataIndex);
                    }

                    updateSummary(stepMonthData.get(position).first[dataIndex],
                            sleepMonthData.get(position).first[dataIndex]);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    /**
     * Rebuilds the four row lists and binds them to the current summary values.
     */
    private void initDataItemViews() {
        this.dataTypeIcons = new ArrayList<>();
        this.dataDescViews = new ArrayList<>();
        this.dataContentViews = new ArrayList<>();
        this.dataTypeIcons.add(this.mIvDataType1);
        this.dataDescViews.add(this.mTvDataDesc1);
        this.dataContentViews.add(this.mTvDataContent1);
        this.dataTypeIcons.add(this.mIvDataType2);
        this.dataDescViews.add(this.mTvDataDesc2);
        this.dataContentViews.add(this.mTvDataContent2);
        this.dataTypeIcons.add(this.mIvDataType3);
        this.dataDescViews.add(this.mTvDataDesc3);
        this.dataContentViews.add(this.mTvDataContent3);
        this.dataTypeIcons.add(this.mIvDataType4);
        this.dataDescViews.add(this.mTvDataDesc4);
        this.dataContentViews.add(this.mTvDataContent4);
        this.bindDataItems(buildDataItems());
    }

    /**
     * Fills rows by position. buildDataItems returns either four items or none (none when
     * currentTab is neither tab), which matches the four row views.
     */
    private void bindDataItems(final ArrayList<DataItem> dataItems) {
        for (int i = 0; i < dataItems.size(); ++i) {
            this.dataTypeIcons.get(i).setImageResource(dataItems.get(i).getIconRes());
            this.dataDescViews.get(i).setText(dataItems.get(i).getTitle());
            this.dataContentViews.get(i).setText(dataItems.get(i).getValue());
        }
    }

    /**
     * Replaces today's stored step count with the live count and adds the difference to the newest
     * week and month arrays, so repeated calls do not count twice. For example, stored 1200 and
     * live 1500 give a difference of 300, raising the week's last slot from 8000 to 8300; a second
     * call with live 1500 adds 0.
     */
    private void updateTodaySteps() {
        // The last entry is taken as the current day; an empty list throws here.
        final Pair<int[], ArrayList<Pair<String, String>>> dayData = this.stepDayData
                .get(this.stepDayData.size() - 1);
        final int[] dayArray = dayData.first;
        final ArrayList<Pair<String, String>> dayArrayList = dayData.second;
        final int todayStepCount = dayArray[this.stepProcess.getTodayIndex()];
        // The array is changed in place, so the combined lists and currentDays on the step tab,
        // which share it, see the new value as well.
        dayArray[this.stepProcess.getTodayIndex()] = StepCounterManager.getInstance().getTodaySteps();
        // The set call wraps the same array and date pairs in a new Pair.
        this.stepDayData.set(this.stepDayData.size() - 1, Pair.create(dayArray, dayArrayList));
        final int todayStepThreshold = dayArray[this.stepProcess.getTodayIndex()] - todayStepCount;
        final Pair<int[], ArrayList<Pair<String, String>>> weekData = this.stepWeekData
                .get(this.stepWeekData.size() - 1);
        final int[] weekArray = weekData.first;
        final ArrayList<Pair<String, String>> weekArrayList = weekData.second;
        // The last slot of the newest week and month arrays is treated as today's.
        weekArray[weekArray.length - 1] += todayStepThreshold;
        this.stepWeekData.set(this.stepWeekData.size() - 1, Pair.create(weekArray, weekArrayList));
        final Pair<int[], ArrayList<Pair<String, String>>> monthData = this.stepMonthData
                .get(this.stepMonthData.size() - 1);
        final int[] monthArray = monthData.first;
        final ArrayList<Pair<String, String>> monthArrayList = monthData.second;
        monthArray[monthArray.length - 1] += todayStepThreshold;
        this.stepMonthData.set(this.stepMonthData.size() - 1, Pair.create(monthArray, monthArrayList));
    }

    /**
     * Applies the same difference update to sleep, with the live count taken from SleepManager.
     */
    private void updateTodaySleep() {
        final Pair<int[], ArrayList<Pair<String, String>>> dayData = this.sleepDayData.get(this.sleepDayData.size() - 1);
        final int[] dayArray = dayData.first;
        final ArrayList<Pair<String, String>> dayArrayList = dayData.second;
        final int todaySleepCount = dayArray[this.sleepProcess.getTodayIndex()];
        dayArray[this.sleepProcess.getTodayIndex()] = SleepManager.getInstance().getSleepCount();
        this.sleepDayData.set(this.sleepDayData.size() - 1, Pair.create(dayArray, dayArrayList));
        final int todaySleepThreshold = dayArray[this.sleepProcess.getTodayIndex()] - todaySleepCount;
        final Pair<int[], ArrayList<Pair<String, String>>> weekData = this.sleepWeekData.get(this.sleepWeekData.size() - 1);
        final int[] weekArray = weekData.first;
        final ArrayList<Pair<String, String>> weekArrayList = weekData.second;
        weekArray[weekArray.length - 1] += todaySleepThreshold;
        this.sleepWeekData.set(this.sleepWeekData.size() - 1, Pair.create(weekArray, weekArrayList));
        final Pair<int[], ArrayList<Pair<String, String>>> monthData = this.sleepMonthData.get(this.sleepMonthData.size() - 1);
        final int[] monthArray = monthData.first;
        final ArrayList<Pair<String, String>> monthArrayList = monthData.second;
        monthArray[monthArray.length - 1] += todaySleepThreshold;
        this.sleepMonthData.set(this.sleepMonthData.size() - 1, Pair.create(monthArray, monthArrayList));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPersonInfo();
        // Receivers are unregistered first so that repeated resumes never register them twice;
        // LocalBroadcastManager ignores unregistering a receiver that is not registered. They stay
        // registered through onStop until onDestroy.
        this.broadcastManager.unregisterReceiver(personInfoReceiver);
        this.broadcastManager.unregisterReceiver(activityReceiver);
        this.broadcastManager.registerReceiver(personInfoReceiver, new IntentFilter("person_info_update_filter"));
        this.broadcastManager.registerReceiver(activityReceiver, new IntentFilter("activity_switch_center"));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.broadcastManager.unregisterReceiver(personInfoReceiver);
        this.broadcastManager.unregisterReceiver(activityReceiver);
        // Clears the callback on the singleton so that later loads no longer call refreshAll on
        // this fragment.
        this.stepProcess.setLoadOverCallback(null);
    }

    /**
     * Chooses one of four states, checked in this order: no WX app installed, not logged in,
     * logged in without stored user info, and full info. Only the last state fills name, gender,
     * weight and height. Every branch replaces the click listener of the person block.
     */
    final void refreshPersonInfo() {
        final boolean isLoggedIn = User.getInstance().isLoggedIn();
        final boolean hasInfo = UserInfoManager.hasUserInfo();
        // This check comes first, so without the app the login prompt shows even for a logged-in
        // user.
        if (!WXSharePlatform.isWXAppInstalled(GarsavioApp.getAppContext())) {
            this.mIvPersonGender.setImageResource(R.drawable.dc_figure_no_gender);
            this.mNoInfoText.setText(GarsavioApp.getAppContext().getResources().getString(R.string.person_no_login_prompt));
            this.mRlLoginInfo.setVisibility(View.INVISIBLE);
            this.mRlLogoutInfo.setVisibility(View.VISIBLE);
            this.mRlPersonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    NBSEventTrace.onClickEvent(v);
                    CenterFragment.showNoWechatToast();
                }
            });

        } else if (!isLoggedIn) {
            this.mIvPersonGender.setImageResource(R.drawable.dc_figure_no_gender);
            this.mNoInfoText.setText(GarsavioApp.getAppContext().getResources().getString(R.string.person_no_login_prompt));
            this.mRlLoginInfo.setVisibility(View.INVISIBLE);
            this.mRlLogoutInfo.setVisibility(View.VISIBLE);
            this.mRlPersonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    NBSEventTrace.onClickEvent(v);
                    bindWechat();
                }
            });
            // Recorded on every refresh in this state, including each onResume and each person
            // info broadcast.
            UMengUtils.recordEvent("LoginFromCenter");
        } else if (!hasInfo) {
            // This branch leaves the gender figure as it was set before.
            this.mNoInfoText.setText(GarsavioApp.getAppContext().getResources().getString(R.string.person_login_no_info));
            this.mRlLoginInfo.setVisibility(View.VISIBLE);
            this.mRlLogoutInfo.setVisibility(View.INVISIBLE);
            this.mRlPersonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    NBSEventTrace.onClickEvent(v);
                    openArchivesForMissingInfo();
                }
            });
        } else {
            this.mRlLoginInfo.setVisibility(View.VISIBLE);
            this.mRlLogoutInfo.setVisibility(View.INVISIBLE);
            this.mRlPersonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    NBSEventTrace.onClickEvent(v);
                    openArchivesForEdit();
                }
            });
            // Shows the default name first and replaces it with the nickname when that is not
            // empty.
            this.mTvPersonName.setText(GarsavioApp.getAppContext().getResources().getText(R.string.center_person_name_def));
            final String personName = User.getInstance().getNickname();
            if (!personName.isEmpty()) {
                this.mTvPersonName.setText(personName);
            }
            // Gender 1 is female and 0 is male. Any other value shows the neutral figure and
            // leaves the small gender icon unchanged.
            if (UserInfoManager.getGender() == 1) {
                this.mIvPersonGender.setImageResource(R.drawable.dc_figure_female);
                this.mIvPersonGenderIcon.setImageResource(R.drawable.dc_icon_female);
            } else if (UserInfoManager.getGender() == 0) {
                this.mIvPersonGender.setImageResource(R.drawable.dc_figure_male);
                this.mIvPersonGenderIcon.setImageResource(R.drawable.dc_icon_male);
            } else {
                this.mIvPersonGender.setImageResource(R.drawable.dc_figure_no_gender);
            }
            // Weight is truncated, not rounded, so 65.7 shows as 65kg. Height is appended as it
            // is.
            this.mTvPersonWeight.setText(String.valueOf((int) UserInfoManager.getWeight() + "kg"));
            this.mTvPersonHeight.setText(String.valueOf(UserInfoManager.getHeight() + "cm"));
        }
    }

    private static void showNoWechatToast() {
        ToastHelper.getInstance().show(GarsavioApp.getAppContext().getResources().getString(R.string.no_weixin_app));
    }

    /**
     * On success the person block is redrawn. Failure and start are ignored, so a failed login
     * leaves the prompt in place.
     */
    private void bindWechat() {
        // 绑定微信成功。将界面更新到已经绑定状态
        WechatAccountUtils.bindWechatWithCallback(new WechatAccountUtils.LoginSuccess() {
            @Override
            public final void onLoginSucceed() {
                refreshPersonInfo();
            }

            @Override
            public final void onLoginFailed() {

            }

            @Override
            public final void onLoginStart() {

            }
        }, getActivity());
    }

    /**
     * Both archive actions make the same call with the DATA_CENTER position.
     */
    private void openArchivesForMissingInfo() {
        ArchivesManager.getInstance().fetchArchives(getActivity(), OtherConsts.LoginPosition.DATA_CENTER);
    }

    private void openArchivesForEdit() {
        ArchivesManager.getInstance().fetchArchives(getActivity(), OtherConsts.LoginPosition.DATA_CENTER);
    }

    /**
     * Runs the same login flow as bindWechat.
     */
    private void loginWithWechat() {
        // 绑定微信
        WechatAccountUtils.bindWechatWithCallback(new WechatAccountUtils.LoginSuccess() {

            @Override
            public final void onLoginSucceed() {
                refreshPersonInfo();
            }

            @Override
            public final void onLoginFailed() {

            }

            @Override
            public final void onLoginStart() {

            }
        }, getActivity());
    }

    /**
     * Builds the adapter for currentPeriod, opens the newest page and adds a page listener, like
     * the second half of switchTab but without removing an earlier listener.
     */
    private void setupAdapter(final LayoutInflater inflater) {
        switch (currentPeriod) {
            case 0:
                this.adapter = new CenterAdapter(inflater, this.currentDays, this, 0, this.dayLabels, currentTab);
                break;
            case 1:
                this.adapter = new CenterAdapter(inflater, this.currentWeeks, this, 1, this.weekLabels, currentTab);
                break;
            case 2:
                this.adapter = new CenterAdapter(inflater, this.currentMonths, this, 2, this.monthLabels, currentTab);
                break;
            default:
                this.adapter = new CenterAdapter(inflater, this.currentDays, this, 0, this.dayLabels, currentTab);
                break;
        }

        this.mVpContainer.setAdapter(this.adapter);
        this.mVpContainer.setCurrentItem(this.adapter.getCount() - 1);
        final int currentItem = this.mVpContainer.getCurrentItem();
        if (this.currentDays != null && this.currentDays.size() != 0) {
            this.updateSummary(this.stepDayData.get(currentItem).first[this.currentProcess.getTodayIndex()], this.sleepDayData.get(currentItem).first[this.currentProcess.getTodayIndex()]);
        }

        this.adapter.setSelectedIndex(this.currentProcess.getTodayIndex());
        this.mVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                selectedIndex = position;
                if (currentPeriod == PERIOD_DAY) { // day
                    updateSummary(stepDayData.get(position).first[dataIndex],
                            sleepDayData.get(position).first[dataIndex]);
                    final StepChartView view = (StepChartView) mVpContainer
                            .findViewWithTag("StepChartView" + adapter.getPeriodType() + mVpContainer.getCurrentItem());

                    final int todayIndex = stepProcess.getTodayIndex();
                    if (position == currentDays.size() - 1 && dataIndex > todayIndex) {
                        dataIndex = todayIndex;
                    }
                    if (view != null) {
                        view.selectIndex(dataIndex);
                    }
                } else if (currentPeriod == PERIOD_WEEK) { // week
                    final StepChartView view = (StepChartView) mVpContainer
                            .findViewWithTag("StepChartView" + adapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (view != null) {
                        view.selectIndex(dataIndex);
                    }

                    updateSummary(stepWeekData.get(position).first[dataIndex],
                            sleepWeekData.get(position).first[dataIndex]);
                } else if (currentPeriod == PERIOD_MONTH) { // month
                    final StepChartView view = (StepChartView) mVpContainer
                            .findViewWithTag("StepChartView" + adapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (view != null) {
                        view.selectIndex(dataIndex);
                    }

                    updateSummary(stepMonthData.get(position).first[dataIndex],
                            sleepMonthData.get(position).first[dataIndex]);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    /**
     * Fills name, gender, weight and height in the same way as the full-info branch of
     * refreshPersonInfo, without changing visibility or the click listener.
     */
    private void showPersonInfo() {
        this.mTvPersonName.setText(GarsavioApp.getAppContext().getResources().getText(R.string.center_person_name_def));
        final String personName = User.getInstance().getNickname();
        if (!personName.isEmpty()) {
            this.mTvPersonName.setText(personName);
        }
        if (UserInfoManager.getGender() == 1) {
            this.mIvPersonGender.setImageResource(R.drawable.dc_figure_female);
            this.mIvPersonGenderIcon.setImageResource(R.drawable.dc_icon_female);
        } else if (UserInfoManager.getGender() == 0) {
            this.mIvPersonGender.setImageResource(R.drawable.dc_figure_male);
            this.mIvPersonGenderIcon.setImageResource(R.drawable.dc_icon_male);
        } else {
            this.mIvPersonGender.setImageResource(R.drawable.dc_figure_no_gender);
        }
        this.mTvPersonWeight.setText(String.valueOf((int) UserInfoManager.getWeight() + "kg"));
        this.mTvPersonHeight.setText(String.valueOf(UserInfoManager.getHeight() + "cm"));
    }


    /**
     * Registered in onResume for person_info_update_filter; each broadcast redraws the person
     * block.
     */
    final BroadcastReceiver personInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            refreshPersonInfo();
        }
    };

    /**
     * Registered for activity_switch_center. Reloads both processes only when the step counter's
     * date differs from the stored one. It then writes live counts into the newest entries and
     * rebuilds the pager for the current period, opened on its newest page.
     */
    final BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String todayDateStr = StepCounterManager.getInstance().getDailyData().date;
            // A changed date string means a new day has started since the last broadcast. The new
            // date is stored only after both reloads have been called.
            if (!todayDateStr.equals(PreferenceUtils.getPreference(GarsavioApp.getAppContext(), TODAY_DATE_PREF_KEY))) {
                stepProcess.reload();
                sleepProcess.reload();

                PreferenceUtils.set(GarsavioApp.getAppContext(), TODAY_DATE_PREF_KEY, todayDateStr);
            }

            // Runs whether or not a reload happened, and writes into the lists that this
            // fragment's fields refer to.
            updateTodaySteps();
            updateTodaySleep();

            if (currentPeriod == PERIOD_DAY) { // day
                // Rebuilds the pages from the updated list and opens the newest one. The day
                // summary reads the active process's today slot.
                adapter.updateData(currentDays);
                mVpContainer.setAdapter(adapter);
                mVpContainer.setCurrentItem(adapter.getCount() - 1);
                updateSummary(stepDayData.get(mVpContainer.getCurrentItem()).first[currentProcess.getTodayIndex()],
                        sleepDayData.get(mVpContainer.getCurrentItem()).first[currentProcess.getTodayIndex()]);
            } else if (currentPeriod == PERIOD_WEEK) { // week
                adapter.updateData(currentWeeks);
                mVpContainer.setAdapter(adapter);
                mVpContainer.setCurrentItem(adapter.getCount() - 1);
                // Week and month summaries read slot 6, the last of seven, as the newest value;
                // this applies to month arrays too.
                updateSummary(stepWeekData.get(mVpContainer.getCurrentItem()).first[DAYS_PER_WEEK - 1],
                        sleepWeekData.get(mVpContainer.getCurrentItem()).first[DAYS_PER_WEEK - 1]);
            } else if (currentPeriod == PERIOD_MONTH) { // month
                adapter.updateData(currentMonths);
                mVpContainer.setAdapter(adapter);
                mVpContainer.setCurrentItem(adapter.getCount() - 1);
                updateSummary(stepMonthData.get(mVpContainer.getCurrentItem()).first[DAYS_PER_WEEK - 1],
                        sleepMonthData.get(mVpContainer.getCurrentItem()).first[DAYS_PER_WEEK - 1]);
            }
        }
    };

    /**
     * Called by a chart page when a slot is picked. That slot becomes dataIndex, and the summary
     * shows its value on the current page for the active period.
     */
    @Override
    public final void onCurIndexChanged(final int position) {
        this.dataIndex = position;
        if (this.currentPeriod == PERIOD_DAY) {
            // selectedIndex may come from a longer list of another period, and clamping keeps it
            // in range. For example, 11 with 8 pages becomes 7.
            this.selectedIndex = clampIndex(this.stepDayData, this.selectedIndex);
            updateSummary(stepDayData.get(this.selectedIndex).first[this.dataIndex],
                    sleepDayData.get(this.selectedIndex).first[this.dataIndex]);
        } else if (this.currentPeriod == PERIOD_WEEK) {
            this.selectedIndex = clampIndex(this.stepWeekData, this.selectedIndex);
            updateSummary(stepWeekData.get(this.selectedIndex).first[this.dataIndex],
                    sleepWeekData.get(this.selectedIndex).first[this.dataIndex]);
        } else if (this.currentPeriod == PERIOD_MONTH) {
            this.selectedIndex = clampIndex(this.stepMonthData, this.selectedIndex);
            updateSummary(stepMonthData.get(this.selectedIndex).first[this.dataIndex],
                    sleepMonthData.get(this.selectedIndex).first[this.dataIndex]);
        }
    }

    /**
     * Clamps only from above: an index at or past the size becomes size minus one, and an empty
     * list gives -1.
     */
    private static int clampIndex(final ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> data, final int index) {
        final int size = data.size();
        return index < size ? index : (size - 1);
    }

    /**
     * UserInfoManager derives distance and calories from the step count. The row lists built by
     * switchTab must exist before this is called.
     */
    private void updateSummary(final int steps, final int sleepMinutes) {
        this.todaySteps = steps;
        this.todayDistance = UserInfoManager.getDistance(steps);
        this.todayCalories = UserInfoManager.getCalories(steps);
        this.todaySleepMinutes = sleepMinutes;
        this.bindDataItems(buildDataItems());
    }

    private void initPeriodListeners() {
        final CursorOnClickListener listener = new CursorOnClickListener();
        this.mRlPeriodDay.setOnClickListener(listener);
        this.mRlPeriodWeek.setOnClickListener(listener);
        this.mRlPeriodMonth.setOnClickListener(listener);
    }

    /**
     * The step row's title depends on currentPeriod, so currentPeriod must be set before this
     * runs; the other titles are fixed.
     */
    private ArrayList<DataItem> buildDataItems() {
        String resTitle = null;
        switch (currentPeriod) {
            case PERIOD_DAY:
                resTitle = GarsavioApp.getAppContext().getResources().getString(R.string.center_show_day_step);
                break;
            case PERIOD_WEEK:
                resTitle = GarsavioApp.getAppContext().getResources().getString(R.string.center_show_week_step);
                break;
            case PERIOD_MONTH:
                resTitle = GarsavioApp.getAppContext().getResources().getString(R.string.center_show_month_step);
                break;
            default:
                resTitle = GarsavioApp.getAppContext().getResources().getString(R.string.center_show_day_step);
                break;
        }
        final DataItem stepData = new DataItem(R.drawable.dc_icon_steps, resTitle,
                todaySteps + GarsavioApp.getAppContext().getResources().getString(R.string.center_steps_unit));

        final DataItem distanceData = new DataItem(R.drawable.dc_icon_distance,
                GarsavioApp.getAppContext().getResources().getString(R.string.center_distance_desc),
                todayDistance + GarsavioApp.getAppContext().getResources().getString(R.string.center_distance_unit));

        final DataItem calorieData = new DataItem(R.drawable.dc_icon_calorie,
                GarsavioApp.getAppContext().getResources().getString(R.string.center_calorie_desc),
                todayCalories + GarsavioApp.getAppContext().getResources().getString(R.string.center_calorie_unit));

        final ArrayList<DataItem> dataItems = new ArrayList<>();
        // Sleep minutes are split into hours and minutes, so 135 becomes 2h15m and 0 becomes 0h0m.
        final DataItem sleepData = new DataItem(R.drawable.dc_icon_assistant,
                GarsavioApp.getAppContext().getResources().getString(R.string.center_show_sleep_time),
                todaySleepMinutes / 60 + "h" + todaySleepMinutes % 60 + "m");
        // The step tab lists steps first, and the sleep tab moves sleep to the top. Any other tab
        // value returns an empty list.
        if (this.currentTab == TAB_STEP) {
            dataItems.add(stepData);
            dataItems.add(distanceData);
            dataItems.add(calorieData);
            dataItems.add(sleepData);
        } else if (this.currentTab == TAB_SLEEP) {
            dataItems.add(sleepData);
            dataItems.add(stepData);
            dataItems.add(distanceData);
            dataItems.add(calorieData);
        }
        return dataItems;
    }

    /**
     * Day views record one event. Week and month also record a tab-specific event, and every tab
     * other than step is counted as sleep.
     */
    private void logPeriodEvent(final int position) {
        switch (position) {
            case PERIOD_DAY:
                UMengUtils.recordEvent("DataCenterViewByDay");
                break;
            case PERIOD_WEEK:
                UMengUtils.recordEvent("DataCenterViewByWeek");
                if (this.currentTab == TAB_STEP) {
                    UMengUtils.recordEvent("CenterClickStepWeekTab");
                } else {
                    UMengUtils.recordEvent("CenterClickSleepWeekTab");
                }
                break;
            case PERIOD_MONTH:
                UMengUtils.recordEvent("DataCenterViewByMonth");
                if (this.currentTab == TAB_STEP) {
                    UMengUtils.recordEvent("CenterClickStepMonthTab");
                } else {
                    UMengUtils.recordEvent("CenterClickSleepMonthTab");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a period: resets all three markers, then marks the chosen one, loads its lists and
     * labels into the adapter, shows the newest value and sets both indices to it. A position
     * outside 0 to 2 only resets the markers and sets the adapter again.
     */
    private void selectPeriod(final int position) {
        this.mTvDay.setEnabled(true);
        this.mIvSelectedDay.setVisibility(View.INVISIBLE);
        this.mTvWeek.setEnabled(true);
        this.mIvSelectedWeek.setVisibility(View.INVISIBLE);
        this.mTvMonth.setEnabled(true);
        this.mIvSelectedMonth.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0:
                this.mTvDay.setEnabled(false);
                this.mIvSelectedDay.setVisibility(View.VISIBLE);
                // The day summary reads the active process's today slot on the last page.
                adapter.setData(currentDays, 0, dayLabels);
                this.adapter.setSelectedIndex(this.currentProcess.getTodayIndex());
                this.updateSummary(stepDayData.get(stepDayData.size() - 1).first[this.currentProcess.getTodayIndex()],
                        this.sleepDayData.get(this.sleepDayData.size() - 1).first[this.currentProcess.getTodayIndex()]);
                this.dataIndex = this.currentProcess.getTodayIndex();
                // The page index comes from the size of the label list, so labels and data must
                // have the same length.
                this.selectedIndex = this.dayLabels.size() - 1;
                break;
            case 1:
                this.mTvWeek.setEnabled(false);
                this.mIvSelectedWeek.setVisibility(View.VISIBLE);
                adapter.setData(currentWeeks, 1, weekLabels);
                this.adapter.setSelectedIndex(DAYS_PER_WEEK - 1);
                // The sleep value is read at the step list's last index, which is valid because
                // alignSleepData made the two sizes equal.
                this.updateSummary(stepWeekData.get(stepWeekData.size() - 1).first[DAYS_PER_WEEK - 1],
                        this.sleepWeekData.get(this.stepWeekData.size() - 1).first[DAYS_PER_WEEK - 1]);
                this.dataIndex = DAYS_PER_WEEK - 1;
                this.selectedIndex = this.weekLabels.size() - 1;
                break;
            case 2:
                this.mTvMonth.setEnabled(false);
                this.mIvSelectedMonth.setVisibility(View.VISIBLE);
                adapter.setData(currentMonths, 2, monthLabels);
                this.adapter.setSelectedIndex(DAYS_PER_WEEK - 1);
                this.updateSummary(stepMonthData.get(stepMonthData.size() - 1).first[DAYS_PER_WEEK - 1],
                        this.sleepMonthData.get(this.sleepMonthData.size() - 1).first[DAYS_PER_WEEK - 1]);
                this.dataIndex = DAYS_PER_WEEK - 1;
                this.selectedIndex = monthLabels.size() - 1;
                break;
            default:
                break;
        }
        // Setting the adapter again makes the pager rebuild its pages from the new data before it
        // jumps to the newest page.
        mVpContainer.setAdapter(adapter);
        this.mVpContainer.setCurrentItem(this.adapter.getCount() - 1);
    }

    /**
     * Immutable icon, title and value for one summary row; buildDataItems creates these and
     * bindDataItems reads them.
     */
    public static class DataItem {
        private final int iconRes;
        private final String title;
        private final String value;

        public DataItem(final int iconRes, final String title, final String value) {
            this.iconRes = iconRes;
            this.title = title;
            this.value = value;
        }

        public final int getIconRes() {
            return iconRes;
        }

        public final String getTitle() {
            return title;
        }

        public final String getValue() {
            return value;
        }
    }

    /**
     * Shared by the three period rows. The clicked row's tag must hold its period number as text,
     * and a missing or non-numeric tag throws. currentPeriod is set before selectPeriod so that
     * the summary titles built there match the new period.
     */
    private class CursorOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            NBSEventTrace.onClickEvent(v);
            final int position = Integer.valueOf(v.getTag().toString());
            currentPeriod = position;
            selectPeriod(position);
            logPeriodEvent(position);
        }
    }
}
