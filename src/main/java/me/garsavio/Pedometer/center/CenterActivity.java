/*
 * Shows step and sleep history as pageable charts by day, week or month, next to a person-info
 * panel and an optional ad banner. onCreate binds the views, hooks up the step and sleep
 * singletons, and calls loadData, which pairs the step and sleep series page by page and then
 * calls selectTab. selectTab builds the pager adapter and applies the period through selectPeriod.
 * The shared fields periodType, selectedTab, selectedDataType and currentPageIndex record which
 * period, tab, chart column and page are showing. Period clicks, page changes and the chart
 * callback update these fields and push the matching step and sleep values through
 * showToastByIdWithDuration into the four data rows. A local broadcast patches today's values with
 * live counts, and reloads both series first when the date has changed.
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
import me.garsavio.Pedometer.Base.PActivity;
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

/**
 * The activity implements CurIndexCallback and passes itself to every CenterAdapter it builds, so
 * chart columns the user picks arrive in onCurIndexChanged.
 */
@ContentView(id = R.layout.fragment_center)
public class CenterActivity extends PActivity implements StepChartView.CurIndexCallback {
    private static final int GONE_VISIBILITY = View.GONE;
    /**
     * Period codes. The same numbers are passed to CenterAdapter as its period type, parsed from
     * the period controls' view tags, and embedded in chart view tags.
     */
    public static final int PERIOD_DAY = 0;
    public static final int PERIOD_WEEK = 1;
    public static final int PERIOD_MONTH = 2;
    /**
     * Preference key under which activityReceiver stores the date it last reloaded for; a
     * different date triggers a full reload.
     */
    private static final String TODAY_DATE_PREF_KEY = "center_fragment.toady_date_prefs";
    /**
     * Length of the zero arrays from createEmptyDayArray; week and month views use index
     * WEEK_DAY_COUNT - 1, which is 6, as their default selected column.
     */
    private static final int WEEK_DAY_COUNT = 7;
    /**
     * Tab codes; they are saved in the instance state and decide the order of the data rows.
     */
    public static final int TAB_STEP = 0;
    public static final int TAB_SLEEP = 1;
    private static final String LOG_TAG = "DEBUG-WCL: " + CenterFragment.class.getSimpleName();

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

    /**
     * The four data rows; selectTab puts row n's icon, description and content at index n-1 of
     * dataIcons, dataDescViews and dataContentViews.
     */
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
     * Ad views, revealed only when showAd finds an image URL; the close button hides the whole ad
     * layout.
     */
    @Bind(R.id.ad_view)
    WebImageView mBanner;

    @Bind(R.id.ad_layout)
    View mAdLayout;

    @Bind(R.id.ad_close_button)
    ImageView closeImage;

    /**
     * Figures shown in the data rows; only showToastByIdWithDuration changes them, and
     * createDataItems formats them.
     */
    private int stepCount = 0;
    private float distanceKm = 0.0f;
    private int calories = 0;
    private int sleepMinutes = 0;
    /**
     * Each series is a list of chart pages whose last entry is the current period. Each page pairs
     * an int array, indexed by chart column, with its label pairs.
     */
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> stepDayData;
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> stepWeekData;
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> stepMonthData;
    /**
     * After loadData these are replaced by buildSleepChartData, so they have the same length and
     * labels as the matching step series.
     */
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> sleepDayData;
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> sleepWeekData;
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> sleepMonthData;
    /**
     * These point at the step or the sleep lists of the selected tab; selectTab assigns them and
     * the adapter is built from them.
     */
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> tabDayData;
    private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> tabWeekData;
    private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> tabMonthData;
    /**
     * Page-by-page pairs of step and sleep arrays, carrying the step labels, built in loadData.
     */
    private ArrayList<Pair<Pair<int[],int[]>,ArrayList<Pair<String,String>>>> mergedDayData;
    private ArrayList<Pair<Pair<int[],int[]>,ArrayList<Pair<String,String>>>> mergedWeekData;
    private ArrayList<Pair<Pair<int[],int[]>,ArrayList<Pair<String,String>>>> mergedMonthData;
    /**
     * Page labels from the step process; selectPeriod takes their size to set currentPageIndex to
     * the last page.
     */
    private ArrayList<ArrayList<String>> dayLabels;
    private ArrayList<ArrayList<String>> weekLabels;
    private ArrayList<ArrayList<String>> monthLabels;
    /**
     * Parallel row lists; entry i of each belongs to data row i.
     */
    private ArrayList<ImageView> dataIcons;
    private ArrayList<TextView> dataDescViews;
    private ArrayList<TextView> dataContentViews;
    /**
     * stepProcess or sleepProcess according to the tab; its getTodayIndex gives today's column in
     * the day arrays.
     */
    private CoreDataProcess currentProcess;
    StepDataProcess stepProcess;
    private SleepDataProcess sleepProcess;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set when the ad model reports status 3; showAd and toAd read it.
     */
    PedometerAdData adData;
    CenterAdapter pagerAdapter;
    Context context;
    /**
     * Given to the step singleton in onCreate and cleared in onDestroy. Once step loading finishes
     * it redraws the panel and rebuilds everything via loadData, which also resets the screen to
     * the step tab and day period.
     */
    private StepDataProcess.LoadOverCallback loadCallback = new StepDataProcess.LoadOverCallback() {
        @Override
        public void onLoadOver() {
            refreshPersonInfo();
            loadData();
        }
    };

    /**
     * Bound to the ad layout by the generated processor. The click event is recorded on every
     * click, but the web page opens only when ad data with a target URL exists, passed under the
     * "url" extra.
     */
    @ClickResponder(id = R.id.ad_layout)
    protected void toAd(View view) {
        UMengUtils.recordEvent("DataCenterClickAd");
        if (adData != null && adData.targetUrl != null) NV.open(this, CommonWebViewActivity.class, "url", adData.targetUrl);
    }

