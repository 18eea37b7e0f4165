/*
 * Shows one day's pedometer statistics: step count with an arc gauge, distance, motion time, an
 * hourly step chart, the peak-steps record and a calories panel. onResume reads the day from the
 * "date" argument, loads that day's PedometerDailyData from StepCounterManager and fills every
 * view. After that, steps-changed broadcasts refresh today's page cheaply, and distance, time and
 * chart are recomputed only on every eleventh change, counted in a static field. Visibility hints
 * start or stop a CYAnimatorGod over the arc, number and chart views once onResume has run.
 */
package me.garsavio.Pedometer.Function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.G7Annotation.Fragment.G7Fragment;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Controler.CaloriesController;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.Widget.CYAnimatorGod;
import me.garsavio.Pedometer.Widget.CYLineChartView;
import me.garsavio.Pedometer.Widget.CYNumberSwitcher;
import me.garsavio.Pedometer.Widget.PedometerArcView;
import me.garsavio.Pedometer.center.CenterActivity;
import me.garsavio.Pedometer.consts.OtherConsts;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.cypedometer.services.StepDataReceiver;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.jzn.R;

/**
 * These annotation ids and actions are the same values PedometerStaticFragment$$Processor
 * hard-codes.
 */
@ContentView(id = R.layout.fragment_pedometer_statistic)
public class PedometerStaticFragment extends G7Fragment {

    /**
     * Extra key under which sendNewlyInstallBroadcast puts today's saved step count.
     */
    public static final String motionTimeExtra = "me.garsavio.pedometer.scs_motion_time_extra";

    /**
     * Day key taken from the "date" argument in onResume; CalendarUtils uses it to decide whether
     * the page is today and to format the label.
     */
    protected String date;

    /**
     * Default-preferences flag; once it is true, the first-install broadcast is not sent again.
     */
    private static final String newlyInstallKey = "newly_install";
    private static final String debugTag = "DEBUG-DEV: " + PedometerStaticFragment.class.getSimpleName();
    /**
     * Static, so every instance shares one counter. stepCounterChanged increments it and
     * updateDetails resets it to 0.
     */
    private static int stepChangeCount = 0;

    private static final int defaultFlag = 1;

    private StepCounterManager stepCounter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private CYAnimatorGod mAGod;
    private CaloriesController mCaloriesController;
    private PedometerDailyData mDailyData;
    /**
     * When true, live StepCounterManager values are used instead of the stored daily data
     * throughout.
     */
    private boolean mIsToday;
    @ViewBinding(id = R.id.pedometer_linearlayout_whole)
    LinearLayout mLLWhole;
    @ViewBinding(id = R.id.pedometer_linegraphcontentview_chart)
    CYLineChartView mGraphContentView;
    @ViewBinding(id = R.id.pedometer_arcview_step)
    PedometerArcView mArcViewStep;
    @ViewBinding(id = R.id.pedometer_linearlayout_steps)
    View mStepsLayout;
    @ViewBinding(id = R.id.pedometer_textview_steps)
    CYNumberSwitcher mNumberSwitcher;
    @ViewBinding(id = R.id.pedometer_textview_record)
    TextView mTextRecord;
    @ViewBinding(id = R.id.pedometer_tv_distance)
    TextView mTVDistance;
    @ViewBinding(id = R.id.pedometer_tv_time)
    TextView mTVTime;
    @ViewBinding(id = R.id.pedometer_textview_date)
    TextView mTextDate;
    @ViewBinding(id = R.id.pedometer_ll_content)
    LinearLayout mLLContent;
    @ViewBinding(id = R.id.calories_rl_content)
    RelativeLayout mRLContent;
    @ViewBinding(id = R.id.bottom_logo)
    View mLogo;
    /**
     * userVisible keeps the last visibility hint so onResume knows whether to animate.
     * receiverReady stays false until the first onResume, so earlier hints only record visibility
     * and leave the animator alone.
     */
    private boolean userVisible = false;
    private boolean receiverReady = false;