    /**
     * Current period code; selectTab resets it to PERIOD_DAY, and the period controls change it.
     */
    int periodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarController().setTitle("数据中心");
        getActionBarController().showBackButton();
        context = this;
        // The ad model loads independently of the chart data; only status 3 makes its data be cast
        // to PedometerAdData and shown.
        PedometerAdModel model = new PedometerAdModel(getApplication());
        model.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
            @Override
            public final void onModelStatusChanged(CYModel model, int status) {
                if (3 == status) {
                    adData = (PedometerAdData) model.getData();
                    showAd();
                }
            }
        });
        model.loadData();

        // Must run before any bound field is used; refreshPersonInfo and loadData below depend on
        // it.
        ButterKnife.bind(this);

        // loadData reads from these singletons right away, and the callback rebuilds the screen
        // again when step loading completes.
        stepProcess = StepDataProcess.getInstance();
        stepProcess.setLoadOverCallback(loadCallback);
        sleepProcess = SleepDataProcess.getInstance();
        broadcastManager = LocalBroadcastManager.getInstance(GarsavioApp.getAppContext());

        mRlPersonInfo.setClickable(true);
        refreshPersonInfo();
        loadData();
        // Saved state is applied after loadData, which always starts on the step tab. A saved
        // sleep tab is therefore selected again, and a hidden settings block is hidden again along
        // with its lines.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("arg_hide_info_settings", false)) {
                hideInfoSettings();
            }
            // A missing key reads as 0, which is TAB_STEP, so nothing changes.
            if (savedInstanceState.getInt("arg_selected_data_type") == CenterActivity.TAB_SLEEP) {
                selectSleepTab();
            }
        }
    }

    /**
     * Expects adData to be non-null, and does nothing without an image URL. Otherwise it records
     * an impression event, reveals the layout, banner and close button, and loads the image.
     * Closing hides the whole ad layout, and only another showAd call reveals it again.
     */
    private void showAd() {
        if (adData.imageUrl == null) return;
        UMengUtils.recordEvent("DataCenterShowAd");
        mAdLayout.setVisibility(View.VISIBLE);
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setImageURL(adData.imageUrl, context);
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                mAdLayout.setVisibility(View.GONE);
            }
        });
    }

    private void loadAd() {
        PedometerAdModel model = new PedometerAdModel(getApplication());
        model.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
            @Override
            public final void onModelStatusChanged(CYModel model, int status) {
                if (3 == status) {
                    adData = (PedometerAdData) model.getData();
                    showAd();
                }
            }
        });
        model.loadData();
    }

    private static Resources getAppResources() {
        return GarsavioApp.getAppContext().getResources();
    }

    private void reloadData() {
        refreshPersonInfo();
        loadData();
    }

    /**
     * Hides the info-setting block and both divider lines together. onSaveInstanceState checks
     * only the block's visibility, and restoring through this method hides the lines as well.
     */
    private void hideInfoSettings() {
        mFlInfoSetting.setVisibility(View.GONE);
        mVLine1.setVisibility(View.GONE);
        mVLine2.setVisibility(View.GONE);
    }

    /**
     * Loads the chart data and pairs every step entry with the sleep entry of the same period.
     */
    final void loadData() {
        // Step series and labels are read from the step process again on every call.
        stepDayData = stepProcess.getDayData();
        stepMonthData = stepProcess.getMonthData();
        stepWeekData = stepProcess.getWeekData();
        dayLabels = stepProcess.getDayLabels();
        weekLabels = stepProcess.getWeekLabels();
        monthLabels = stepProcess.getMonthLabels();


        sleepDayData = sleepProcess.getDayData();
        sleepMonthData = sleepProcess.getMonthData();
        sleepWeekData = sleepProcess.getWeekData();
        mergedDayData = new ArrayList<Pair<Pair<int[],int[]>,ArrayList<Pair<String,String>>>>();
        // Both lists are reversed in place so that index 0 is the newest page, and pairing by
        // index then aligns the two series at their newest end. Example: step pages [A,B,C] and
        // sleep pages [Y,Z] become [C,B,A] and [Z,Y], giving the pairs (C,Z), (B,Y) and (A,zeros).
        Collections.reverse(stepDayData);
        Collections.reverse(sleepDayData);
        // The step list decides the length: sleep pages beyond the step count are dropped, and
        // step pages without a sleep page get zeros.
        for (int i = 0;i < stepDayData.size();i++) {
            Pair<int[], ArrayList<Pair<String, String>>> tmp;
            tmp = stepDayData.get(i);
            if (i < sleepDayData.size()) {
                Pair<int[], ArrayList<Pair<String, String>>> tmp_sleep = sleepDayData.get(i);
                Pair<int[],int[]> data_step_pair = Pair.create(tmp.first,tmp_sleep.first);
                ArrayList<Pair<String,String>> labels = tmp.second;
                mergedDayData.add(Pair.create(data_step_pair,labels));
            }
            else {
                // A step page older than every sleep page gets a seven-element zero array as its
                // sleep values.
                Pair<int[], int[]> data_step_pair = Pair.create(tmp.first, CenterActivity.createEmptyDayArray());
                ArrayList<Pair<String, String>> labels = tmp.second;
                mergedDayData.add(Pair.create(data_step_pair, labels));
            }
        }
        // Restores both source lists to their original order and flips the merged list to match.
        // The example ends as (A,zeros), (B,Y), (C,Z), with the current page last.
        Collections.reverse(stepDayData);
        Collections.reverse(sleepDayData);
        Collections.reverse(mergedDayData);
        // Week pages are merged the same way; a week without sleep data also gets a seven-element
        // zero array.
        mergedWeekData = new ArrayList<Pair<Pair<int[],int[]>,ArrayList<Pair<String,String>>>>();
        Collections.reverse(stepWeekData);
        Collections.reverse(sleepWeekData);
        for (int i = 0;i < stepWeekData.size();i++) {
            Pair<int[], ArrayList<Pair<String, String>>> tmp;
            tmp = stepWeekData.get(i);
            if (i < sleepWeekData.size()) {
                Pair<int[], ArrayList<Pair<String, String>>> tmp_sleep = sleepWeekData.get(i);
                Pair<int[],int[]> data_step_pair = Pair.create(tmp.first, tmp_sleep.first);
                ArrayList<Pair<String,String>> labels = tmp.second;
                mergedWeekData.add(Pair.create(data_step_pair, labels));
            }
            else {
                Pair<int[], int[]> data_step_pair = Pair.create(tmp.first, CenterActivity.createEmptyDayArray());
                ArrayList<Pair<String, String>> labels = tmp.second;
                mergedWeekData.add(Pair.create(data_step_pair, labels));
            }
        }
        Collections.reverse(stepWeekData);
        Collections.reverse(sleepWeekData);
        Collections.reverse(mergedWeekData);
        // Month pages follow the same reverse, pair and reverse steps.
        mergedMonthData = new ArrayList<Pair<Pair<int[],int[]>,ArrayList<Pair<String,String>>>>();
        Collections.reverse(stepMonthData);
        Collections.reverse(sleepMonthData);
        for (int i = 0;i < stepMonthData.size();i++) {
            Pair<int[], ArrayList<Pair<String, String>>> tmp;
            tmp = stepMonthData.get(i);
            if (i < sleepMonthData.size()) {
                Pair<int[], ArrayList<Pair<String, String>>> tmp_sleep = sleepMonthData.get(i);
                Pair<int[],int[]> data_step_pair = Pair.create(tmp.first, tmp_sleep.first);
                ArrayList<Pair<String,String>> labels = tmp.second;
                mergedMonthData.add(Pair.create(data_step_pair, labels));
            }
            else {
                Pair<int[], int[]> data_step_pair = Pair.create(tmp.first, CenterActivity.createEmptyDayArray());
                ArrayList<Pair<String, String>> labels = tmp.second;
                mergedMonthData.add(Pair.create(data_step_pair, labels));
            }
        }
        Collections.reverse(stepMonthData);
        Collections.reverse(sleepMonthData);
        Collections.reverse(mergedMonthData);
        // Replaces the sleep lists with lists cut from the merged data, so each sleep page lines
        // up with the step page at the same index.
        buildSleepChartData();

        // Always lands on the step tab with the day period; onCreate selects the sleep tab
        // afterward when restoring.
        selectStepTab();

        // setOnClickListener replaces any earlier listener, so repeated loadData calls do not
        // stack tab handlers.
        mTabStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                selectStepTab();
            }
        });
        mTabSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                selectSleepTab();
            }
        });
    }

    private void selectStepTab() {
        selectTab(TAB_STEP);
    }

    private void selectSleepTab() {
        selectTab(TAB_SLEEP);
    }

    private int selectedTab;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Rebuilds the whole chart area for a tab. It resets the period to day, marks the tab, points
     * the tab series at step or sleep data, and refreshes the rows. It then creates a new adapter
     * showing the last page, swaps in one page-change listener, and finally applies the period
     * through selectPeriod.
     */
    final void selectTab(int tab) {
        periodType = PERIOD_DAY;
        selectedTab = tab;


        // Both tabs are enabled and then the chosen one is disabled, so the disabled tab marks the
        // selection and ignores further taps.
        mTabSleep.setEnabled(true);
        mTabStep.setEnabled(true);

        switch (tab) {
            case TAB_STEP:
                UMengUtils.recordEvent("CenterClickStepTab");
                mTabStep.setEnabled(false);
                tabDayData = stepDayData;
                tabWeekData = stepWeekData;
                tabMonthData = stepMonthData;
                currentProcess = stepProcess;
                break;
            case TAB_SLEEP:
                UMengUtils.recordEvent("CenterClickSleepTab");
                mTabSleep.setEnabled(false);
                tabDayData = sleepDayData;
                tabWeekData = sleepWeekData;
                tabMonthData = sleepMonthData;
                currentProcess = sleepProcess;
                break;
            // Any other value leaves the earlier tab series and process in place, with both tabs
            // enabled.
            default:
                break;
        }

        mTvNoChartData.setVisibility(GONE_VISIBILITY);

        // Fresh parallel lists in row order 1 to 4; bindDataItems writes item i into entry i of
        // each list.
        dataIcons = new ArrayList<ImageView>();
        dataDescViews = new ArrayList<TextView>();
        dataContentViews = new ArrayList<TextView>();

        dataIcons.add(mIvDataType1);
        dataDescViews.add(mTvDataDesc1);
        dataContentViews.add(mTvDataContent1);

        dataIcons.add(mIvDataType2);
        dataDescViews.add(mTvDataDesc2);
        dataContentViews.add(mTvDataContent2);

        dataIcons.add(mIvDataType3);
        dataDescViews.add(mTvDataDesc3);
        dataContentViews.add(mTvDataContent3);

        dataIcons.add(mIvDataType4);
        dataDescViews.add(mTvDataDesc4);
        dataContentViews.add(mTvDataContent4);

        ArrayList<CenterFragment.DataItem> dataItems = createDataItems();
        bindDataItems(dataItems);

        // The period comes from the clicked view's tag, so one listener class serves all three
        // controls.
        mRlPeriodDay.setOnClickListener(new CursorOnClickListener());
        mRlPeriodWeek.setOnClickListener(new CursorOnClickListener());
        mRlPeriodMonth.setOnClickListener(new CursorOnClickListener());

        LayoutInflater layoutInflater = LayoutInflater.from(GarsavioApp.getAppContext());
    	// periodType was set to PERIOD_DAY at the top, so the day case runs here.
    	switch (periodType) {
            case PERIOD_DAY:
                pagerAdapter = new CenterAdapter(layoutInflater, tabDayData, CenterActivity.this, 0, dayLabels, selectedTab);
                break;
            case PERIOD_WEEK:
                pagerAdapter = new CenterAdapter(layoutInflater, tabWeekData, CenterActivity.this, 1, weekLabels, selectedTab);
                break;
            case PERIOD_MONTH:
                pagerAdapter = new CenterAdapter(layoutInflater, tabMonthData, CenterActivity.this, 2, monthLabels, selectedTab);
                break;
            default:
                pagerAdapter = new CenterAdapter(layoutInflater, tabDayData, CenterActivity.this, 0, dayLabels, selectedTab);
                break;
        }
        mVpContainer.setAdapter(pagerAdapter);

        // Jumps to the last page, which holds the current period; with 5 pages this is index 4.
        mVpContainer.setCurrentItem(pagerAdapter.getCount() - 1);
        int pageIndex = mVpContainer.getCurrentItem();
        // The rows are filled only when day data exists. The values come from today's column of
        // the day page at that index, taken from the step and sleep day lists whatever the tab.
        if (tabDayData != null && tabDayData.size() != 0)
            showToastByIdWithDuration(stepDayData.get(pageIndex).first[currentProcess.getTodayIndex()], sleepDayData.get(pageIndex).first[currentProcess.getTodayIndex()]);

        pagerAdapter.setSelectedIndex(currentProcess.getTodayIndex());
        // The earlier listener is removed before the new one is created, so repeated selectTab
        // calls leave a single listener from this method on the pager.
        mVpContainer.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Remembered so that onCurIndexChanged reads the page the user is on.
                currentPageIndex = i;
                if (periodType == PERIOD_DAY)//daily
                {
                    // The chart view is found by a tag made of "StepChartView", the adapter's
                    // period type and the page index, for example "StepChartView04" for day period
                    // page 4. A null result only skips re-selecting the column.
                    StepChartView chartView = (StepChartView) mVpContainer.findViewWithTag("StepChartView" + pagerAdapter.getPeriodType() + mVpContainer.getCurrentItem());
                    int curType = stepProcess.getTodayIndex();
                    // On the newest day page, a column carried over from an older page is pulled
                    // back to today's column. Example: today's index 3 and selected column 5 give
                    // 3.
                    if (i == tabDayData.size()-1 && selectedDataType > curType)
                        selectedDataType = curType;
                    showToastByIdWithDuration(stepDayData.get(i).first[selectedDataType],sleepDayData.get(i).first[selectedDataType]);

                    if(chartView != null){
                        chartView.selectIndex(selectedDataType);
                    }
                } else if (periodType == PERIOD_WEEK) {
                    // Week and month pages keep the chosen column and show its values from page i
                    // of that period's step and sleep lists.
                    StepChartView chartView = (StepChartView) mVpContainer.findViewWithTag("StepChartView" + pagerAdapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (chartView != null) {
                        chartView.selectIndex(selectedDataType);
                    }
                    showToastByIdWithDuration(stepWeekData.get(i).first[selectedDataType],sleepWeekData.get(i).first[selectedDataType]);
                } else if (periodType == PERIOD_MONTH) {
                    StepChartView chartView = (StepChartView) mVpContainer.findViewWithTag("StepChartView" + pagerAdapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (chartView != null)
                        chartView.selectIndex(selectedDataType);
                    showToastByIdWithDuration(stepMonthData.get(i).first[selectedDataType],sleepMonthData.get(i).first[selectedDataType]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        mVpContainer.addOnPageChangeListener(pageChangeListener);

        selectPeriod(periodType);
    }

    private void refreshStepTabs() {
        stepDayData = stepProcess.getDayData();
        stepMonthData = stepProcess.getMonthData();
        stepWeekData = stepProcess.getWeekData();
        dayLabels = stepProcess.getDayLabels();
        weekLabels = stepProcess.getWeekLabels();
        monthLabels = stepProcess.getMonthLabels();
    }

    private void refreshSleepTabs() {
        sleepDayData = sleepProcess.getDayData();
        sleepMonthData = sleepProcess.getMonthData();
        sleepWeekData = sleepProcess.getWeekData();
    }

    private void computeMergedData() {
        stepDayData = stepProcess.getDayData();
        stepMonthData = stepProcess.getMonthData();
        stepWeekData = stepProcess.getWeekData();
        dayLabels = stepProcess.getDayLabels();
        weekLabels = stepProcess.getWeekLabels();
        monthLabels = stepProcess.getMonthLabels();

        sleepDayData = sleepProcess.getDayData();
        sleepMonthData = sleepProcess.getMonthData();
        sleepWeekData = sleepProcess.getWeekData();
        mergedDayData = new ArrayList<Pair<Pair<int[],int[]>,ArrayList<Pair<String,String>>>>();
        Collections.reverse(stepDayData);
        Collections.reverse(sleepDayData);
        for (int i = 0;i < stepDayData.size();i++) {
            Pair<int[], ArrayList<Pair<String, String>>> tmp;
            tmp = stepDayData.get(i);
            if (i < sleepDayData.size()) {
                Pair<int[], ArrayList<Pair<String, String>>> tmp_sleep = sleepDayData.get(i);
                Pair<int[],int[]> data_step_pair = Pair.create(tmp.first,tmp_sleep.first);
                ArrayList<Pair<String,String>> labels = tmp.second;
                mergedDayData.add(Pair.create(data_step_pair,labels));
            }
            else {
                Pair<int[], int[]> data_step_pair = Pair.create(tmp.first, CenterActivity.createEmptyDayArray());
                ArrayList<Pair<String, String>> labels = tmp.second;
                mergedDayData.add(Pair.create(data_step_pair, labels));
            }
        }
        Collections.reverse(stepDayData);
        Collections.reverse(sleepDayData);
        Collections.reverse(mergedDayData);
        mergedWeekData = new ArrayList<Pair<Pair<int[],int[]>,ArrayList<Pair<String,String>>>>();
        Collections.reverse(stepWeekData);
        Collections.reverse(sleepWeekData);
        for (int i = 0;i < stepWeekData.size();i++) {
            Pair<int[], ArrayList<Pair<String, String>>> tmp;
            tmp = stepWeekData.get(i);
            if (i < sleepWeekData.size()) {
                Pair<int[], ArrayList<Pair<String, String>>> tmp_sleep = sleepWeekData.get(i);
                Pair<int[],int[]> data_step_pair = Pair.create(tmp.first, tmp_sleep.first);
                ArrayList<Pair<String,String>> labels = tmp.second;
                mergedWeekData.add(Pair.create(data_step_pair, labels));
            }
            else {
                Pair<int[], int[]> data_step_pair = Pair.create(tmp.first, CenterActivity.createEmptyDayArray());
                ArrayList<Pair<String, String>> labels = tmp.second;
                mergedWeekData.add(Pair.create(data_step_pair, labels));
            }
        }
        Collections.reverse(stepWeekData);
        Collections.reverse(sleepWeekData);
        Collections.reverse(mergedWeekData);
        mergedMonthData = new ArrayList<Pair<Pair<int[],int[]>,ArrayList<Pair<String,String>>>>();
        Collections.reverse(stepMonthData);
        Collections.reverse(sleepMonthData);
        for (int i = 0;i < stepMonthData.size();i++) {
            Pair<int[], ArrayList<Pair<String, String>>> tmp;
            tmp = stepMonthData.get(i);
            if (i < sleepMonthData.size()) {
                Pair<int[], ArrayList<Pair<String, String>>> tmp_sleep = sleepMonthData.get(i);
                Pair<int[],int[]> data_step_pair = Pair.create(tmp.first, tmp_sleep.first);
                ArrayList<Pair<String,String>> labels = tmp.second;
                mergedMonthData.add(Pair.create(data_step_pair, labels));
            }
            else {
                Pair<int[], int[]> data_step_pair = Pair.create(tmp.first, CenterActivity.createEmptyDayArray());
                ArrayList<Pair<String, String>> labels = tmp.second;
                mergedMonthData.add(Pair.create(data_step_pair, labels));
            }
        }
        Collections.reverse(stepMonthData);
        Collections.reverse(sleepMonthData);
        Collections.reverse(mergedMonthData);

    }

    /**
     * Builds new sleep lists from the merged data, taking each page's sleep array together with
     * the step labels.
     */
    private void buildSleepChartData() {
        ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> sleep_day_data, sleep_week_data, sleep_month_data;
        sleep_day_data = new ArrayList<Pair<int[], ArrayList<Pair<String, String>>>>();
        sleep_week_data = new ArrayList<Pair<int[], ArrayList<Pair<String, String>>>>();
        sleep_month_data = new ArrayList<Pair<int[], ArrayList<Pair<String, String>>>>();
        for (int i = 0;i < mergedDayData.size();i++) {
            Pair<int[],ArrayList<Pair<String,String>>> tmp = Pair.create(mergedDayData.get(i).first.second,mergedDayData.get(i).second);
            sleep_day_data.add(tmp);
        }
        for (int i = 0;i < mergedWeekData.size();i++) {
            Pair<int[],ArrayList<Pair<String,String>>> tmp = Pair.create(mergedWeekData.get(i).first.second,mergedWeekData.get(i).second);
            sleep_week_data.add(tmp);
        }
        for (int i = 0;i < mergedMonthData.size();i++) {
            Pair<int[],ArrayList<Pair<String,String>>> tmp = Pair.create(mergedMonthData.get(i).first.second,mergedMonthData.get(i).second);
            sleep_month_data.add(tmp);
        }
        // The sleep fields now point at these new lists, so later set calls in updateSleepToday
        // change these lists.
        sleepDayData = sleep_day_data;
        sleepWeekData = sleep_week_data;
        sleepMonthData = sleep_month_data;

    }

    /**
     * Returns a seven-element array of zeros, used as the sleep values for step pages that have no
     * matching sleep page in any period.
     */
    private static int[] createEmptyDayArray(){
        int[] result = new int[WEEK_DAY_COUNT];
        for(int i = 0; i < WEEK_DAY_COUNT; i++){
            result[i] = 0;
        }
        return result;
    }

    private void rebuildPager() {
        mTvNoChartData.setVisibility(GONE_VISIBILITY);

        dataIcons = new ArrayList<ImageView>();
        dataDescViews = new ArrayList<TextView>();
        dataContentViews = new ArrayList<TextView>();

        dataIcons.add(mIvDataType1);
        dataDescViews.add(mTvDataDesc1);
        dataContentViews.add(mTvDataContent1);

        dataIcons.add(mIvDataType2);
        dataDescViews.add(mTvDataDesc2);
        dataContentViews.add(mTvDataContent2);

        dataIcons.add(mIvDataType3);
        dataDescViews.add(mTvDataDesc3);
        dataContentViews.add(mTvDataContent3);

        dataIcons.add(mIvDataType4);
        dataDescViews.add(mTvDataDesc4);
        dataContentViews.add(mTvDataContent4);

        ArrayList<CenterFragment.DataItem> dataItems = createDataItems();
        bindDataItems(dataItems);

        mRlPeriodDay.setOnClickListener(new CursorOnClickListener());
        mRlPeriodWeek.setOnClickListener(new CursorOnClickListener());
        mRlPeriodMonth.setOnClickListener(new CursorOnClickListener());

        LayoutInflater layoutInflater = LayoutInflater.from(GarsavioApp.getAppContext());
        switch (periodType) {
            case PERIOD_DAY:
                pagerAdapter = new CenterAdapter(layoutInflater, tabDayData, CenterActivity.this, 0, dayLabels, selectedTab);
                break;
            case PERIOD_WEEK:
                pagerAdapter = new CenterAdapter(layoutInflater, tabWeekData, CenterActivity.this, 1, weekLabels, selectedTab);
                break;
            case PERIOD_MONTH:
                pagerAdapter = new CenterAdapter(layoutInflater, tabMonthData, CenterActivity.this, 2, monthLabels, selectedTab);
                break;
            default:
                pagerAdapter = new CenterAdapter(layoutInflater, tabDayData, CenterActivity.this, 0, dayLabels, selectedTab);
                break;
        }
        mVpContainer.setAdapter(pagerAdapter);

        mVpContainer.setCurrentItem(pagerAdapter.getCount() - 1);
        int pageIndex = mVpContainer.getCurrentItem();
        if (tabDayData != null && tabDayData.size() != 0)
            showToastByIdWithDuration(stepDayData.get(pageIndex).first[currentProcess.getTodayIndex()], sleepDayData.get(pageIndex).first[currentProcess.getTodayIndex()]);

        pagerAdapter.setSelectedIndex(currentProcess.getTodayIndex());
        mVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPageIndex = i;
                if (periodType == PERIOD_DAY)//daily
                {
                    showToastByIdWithDuration(stepDayData.get(i).first[selectedDataType],sleepDayData.get(i).first[selectedDataType]);
                    StepChartView chartView = (StepChartView) mVpContainer.findViewWithTag("StepChartView" + pagerAdapter.getPeriodType() + mVpContainer.getCurrentItem());
                    int curType = stepProcess.getTodayIndex();
                    if (i == tabDayData.size()-1 && selectedDataType > curType)
                        selectedDataType = curType;

                    if(chartView != null){
                        chartView.selectIndex(selectedDataType);
                    }
                } else if (periodType == PERIOD_WEEK) {
                    StepChartView chartView = (StepChartView) mVpContainer.findViewWithTag("StepChartView" + pagerAdapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (chartView != null) {
                        chartView.selectIndex(selectedDataType);
                    }
                    showToastByIdWithDuration(stepWeekData.get(i).first[selectedDataType],sleepWeekData.get(i).first[selectedDataType]);
                } else if (periodType == PERIOD_MONTH) {
                    StepChartView chartView = (StepChartView) mVpContainer.findViewWithTag("StepChartView" + pagerAdapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (chartView != null)
                        chartView.selectIndex(selectedDataType);
                    showToastByIdWithDuration(stepMonthData.get(i).first[selectedDataType],sleepMonthData.get(i).first[selectedDataType]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    private void initDataViews() {
        dataIcons = new ArrayList<ImageView>();
        dataDescViews = new ArrayList<TextView>();
        dataContentViews = new ArrayList<TextView>();

        dataIcons.add(mIvDataType1);
        dataDescViews.add(mTvDataDesc1);
        dataContentViews.add(mTvDataContent1);

        dataIcons.add(mIvDataType2);
        dataDescViews.add(mTvDataDesc2);
        dataContentViews.add(mTvDataContent2);

        dataIcons.add(mIvDataType3);
        dataDescViews.add(mTvDataDesc3);
        dataContentViews.add(mTvDataContent3);

        dataIcons.add(mIvDataType4);
        dataDescViews.add(mTvDataDesc4);
        dataContentViews.add(mTvDataContent4);

        ArrayList<CenterFragment.DataItem> dataItems = createDataItems();
        bindDataItems(dataItems);
    }

    /**
     * The loop is bounded by the item count, which is at most four here. An empty list leaves all
     * rows as they were.
     */
    private void bindDataItems(ArrayList<CenterFragment.DataItem> dataItems) {
        for (int i = 0; i < dataItems.size(); i++) {
            dataIcons.get(i).setImageResource(dataItems.get(i).getIconRes());
            dataDescViews.get(i).setText(dataItems.get(i).getTitle());
            dataContentViews.get(i).setText(dataItems.get(i).getValue());
        }
    }

    /**
     * Writes today's live step count into the newest day page, then shifts the newest week and
     * month totals by the same difference.
     */
    private void updateStepToday() {
        Pair<int[], ArrayList<Pair<String, String>>> dayResult;
        int[] tmp;
        ArrayList<Pair<String, String>> tmpLabels;
        // Requires non-empty day, week and month lists, since get(size - 1) throws on an empty
        // list. Arrays are changed in place, and set re-wraps the same array in a new Pair.
        dayResult = stepDayData.get(stepDayData.size() - 1);
        tmp = dayResult.first;
        tmpLabels = dayResult.second;
        // The stored value is kept to work out how far the live count has moved.
        int tmpStep = tmp[stepProcess.getTodayIndex()];
        tmp[stepProcess.getTodayIndex()] = StepCounterManager.getInstance().getTodaySteps();
        stepDayData.set(stepDayData.size() - 1, Pair.create(tmp, tmpLabels));

        // Apply today's change to the current week and month totals as well
        int changedValue = tmp[stepProcess.getTodayIndex()] - tmpStep;
        // Example: a stored 4000 and a live 4500 give a change of 500, so a week array ending in
        // 20000 ends in 20500, and the month's last value also rises by 500.
        dayResult = stepWeekData.get(stepWeekData.size() - 1);
        tmp = dayResult.first;
        tmpLabels = dayResult.second;
        tmp[tmp.length - 1] = tmp[tmp.length - 1] + changedValue;
        stepWeekData.set(stepWeekData.size() - 1, Pair.create(tmp, tmpLabels));

        dayResult = stepMonthData.get(stepMonthData.size() - 1);
        tmp = dayResult.first;
        tmpLabels = dayResult.second;
        tmp[tmp.length - 1] = changedValue + tmp[tmp.length - 1];
        stepMonthData.set(stepMonthData.size() - 1, Pair.create(tmp, tmpLabels));
    }

    /**
     * Applies the same patch to the sleep series using SleepManager's count. A live count below
     * the stored one gives a negative change, which lowers the week and month totals.
     */
    private void updateSleepToday(){
        Pair<int[], ArrayList<Pair<String, String>>> dayResult;
        int[] tmp;
        ArrayList<Pair<String, String>> tmpLabels;

        dayResult = sleepDayData.get(sleepDayData.size() - 1);
        tmp = dayResult.first;
        tmpLabels = dayResult.second;
        int tmpSleep = tmp[sleepProcess.getTodayIndex()];
        tmp[sleepProcess.getTodayIndex()] = SleepManager.getInstance().getSleepCount();
        sleepDayData.set(sleepDayData.size() - 1, Pair.create(tmp, tmpLabels));

        int changedValue = tmp[sleepProcess.getTodayIndex()] - tmpSleep;
        dayResult = sleepWeekData.get(sleepWeekData.size() - 1);
        tmp = dayResult.first;
        tmpLabels = dayResult.second;
        tmp[tmp.length - 1] = tmp[tmp.length - 1] + changedValue;
        sleepWeekData.set(sleepWeekData.size() - 1, Pair.create(tmp, tmpLabels));

        dayResult = sleepMonthData.get(sleepMonthData.size() - 1);
        tmp = dayResult.first;
        tmpLabels = dayResult.second;
        tmp[tmp.length - 1] = changedValue + tmp[tmp.length - 1];
        sleepMonthData.set(sleepMonthData.size() - 1, Pair.create(tmp, tmpLabels));

    }

    /**
     * Redraws the panel on every resume. Each receiver is unregistered before it is registered, so
     * repeated resumes keep one registration each; they stay registered past onStop until
     * onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPersonInfo();
        broadcastManager.unregisterReceiver(personInfoReceiver);
        broadcastManager.unregisterReceiver(activityReceiver);
        broadcastManager.registerReceiver(personInfoReceiver, new IntentFilter("person_info_update_filter"));
        broadcastManager.registerReceiver(activityReceiver, new IntentFilter("activity_switch_center"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("arg_selected_data_type", selectedTab);
        // Saves only whether the settings block is gone; restoring through hideInfoSettings also
        // hides the divider lines.
        outState.putBoolean("arg_hide_info_settings", mFlInfoSetting.getVisibility() == View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy(){
        // Clearing the callback stops the step singleton from holding this activity or calling
        // loadData on it after destruction.
        super.onDestroy();
        broadcastManager.unregisterReceiver(personInfoReceiver);
        broadcastManager.unregisterReceiver(activityReceiver);
        stepProcess.setLoadOverCallback(null);
    }

    /**
     * Registered in onResume for "person_info_update_filter"; it only redraws the person panel.
     */
    final BroadcastReceiver personInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPersonInfo();
        }
    };

    /**
     * Registered in onResume for "activity_switch_center".
     */
    final BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String todayDate = StepCounterManager.getInstance().getDailyData().date;
            // Before the first save the stored value is null, which never equals a date string, so
            // the first broadcast always reloads.
            Object lastStoredDate = PreferenceUtils.getPreference(GarsavioApp.getAppContext(), TODAY_DATE_PREF_KEY);
            // The day has changed since the last refresh, so the stored series are reloaded
            if (!todayDate.equals(lastStoredDate)) {
                // The reload runs before the patch below, and the stored date then makes later
                // broadcasts on the same day skip it.
                stepProcess.reload();
                sleepProcess.reload();
                PreferenceUtils.set(GarsavioApp.getAppContext(), TODAY_DATE_PREF_KEY, todayDate);
            }

            // Both patches run on every broadcast, writing into the series held by this activity.
            updateStepToday();
            updateSleepToday();
            // Setting the adapter again after updateData rebuilds its pages, and the pager then
            // jumps to the newest page. The rows show today's column for the day period, or the
            // last column, index 6, for week and month.
            if (periodType == PERIOD_DAY) {
                pagerAdapter.updateData(tabDayData);
                mVpContainer.setAdapter(pagerAdapter);
                mVpContainer.setCurrentItem(pagerAdapter.getCount() - 1);
            	showToastByIdWithDuration(stepDayData.get(mVpContainer.getCurrentItem()).first[currentProcess.getTodayIndex()],sleepDayData.get(mVpContainer.getCurrentItem()).first[currentProcess.getTodayIndex()]);
            }
            else if(periodType == PERIOD_WEEK){
                pagerAdapter.updateData(tabWeekData);
                mVpContainer.setAdapter(pagerAdapter);
                mVpContainer.setCurrentItem(pagerAdapter.getCount() - 1);
                showToastByIdWithDuration(stepWeekData.get(mVpContainer.getCurrentItem()).first[WEEK_DAY_COUNT - 1],sleepWeekData.get(mVpContainer.getCurrentItem()).first[WEEK_DAY_COUNT - 1]);
            }
            else if(periodType == PERIOD_MONTH){
                pagerAdapter.updateData(tabMonthData);
                mVpContainer.setAdapter(pagerAdapter);
                mVpContainer.setCurrentItem(pagerAdapter.getCount() - 1);
                showToastByIdWithDuration(stepMonthData.get(mVpContainer.getCurrentItem()).first[WEEK_DAY_COUNT - 1],sleepMonthData.get(mVpContainer.getCurrentItem()).first[WEEK_DAY_COUNT - 1]);
            }
        }
    };

    /**
     * Picks one of four panel states, checked in this order: WeChat app absent, not logged in,
     * logged in without a profile, full profile. Each state installs its own click action,
     * replacing the earlier one.
     */
    final void refreshPersonInfo() {
        boolean isLogin = User.getInstance().isLoggedIn();
        boolean hasInfo = UserInfoManager.hasUserInfo();
        // Checked first, so without the WeChat app even a logged-in user sees the logged-out
        // panel, and a tap only shows a toast.
        if(!WXSharePlatform.isWXAppInstalled(GarsavioApp.getAppContext())){
            mIvPersonGender.setImageResource(R.drawable.dc_figure_no_gender);
            mNoInfoText.setText(GarsavioApp.getAppContext().getResources().getString(R.string.person_no_login_prompt));
            mRlLoginInfo.setVisibility(View.INVISIBLE);
            mRlLogoutInfo.setVisibility(View.VISIBLE);
            mRlPersonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    showNoWeixinToast();
                }
            });
        } else if (!isLogin) {
            mIvPersonGender.setImageResource(R.drawable.dc_figure_no_gender);
            mNoInfoText.setText(GarsavioApp.getAppContext().getResources().getString(R.string.person_no_login_prompt));
            mRlLoginInfo.setVisibility(View.INVISIBLE);
            mRlLogoutInfo.setVisibility(View.VISIBLE);
            mRlPersonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    loginWithWechat();
                }
            });
            // Recorded on every refresh made while logged out, not on tap.
            UMengUtils.recordEvent("LoginFromCenter");
        }
        else if(!hasInfo){
            // Only the prompt text and panel visibility change here; the gender figure and name
            // views keep what they showed before.
            mNoInfoText.setText(GarsavioApp.getAppContext().getResources().getString(R.string.person_login_no_info));
            mRlLoginInfo.setVisibility(View.VISIBLE);
            mRlLogoutInfo.setVisibility(View.INVISIBLE);
            mRlPersonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    openArchivesFromLogin();
                }
            });
        }
        else{
            mRlLoginInfo.setVisibility(View.VISIBLE);
            mRlLogoutInfo.setVisibility(View.INVISIBLE);
            mRlPersonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // 修改个人信息入口
                    openArchivesFromInfo();
                }
            });
            // The default name is set first and replaced only by a non-empty nickname.
            mTvPersonName.setText(GarsavioApp.getAppContext().getResources().getText(R.string.center_person_name_def));
            String personName = User.getInstance().getNickname();
            if (!personName.isEmpty()) {
                mTvPersonName.setText(personName);
            }

            // Gender 1 shows the female images and 0 the male ones. Any other value shows the
            // neutral figure and leaves the small gender icon unchanged.
            if (UserInfoManager.getGender() == 1) {
                mIvPersonGender.setImageResource(R.drawable.dc_figure_female);
                mIvPersonGenderIcon.setImageResource(R.drawable.dc_icon_female);
            } else if (UserInfoManager.getGender() == 0) {
                mIvPersonGender.setImageResource(R.drawable.dc_figure_male);
                mIvPersonGenderIcon.setImageResource(R.drawable.dc_icon_male);
            } else {
                mIvPersonGender.setImageResource(R.drawable.dc_figure_no_gender);
            }
            // Weight is cast to int, dropping the fraction: 65.8 becomes "65kg". Height is
            // appended unchanged.
            int weightValue = (int) UserInfoManager.getWeight();
            mTvPersonWeight.setText(String.valueOf(weightValue + "kg"));
            mTvPersonHeight.setText(String.valueOf(UserInfoManager.getHeight() + "cm"));
        }
    }

    private static void showNoWeixinToast(){
        ToastHelper.getInstance().show(GarsavioApp.getAppContext().getResources().getString(R.string.no_weixin_app));
    }

    /**
     * Only a successful login redraws the panel; start and failure leave it as it is.
     */
    private void loginWithWechat(){
        WechatAccountUtils.bindWechatWithCallback(new WechatAccountUtils.LoginSuccess() {
            @Override
            public final void onLoginStart() {

            }

            @Override
            public final void onLoginSucceed() {
                refreshPersonInfo();
            }

            @Override
            public final void onLoginFailed() {

            }
        }, this);
    }

    /**
     * Opens the archives flow with the DATA_CENTER login position; the no-profile state reaches it
     * through this method and the full-profile state through the next.
     */
    private void openArchivesFromLogin() {
        ArchivesManager.getInstance().fetchArchives(this, OtherConsts.LoginPosition.DATA_CENTER);
    }

    private void openArchivesFromInfo() {
        ArchivesManager.getInstance().fetchArchives(this, OtherConsts.LoginPosition.DATA_CENTER);
    }

    private void loginWithWechatRetry() {
        WechatAccountUtils.bindWechatWithCallback(new WechatAccountUtils.LoginSuccess() {
            @Override
            public final void onLoginStart() {

            }

            @Override
            public final void onLoginSucceed() {
                refreshPersonInfo();
            }

            @Override
            public final void onLoginFailed() {

            }
        },this);
    }

    private void setupPagerWithInflater(LayoutInflater layoutInflater) {
        switch (periodType) {
            case PERIOD_DAY:
                pagerAdapter = new CenterAdapter(layoutInflater, tabDayData, CenterActivity.this, 0, dayLabels, selectedTab);
                break;
            case PERIOD_WEEK:
                pagerAdapter = new CenterAdapter(layoutInflater, tabWeekData, CenterActivity.this, 1, weekLabels, selectedTab);
                break;
            case PERIOD_MONTH:
                pagerAdapter = new CenterAdapter(layoutInflater, tabMonthData, CenterActivity.this, 2, monthLabels, selectedTab);
                break;
            default:
                pagerAdapter = new CenterAdapter(layoutInflater, tabDayData, CenterActivity.this, 0, dayLabels, selectedTab);
                break;
        }
        mVpContainer.setAdapter(pagerAdapter);

        mVpContainer.setCurrentItem(pagerAdapter.getCount() - 1);
        int pageIndex = mVpContainer.getCurrentItem();
        if (tabDayData != null && tabDayData.size() != 0)
            showToastByIdWithDuration(stepDayData.get(pageIndex).first[currentProcess.getTodayIndex()], sleepDayData.get(pageIndex).first[currentProcess.getTodayIndex()]);

        pagerAdapter.setSelectedIndex(currentProcess.getTodayIndex());
        mVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPageIndex = i;
                if (periodType == PERIOD_DAY)//daily
                {
                    showToastByIdWithDuration(stepDayData.get(i).first[selectedDataType],sleepDayData.get(i).first[selectedDataType]);
                    StepChartView chartView = (StepChartView) mVpContainer.findViewWithTag("StepChartView" + pagerAdapter.getPeriodType() + mVpContainer.getCurrentItem());
                    int curType = stepProcess.getTodayIndex();
                    if (i == tabDayData.size()-1 && selectedDataType > curType)
                        selectedDataType = curType;

                    if(chartView != null){
                        chartView.selectIndex(selectedDataType);
                    }
                } else if (periodType == PERIOD_WEEK) {
                    StepChartView chartView = (StepChartView) mVpContainer.findViewWithTag("StepChartView" + pagerAdapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (chartView != null) {
                        chartView.selectIndex(selectedDataType);
                    }
                    showToastByIdWithDuration(stepWeekData.get(i).first[selectedDataType],sleepWeekData.get(i).first[selectedDataType]);
                } else if (periodType == PERIOD_MONTH) {
                    StepChartView chartView = (StepChartView) mVpContainer.findViewWithTag("StepChartView" + pagerAdapter.getPeriodType() + mVpContainer.getCurrentItem());
                    if (chartView != null)
                        chartView.selectIndex(selectedDataType);
                    showToastByIdWithDuration(stepMonthData.get(i).first[selectedDataType],sleepMonthData.get(i).first[selectedDataType]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void updatePersonInfoViews() {
        mTvPersonName.setText(GarsavioApp.getAppContext().getResources().getText(R.string.center_person_name_def));
        String personName = User.getInstance().getNickname();
        if (!personName.isEmpty()) {
            mTvPersonName.setText(personName);
        }

        if (UserInfoManager.getGender() == 1) {
            mIvPersonGender.setImageResource(R.drawable.dc_figure_female);
            mIvPersonGenderIcon.setImageResource(R.drawable.dc_icon_female);
        } else if (UserInfoManager.getGender() == 0) {
            mIvPersonGender.setImageResource(R.drawable.dc_figure_male);
            mIvPersonGenderIcon.setImageResource(R.drawable.dc_icon_male);
        } else {
            mIvPersonGender.setImageResource(R.drawable.dc_figure_no_gender);
        }
        int weightValue = (int) UserInfoManager.getWeight();
        mTvPersonWeight.setText(String.valueOf(weightValue + "kg"));
        mTvPersonHeight.setText(String.valueOf(UserInfoManager.getHeight() + "cm"));
    }

    /**
     * The chart column currently chosen; it indexes the value arrays of the current page.
     */
    int selectedDataType;
    /**
     * The page currently shown, updated on page changes and clamped before use.
     */
    int currentPageIndex;
    /**
     * Receives the column the user picked in a chart. The stored page is clamped to the current
     * period's step list before indexing, and both the step and the sleep value of that column are
     * shown.
     */
    @Override
    public final void onCurIndexChanged(int i) {
        selectedDataType = i;
        if(periodType == PERIOD_DAY)
        {
            currentPageIndex = clampPageIndex(stepDayData, currentPageIndex);
            showToastByIdWithDuration(stepDayData.get(currentPageIndex).first[selectedDataType], sleepDayData.get(currentPageIndex).first[selectedDataType]);
        }
        else if(periodType == PERIOD_WEEK)
        {
            currentPageIndex = clampPageIndex(stepWeekData, currentPageIndex);
            showToastByIdWithDuration(stepWeekData.get(currentPageIndex).first[selectedDataType], sleepWeekData.get(currentPageIndex).first[selectedDataType]);
        }
        else if(periodType == PERIOD_MONTH)
        {
            currentPageIndex = clampPageIndex(stepMonthData, currentPageIndex);
            showToastByIdWithDuration(stepMonthData.get(currentPageIndex).first[selectedDataType], sleepMonthData.get(currentPageIndex).first[selectedDataType]);
        }
    }

    /**
     * Caps an index at the last valid position: size 4 and index 6 give 3. Smaller indexes,
     * including negative ones, pass through unchanged, and an empty list yields -1.
     */
    private static int clampPageIndex(ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> sourceData, int index) {
        final int dataSize = sourceData.size();
        return index >= dataSize ? dataSize - 1 : index;
    }

    /**
     * Shows no toast. It stores the step and sleep values, derives distance and calories from the
     * step count, and rebuilds the four rows; every row update in this class goes through here.
     */
    private void showToastByIdWithDuration(int stepStats, int sleepStats) {
        stepCount = stepStats;
        distanceKm = UserInfoManager.getDistance(stepStats);
        calories = UserInfoManager.getCalories(stepStats);
        sleepMinutes = sleepStats;

        ArrayList<CenterFragment.DataItem> dataItems = createDataItems();
        bindDataItems(dataItems);
    }

    private void setupPeriodListeners() {
        CursorOnClickListener listener = new CursorOnClickListener();
        mRlPeriodDay.setOnClickListener(listener);
        mRlPeriodWeek.setOnClickListener(listener);
        mRlPeriodMonth.setOnClickListener(listener);
    }

    /**
     * The clicked view's tag text must parse as an int; Integer.valueOf throws
     * NumberFormatException otherwise, and a missing tag throws on toString. The parsed value
     * becomes periodType before selectPeriod runs, and then the choice is recorded for analytics.
     */
    private class CursorOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            int tabType = Integer.valueOf(view.getTag().toString());
            periodType = tabType;
            selectPeriod(periodType);
            trackViewMode(tabType);
        }
    }

    /**
     * Builds the four rows from the stored figures. The step row's title follows periodType and
     * falls back to the day title.
     */
    private ArrayList<CenterFragment.DataItem> createDataItems() {
        String stepTitle = "";
        switch (periodType) {
            case PERIOD_DAY:
                stepTitle = GarsavioApp.getAppContext().getResources().getString(R.string.center_show_day_step);
                break;
            case PERIOD_WEEK:
                stepTitle = GarsavioApp.getAppContext().getResources().getString(R.string.center_show_week_step);
                break;
            case PERIOD_MONTH:
                stepTitle = GarsavioApp.getAppContext().getResources().getString(R.string.center_show_month_step);
                break;
            default:
                stepTitle = GarsavioApp.getAppContext().getResources().getString(R.string.center_show_day_step);
                break;
        }
        CenterFragment.DataItem step = new CenterFragment.DataItem(R.drawable.dc_icon_steps, stepTitle, stepCount + GarsavioApp.getAppContext().getResources().getString(R.string.center_steps_unit));
        CenterFragment.DataItem distance = new CenterFragment.DataItem(R.drawable.dc_icon_distance, GarsavioApp.getAppContext().getResources().getString(R.string.center_distance_desc), distanceKm + GarsavioApp.getAppContext().getResources().getString(R.string.center_distance_unit));
        CenterFragment.DataItem calorie = new CenterFragment.DataItem(R.drawable.dc_icon_calorie, GarsavioApp.getAppContext().getResources().getString(R.string.center_calorie_desc), calories + GarsavioApp.getAppContext().getResources().getString(R.string.center_calorie_unit));
        ArrayList<CenterFragment.DataItem> dataItems = new ArrayList<CenterFragment.DataItem>();
        // Sleep minutes are split with integer division and remainder: 135 becomes "2h15m".
        CenterFragment.DataItem sleepTime = new CenterFragment.DataItem(R.drawable.dc_icon_assistant, GarsavioApp.getAppContext().getResources().getString(R.string.center_show_sleep_time), sleepMinutes / 60 + "h" + sleepMinutes % 60 + "m");
        // The step tab puts steps first and sleep last, and the sleep tab moves sleep to the top.
        // Any other tab value returns an empty list, which leaves the rows unchanged.
        if (selectedTab == TAB_STEP) {
            dataItems.add(step);
            dataItems.add(distance);
            dataItems.add(calorie);
            dataItems.add(sleepTime);
        } else if (selectedTab == TAB_SLEEP) {
            dataItems.add(sleepTime);
            dataItems.add(step);
            dataItems.add(distance);
            dataItems.add(calorie);
        }
        return dataItems;
    }

    /**
     * Day records one event. Week and month record a second event chosen by tab, where any tab
     * other than TAB_STEP counts as sleep.
     */
    private void trackViewMode(int periodType) {
        switch (periodType) {
            case PERIOD_DAY:
                UMengUtils.recordEvent("DataCenterViewByDay");
                break;
            case PERIOD_WEEK:
                UMengUtils.recordEvent("DataCenterViewByWeek");
                if (selectedTab == TAB_STEP) {
                    UMengUtils.recordEvent("CenterClickStepWeekTab");
                } else {
                    UMengUtils.recordEvent("CenterClickSleepWeekTab");
                }
                break;
            case PERIOD_MONTH:
                UMengUtils.recordEvent("DataCenterViewByMonth");
                if (selectedTab == TAB_STEP) {
                    UMengUtils.recordEvent("CenterClickStepMonthTab");
                } else {
                    UMengUtils.recordEvent("CenterClickSleepMonthTab");
                }
                break;
        }
    }

    /**
     * Resets all three period controls, then marks the chosen one by disabling its caption and
     * showing its marker. It loads that period's tab series into the adapter, selects a default
     * column and fills the rows from the newest page. It also points selectedDataType and
     * currentPageIndex at that column and page, so later callbacks index the same place.
     */
    private void selectPeriod(int periodType) {
        mTvDay.setEnabled(true);
        mIvSelectedDay.setVisibility(View.INVISIBLE);
        mTvWeek.setEnabled(true);
        mIvSelectedWeek.setVisibility(View.INVISIBLE);
        mTvMonth.setEnabled(true);
        mIvSelectedMonth.setVisibility(View.INVISIBLE);
        switch (periodType) {
            case PERIOD_DAY:
                mTvDay.setEnabled(false);
                mIvSelectedDay.setVisibility(View.VISIBLE);
                // The day period selects today's column; week and month below select column 6, the
                // last of seven.
                pagerAdapter.setData(tabDayData, 0, dayLabels);
                pagerAdapter.setSelectedIndex(currentProcess.getTodayIndex());
				showToastByIdWithDuration(stepDayData.get(stepDayData.size() - 1).first[currentProcess.getTodayIndex()],sleepDayData.get(sleepDayData.size() - 1).first[currentProcess.getTodayIndex()]);
                selectedDataType = currentProcess.getTodayIndex();
                // The page index comes from the label count: with 30 day labels it becomes 29.
                currentPageIndex = dayLabels.size() - 1;
                break;
            case PERIOD_WEEK:
                mTvWeek.setEnabled(false);
                mIvSelectedWeek.setVisibility(View.VISIBLE);
                pagerAdapter.setData(tabWeekData, 1, weekLabels);
                pagerAdapter.setSelectedIndex(WEEK_DAY_COUNT - 1);
                showToastByIdWithDuration(stepWeekData.get(stepWeekData.size() - 1).first[WEEK_DAY_COUNT - 1],sleepWeekData.get(stepWeekData.size() - 1).first[WEEK_DAY_COUNT - 1]);
                selectedDataType = WEEK_DAY_COUNT - 1;
                currentPageIndex = weekLabels.size() - 1;
                break;
            case PERIOD_MONTH:
                mTvMonth.setEnabled(false);
                mIvSelectedMonth.setVisibility(View.VISIBLE);
                pagerAdapter.setData(tabMonthData, 2, monthLabels);
                pagerAdapter.setSelectedIndex(WEEK_DAY_COUNT - 1);
                showToastByIdWithDuration(stepMonthData.get(stepMonthData.size() - 1).first[WEEK_DAY_COUNT - 1],sleepMonthData.get(sleepMonthData.size() - 1).first[WEEK_DAY_COUNT - 1]);
                selectedDataType = WEEK_DAY_COUNT - 1;
                currentPageIndex = monthLabels.size() - 1;
                break;
            // An unknown code only resets the controls and reinstalls the adapter.
            default:
                break;
        }
        // Setting the adapter again makes the pager rebuild its pages for the new data before it
        // jumps to the last one.
        mVpContainer.setAdapter(pagerAdapter);
        mVpContainer.setCurrentItem(pagerAdapter.getCount() - 1);
    }

    /**
     * Immutable holder of one row's icon resource, description and content text; its private
     * constructor and accessors are reachable only from code inside CenterActivity.
     */
    public static class DataItem {
        private final int iconRes;
        private final String description;
        private final String content;

        private DataItem(int iconRes, String description, String content) {
            this.iconRes = iconRes;
            this.description = description;
            this.content = content;
        }

        private int getIconRes() {
            return iconRes;
        }

        private String getDescription() {
            return description;
        }

        private String getContent() {
            return content;
        }
    }
}