    @ClickResponder(id = R.id.pedometer_data_layout)
    protected void toData(View v) {
        // The local broadcast goes out before CenterActivity is opened.
        mLocalBroadcastManager.sendBroadcast(new Intent("activity_switch_center"));
        NV.open(getActivity(), CenterActivity.class);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handlePersonClick();
        }
    };

    /**
     * There are three outcomes. Without WeChat installed, only a toast appears. If it is installed
     * but the user is logged out, WeChat binding starts and a second event is recorded. If logged
     * in, archives are fetched for the counter page.
     */
    private void handlePersonClick() {
        UMengUtils.recordEvent("ClickPersonStateFromCounterPage");
        boolean isLogin = User.getInstance().isLoggedIn();

        if (!WXSharePlatform.isWXAppInstalled(GarsavioApp.getAppContext())) {
            ToastHelper.getInstance().show(getResources().getString(R.string.no_weixin_app));
        } else if (!isLogin) {
            WechatAccountUtils.bindWechat(getActivity());
            UMengUtils.recordEvent("LoginFromCounterPage");
        } else {
            ArchivesManager.getInstance().fetchArchives(getActivity(), OtherConsts.LoginPosition.COUNTER_PAGE);
        }
    }

    /**
     * Extras are read in key/value pairs: {"a", 1, "b", "x"} puts int a=1 and String b="x". Other
     * value types are added only if Serializable and otherwise skipped. A non-String key, a null
     * value or an odd-length array throws inside the loop; the exception is swallowed and the
     * intent comes back with the pairs added so far.
     */
    private Intent createIntentWithExtras(Class intentClass, Object... extras) {
        Intent intent = new Intent(getActivity(), intentClass);

        try {
            int i = 0;
            while (i < extras.length) {
                String key = (String) extras[i++];
                Object value = extras[i++];
                if (value instanceof Integer)
                    intent.putExtra(key, (Integer) value);
                else if (value instanceof Float)
                    intent.putExtra(key, (Float) value);
                else if (value instanceof Double)
                    intent.putExtra(key, (Double) value);
                else if (value instanceof Long)
                    intent.putExtra(key, (Long) value);
                else if (value instanceof Boolean)
                    intent.putExtra(key, (Boolean) value);
                else if (value instanceof String)
                    intent.putExtra(key, (String) value);
                else if (Serializable.class.isAssignableFrom(value.getClass()))
                    intent.putExtra(key, (Serializable) value);
            }
        } catch (Exception e) {

        }

        return intent;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(GarsavioApp.getAppContext());
        stepCounter = StepCounterManager.getInstance();
        mCaloriesController = new CaloriesController(getActivity(), mRLContent);
        mCaloriesController.setOnClickListener(clickListener);
        // initAnimator registers mArcViewStep, mNumberSwitcher and mGraphContentView as targets,
        // so it must run after those fields are set.
        initAnimator();
        Bundle bundle = getArguments();

        // Arguments are optional here. Hiding uses INVISIBLE, so the calories area keeps its space
        // in the layout.
        if (bundle != null) {
            boolean hideCalories = bundle.getBoolean("arg_adapter_hide_calorie");
            if (hideCalories) {
                mRLContent.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike initView, this needs arguments holding a "date" entry; a null bundle throws here.
        date = getArguments().getString("date");
        mIsToday = CalendarUtils.isToday(date);

        // Today uses the live daily data and saved steps; any other day uses the stored record and
        // that day's base steps.
        mDailyData = mIsToday ? stepCounter.getDailyData() : stepCounter.getDailyDataByDate(date);
        long steps = mIsToday ? stepCounter.getSavedSteps() : stepCounter.getDayBaseSteps(date);
        sendNewlyInstallBroadcast();
        // motionTime is overwritten with the chosen value before the calories panel and
        // updateDetails read it.
        mDailyData.motionTime = steps;

        mCaloriesController.setDailyData(mDailyData);
        mCaloriesController.updateView();
        updateRecordText();
        updateDetails();
        // The animator starts only if the last visibility hint said visible.
        updateStepViews(userVisible);
        mTextDate.setText(mIsToday ? "今天" : CalendarUtils.getDisplayDate(date));
        // From here on, each visibility hint also starts or stops the animator.
        receiverReady = true;
        // Unregistering first keeps repeated resumes from registering the receiver more than once.
        mLocalBroadcastManager.unregisterReceiver(loginReceiver);
        mLocalBroadcastManager.registerReceiver(loginReceiver, new IntentFilter("login_succeed"));
        FlurryAgent.b(getClass().getSimpleName());
        FlurryAgent.b();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocalBroadcastManager.unregisterReceiver(loginReceiver);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCaloriesController.updateView();
        }
    };

    private void sendNewlyInstallBroadcast() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getAppContext());

        // This runs once per install. The flag is stored before the broadcast, and the broadcast
        // goes out through the activity, not the local manager.
        if (!pref.getBoolean(newlyInstallKey, false)) {
            pref.edit().putBoolean(newlyInstallKey, true).apply();

            long stepCountToday = StepCounterManager.getInstance().getSavedSteps();
            Intent intent = new Intent("me.garsavio.pedometer.set_motion_time_filter");
            intent.putExtra(motionTimeExtra, stepCountToday);
            getActivity().sendBroadcast(intent);
        }
    }

    private void setDate(String date) {
        this.date = date;
    }

    public final void updateDateLabel(boolean isHistory) {
        // "今天" is shown only when isHistory and mIsToday are both true; in every other case the
        // formatted date is shown.
        mTextDate.setText(isHistory && mIsToday ? "今天" : CalendarUtils.getDisplayDate(date));
    }

    public final void refreshAll() {
        updateRecordText();
        updateDetails();
        updateStepDisplay();
        mCaloriesController.updateView();
    }

    private void updateRecordText() {
        if (stepCounter != null) {
            int record = stepCounter.getPeakSteps();
            // Below 5000 peak steps the fixed goal text is shown: 4999 shows the goal, while 5000
            // shows "最高5000步".
            if (record < 5000) {
                mTextRecord.setText("每日目标5000步");
            } else {
                mTextRecord.setText("最高" + record + "步");
            }
        }
    }

    @BroadcastResponder(action = "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent intent) {
        updateRecordText();
        // Every broadcast is counted, but views change only on today's page.
        // updateStepViews(false) refreshes the numbers without starting the animator. The heavier
        // updateDetails runs on the 11th change after the last reset.
        stepChangeCount++;
        if (mIsToday) {
            updateStepViews(false);
            mCaloriesController.updateView();
            if (stepChangeCount > 10) {
                updateDetails();
            }
        }
    }

    @BroadcastResponder(action = "me.garsavio.Pedometer.PEDOMETER_DATA_SET")
    public void dataSet(Context context, Intent intent) {
        mCaloriesController.updateView();
    }

    /**
     * Same visibility rule as updateStepViews, without refreshing the numbers: a hidden page stops
     * the animator, and a visible one starts it only when asked.
     */
    private void updateArcAnimation(boolean animateCurve) {
        mStepsLayout.setVisibility(View.VISIBLE);
        mArcViewStep.setClickable(false);

        if (!getUserVisibleHint()) {
            mAGod.stop();
        } else if (animateCurve) {
            mAGod.start();
        }
    }

    private void updateStepDisplay() {
        // Today reads the live counter; other days read the stored daily total.
        int dailySteps = mIsToday ? stepCounter.getTodaySteps() : mDailyData.getSteps();
        mNumberSwitcher.setNumber(dailySteps);
        mArcViewStep.setProgress(calcArcAngle(dailySteps));
    }

    private static int calcArcAngle(int steps) {
        // Integer arithmetic truncates the result: 0 steps gives 69*72/5000 = 0, 5000 gives
        // 5069*72/5000 = 72, 10000 gives 144. The value has no upper cap.
        return (steps + 69) * 72 / 5000;
    }

    private void updateStepViews(boolean animateCurve) {
        updateStepDisplay();
        mStepsLayout.setVisibility(View.VISIBLE);
        mArcViewStep.setClickable(false);
        if (!getUserVisibleHint()) {
            mAGod.stop();
        } else if (animateCurve) {
            mAGod.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the first onResume only userVisible is recorded; after it, each hint also drives
        // the animator.
        if (isVisibleToUser) {
            if (receiverReady) {
                startAnimator();
            }
            userVisible = true;
        } else {
            if (receiverReady) {
                stopAnimator();
            }
            userVisible = false;
        }
    }

    private void initAnimator() {
        // The animator is created once; later calls keep the existing instance and its targets.
        if (mAGod == null) {
            mAGod = new CYAnimatorGod();
            mAGod.setDuration(400);
            mAGod.addTarget(mArcViewStep);
            mAGod.addTarget(mNumberSwitcher);
            mAGod.addTarget(mGraphContentView);
        }
    }

    private void stopAnimator() {
        mAGod.stop();
    }

    private void startAnimator() {
        mAGod.start();
    }

    public final Bitmap captureShareBitmap() {
        // With user info the whole layout is captured, otherwise only the content area.
        LinearLayout shareContentView = UserInfoManager.hasUserInfo() ? mLLWhole : mLLContent;
        mAGod.stop();
        mAGod.finish();
        Bitmap bp1 = UIUtils.captureViewLimited(shareContentView, 4000000);
        Bitmap bp2 = UIUtils.captureViewLimited(mLogo, 4000000);
        // Both captures use the same 4000000 limit, and they are merged vertically with the
        // content first and the logo second.
        return UIUtils.mergeBitmapsVertically(bp1, bp2);
    }

    private void refreshToday() {
        mIsToday = CalendarUtils.isToday(date);
    }

    private void updateDetails() {
        float step = 0.2f;
        final float stepSlope = 26.2f;
        final float strideLengthAtHeightZero = 155.911f;
        float height = UserInfoManager.getHeight();
        // Stride grows linearly with height and never drops below 0.2. Height 170 gives
        // (170-155.911)/26.2 ≈ 0.538; height 160 gives ≈ 0.156, raised to 0.2. Any height at or
        // below 155.911 gives 0.2.
        float strideLength = (height - strideLengthAtHeightZero) / stepSlope;
        if (strideLength < step) {
            strideLength = step;
        }
        float stepsToday = mIsToday ? stepCounter.getTodaySteps() : mDailyData.getSteps();
        // For example, 10000 steps at stride 0.538 gives 5.38, shown as "5.4公里".
        float distance = stepsToday * strideLength / 1000f;
        String dstStr = String.format("%.1f公里", distance);
        SpannableString spannableString = new SpannableString(dstStr);
        TextAppearanceSpan span;
        span = new TextAppearanceSpan(getActivity(), R.style.static_large);
        // The large style covers the number, from index 0 up to the unit. "%.1f公里" always contains
        // "公", so the end index is valid.
        spannableString.setSpan(span, 0, dstStr.indexOf("公"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTVDistance.setText(spannableString, TextView.BufferType.SPANNABLE);
        long time = mIsToday ? stepCounter.getSavedSteps() : mDailyData.motionTime;
        String timeStr = StepDataReceiver.formatMotionTime(time);
        spannableString = new SpannableString(timeStr);
        span = new TextAppearanceSpan(getActivity(), R.style.static_large);
        // setSpan needs formatMotionTime's text to contain "小"; otherwise indexOf returns -1 and
        // setSpan rejects the range.
        spannableString.setSpan(span, 0, timeStr.indexOf("小"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTVTime.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Resetting here restarts the eleven-change countdown checked in stepCounterChanged.
        stepChangeCount = 0;
        mGraphContentView.setPoints(buildChartPoints());
        mGraphContentView.refresh();
    }

    private void updateDistanceText() {
        float step = 0.2f;
        final float stepSlope = 26.2f;
        final float strideLengthAtHeightZero = 155.911f;
        float height = UserInfoManager.getHeight();
        float strideLength = (height - strideLengthAtHeightZero) / stepSlope;
        if (strideLength < step) {
            strideLength = step;
        }
        float stepsToday = mIsToday ? stepCounter.getTodaySteps() : mDailyData.getSteps();
        float distance = stepsToday * strideLength / 1000f;
        String dstStr = String.format("%.1f公里", distance);
        SpannableString spannableString = new SpannableString(dstStr);
        TextAppearanceSpan span = new TextAppearanceSpan(getActivity(), R.style.static_large);
        spannableString.setSpan(span, 0, dstStr.indexOf("公"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTVDistance.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    private void updateTimeText() {
        long time = mIsToday ? stepCounter.getSavedSteps() : mDailyData.motionTime;
        String timeStr = StepDataReceiver.formatMotionTime(time);
        SpannableString spannableString = new SpannableString(timeStr);
        TextAppearanceSpan span = new TextAppearanceSpan(getActivity(), R.style.static_large);
        spannableString.setSpan(span, 0, timeStr.indexOf("小"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTVTime.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    // One point per hour: the step delta of each odd half-hour slot, scaled to the largest delta.
    private ArrayList<CYLineChartView.Point> buildChartPoints() {
        // halfHourSteps is treated as running totals per half-hour slot. It is padded in place, so
        // the daily data's own list grows to 49 entries.
        ArrayList<Integer> temp = mDailyData.halfHourSteps;
        ArrayList<CYLineChartView.Point> points = new ArrayList<>();
        padToFullDay(temp);

        // maxStepDelta never returns less than 1, so the scale stays finite and the tallest point
        // sits at 1.0.
        float yScale = 1.0f / maxStepDelta(temp);
        // Today stops at the current hour: at 14:xx the bound is 29, giving i = 1, 3, …, 29, which
        // is 15 points from x = 0/48 to 28/48. Past days use 48, giving 24 points that end at x =
        // 46/48.
        int xRightBound = mIsToday ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 2 + 1 : 48;
        xRightBound = xRightBound < 48 ? xRightBound : 48;
        int lastY = 0;
        for (int i = 1; i <= xRightBound; i += 2) {
            int lastX = i - 1;
            // Each height is the rise from the previous odd slot, starting from 0. Totals of 100
            // at slot 1 and 350 at slot 3 give heights 100 and 250, each times yScale.
            int height = temp.get(i) - lastY;
            points.add(new CYLineChartView.Point(lastX / 48f, height * yScale));
            lastY = temp.get(i);
        }

        if (!mIsToday) {
            // Past days get a closing point at x = 1, height 0.
            points.add(new CYLineChartView.Point(1, 0));
        }
        return points;
    }

    private static void padToFullDay(ArrayList<Integer> stepsEveryHalfOurInDay) {
        // Padding repeats the last total, so the added slots add no delta; an empty list becomes
        // 49 zeros.
        int totalSteps = stepsEveryHalfOurInDay.size() == 0 ? 0 : stepsEveryHalfOurInDay.get(stepsEveryHalfOurInDay.size() - 1);
        while (stepsEveryHalfOurInDay.size() < 49) {
            stepsEveryHalfOurInDay.add(totalSteps);
        }
    }

    private static int maxStepDelta(ArrayList<Integer> stepsEveryHalfOurInDay) {
        int lastStep = 0;
        int maxDelta = 1;
        // Walks the same odd slots as buildChartPoints. Starting at 1 means a day with no steps
        // still yields a divisor of 1.
        for (int i = 1; i < stepsEveryHalfOurInDay.size(); i += 2) {
            int delta = stepsEveryHalfOurInDay.get(i) - lastStep;
            maxDelta = delta > maxDelta ? delta : maxDelta;
            lastStep = stepsEveryHalfOurInDay.get(i);
        }
        return maxDelta;
    }
}
