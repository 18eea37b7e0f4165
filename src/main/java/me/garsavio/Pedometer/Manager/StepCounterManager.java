/*
 * Keeps the current day's step count in one lazily created instance. Steps come in through
 * recordStep/addStep, updateDisplaySteps or onStepsChanged. Each step is stored in the day's
 * PedometerDailyData under its half-hour slot and announced through broadcasts and an app widget
 * refresh. Each entry point compares the clock with dayEndMillis, the next local midnight, to
 * detect a day change; the new day's data is then loaded and listeners are told the dataset
 * changed. Saving is throttled to about every ten seconds for daily data and once a minute for the
 * saved-step count. When logged in and online, step files upload one at a time off the main
 * thread, with a retry delay that grows after repeated failures.
 */
package me.garsavio.Pedometer.Manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Data.StepUploadResult;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.RemoteViews.PedometerAppWidget;
import me.garsavio.Pedometer.Settings.TencentUploader;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.test.TestParasActivity;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.base.utils.ModelUtil;
import me.garsavio.base.utils.NetUtils;
import me.garsavio.cypedometer.PedometerApp;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;
import me.garsavio.shealth.SHealthUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepCounterManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static StepCounterManager instance;
    /**
     * Assigned in initialize from the private "PEDO_METER_PREF_NAME" file, which holds the last
     * upload time and the first-run flag.
     */
    private SharedPreferences prefs;
    /**
     * Time of the last fully completed upload run. saveAndBroadcast measures the upload interval
     * from it, and it is persisted under "KEY_UPLOAD_STEP_TIME".
     */
    long lastUploadTime = 0;
    /**
     * Subtracted from the elapsed time in saveAndBroadcast, so a larger value pushes the next
     * scheduled upload later. It is grown by increaseRetryDelay and zeroed after a full successful
     * run.
     */
    long retryDelayMs;
    /**
     * Failed upload attempts since the last full success; only the fourth and later ones add
     * delay.
     */
    int retryCount;
    private PedometerFileManager fileManager;
    private PedometerDailyData dailyData;
    /**
     * Static, so one setStepMultiplier call affects every addStep increment.
     */
    private static int stepMultiplier = 1;
    private long pendingSyncTime = 0;
    private boolean paused = false;
    /**
     * Built on the first throttled sync that finds the health connection enabled, then reused.
     */
    private SHealthUtils sHealthUtils = null;
    /**
     * Epoch millis of the next local midnight; reaching it makes each entry point run the
     * day-change path before doing anything else.
     */
    private long dayEndMillis = 0;
    /**
     * Guards uploadPendingSteps so only one upload chain runs at a time; every callback path
     * clears it.
     */
    boolean uploading = false;
    /** 当天总步数 */
    protected int steps = 0;
    /**
     * Count fed by onStepsChanged and mirrored into dailyData.savedSteps, kept apart from the
     * in-memory total in steps.
     */
    protected long savedSteps = 0;
    /** 最后更新文件步数 */
    protected int lastUploadedSteps = 0;
    /**
     * Time of the last ten-second throttled save in saveAndBroadcast; saveDailyData also passes it
     * as the record time to appendStepRecord.
     */
    protected long lastSyncCheck = Calendar.getInstance().getTime().getTime();
    /** 最后更新文件时间 */
    protected long lastFileSaveTime = Calendar.getInstance().getTime().getTime();
    /** 最后记步时间 */
    private long lastStepEventTime = 0;

    static final String LOG_TAG = "DEBUG-WCL: " + StepCounterManager.class.getSimpleName();

    public static final String TAG = "StepCounterManager";

    /**
     * Daily goal checked by countStreakDays; reaching it on today is required for any streak.
     */
    public static final int STEP_GOAL = 5000;
    /**
     * Pivot of the computeBeatPercent curve, where the result is exactly 50%.
     */
    public static final int STEP_BASELINE = 2500;
    public static final int STEP_MAX = 10000;
    public static final int ONE_MINUTE_MS = 60000;
    /**
     * One day in milliseconds, used for the upload interval and for whole-day differences.
     */
    protected static final long ONE_DAY_MS = 86400000L;

    private static final long TWENTY_MINUTES_MS = 20 * ONE_MINUTE_MS; // 20分钟
    private static final boolean DEBUG = false;

    /**
     * Static flag so at most one delayed upload task is pending; the task clears it after running.
     */
    private static boolean uploadScheduled = false;
    private static Timer timer = null;
    private static Object timerLock = new Object();
    /**
     * Double-checked lazy creation of the one Timer that runs the delayed upload tasks.
     */
    private static Timer getTimer() {
        if (timer == null) {
            synchronized (timerLock) {
                if (timer == null) {
                    timer = new Timer();
                }
            }
        }
        return timer;
    }

    /**
     * Synchronized so two first callers cannot both construct and initialize. The application
     * context is used, so the instance does not hold an activity.
     */
    public static synchronized StepCounterManager getInstance() {
        if (instance == null) {
            instance = new StepCounterManager();
            instance.initialize(GarsavioApp.getAppContext());
        }
        return instance;
    }

    public final PedometerDailyData getDailyData() {
        return this.dailyData;
    }

    private long getDailyStepCount() {
        return this.dailyData.savedSteps;
    }

    /**
     * Loads today's data and saved steps, writes a file for today if none exists, then refreshes
     * the day index and peak so today is counted. The date key is taken before the calendar is
     * moved to midnight.
     */
    private void initialize(Context context) {
        this.fileManager = PedometerFileManager.getInstance();
        Calendar cal = Calendar.getInstance();
        String dateKey = CalendarUtils.getDateKey(cal);
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. A lenient Calendar
        // rolls hour 24 over, so 15:20 on one day becomes 00:00:00.000 of the next.
        cal.set(11, 24);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);
        this.dayEndMillis = cal.getTimeInMillis();
        cal.clear();

        this.dailyData = this.fileManager.loadDailyData(dateKey);
        this.dailyData.savedSteps = PedometerFileManager.loadSavedSteps(dateKey);

        this.steps = this.dailyData.getTotalSteps();
        this.savedSteps = this.dailyData.savedSteps;
        if (!this.fileManager.hasDailyData(dateKey)) {
            this.saveDailyData();
        }
        this.fileManager.refreshDayIndex();
        this.fileManager.computePeakSteps();

        this.prefs = PedometerApp.getInstance().getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE);
        // When nothing is stored, the default is 900000 ms (15 minutes) before now. The first
        // interval is then about 15 minutes, well under a day, so no upload is scheduled until a
        // day has passed.
        this.lastUploadTime = this.prefs.getLong("KEY_UPLOAD_STEP_TIME", System.currentTimeMillis() - 900000L);
        // Runs once per install: today's total is broadcast as an offset, then the flag is stored
        // as false so later launches skip this block.
        if (this.prefs.getBoolean(
                "me.garsavio.pedometer.PrefsConsts.FIRST_SET_STEP_DATA_PREFS", true)) {
            logClassName();

            // 初始化步数
            Intent intent = new Intent("me.garsavio.pedometer.set_offset_data_filter");
            // Carries the restored total so the receiver can start from it instead of zero.
            intent.putExtra("me.garsavio.pedometer.scs_offset_data_extra", this.steps);
            context.sendBroadcast(intent);

            this.prefs.edit().putBoolean("me.garsavio.pedometer.PrefsConsts.FIRST_SET_STEP_DATA_PREFS",
                    false).apply();
        }
    }

    /**
     * Takes effect on the next addStep; a value of 0 would stop real steps from being added.
     */
    public static void setStepMultiplier(int multiplier) {
        stepMultiplier = multiplier;
    }

    /**
     * On a date change, the old day's total is first compared with the stored peak, before
     * dailyData is replaced and that total is lost. The new day is loaded, saved and indexed, and
     * the health delta and midnight are reset. On the same day, steps is simply reloaded from the
     * data.
     */
    public final void switchToToday() {
        Calendar cal = Calendar.getInstance();
        String dateKey = CalendarUtils.getDateKey(cal);
        if (!dateKey.equals(this.dailyData.date)) {
            // Must be read before loadDailyData below, since afterwards getTotalSteps reports the
            // new day.
            int oldPeakSteps = PedometerFileManager.getPeakSteps();
            if (this.dailyData.getTotalSteps() > oldPeakSteps) {
                PedometerFileManager.setPeakSteps(this.dailyData.getTotalSteps());
            }
            logClassName();
            this.dailyData = this.fileManager.loadDailyData(dateKey);
            this.steps = this.dailyData.getTotalSteps();
            logClassName();
            this.fileManager.saveDailyData(this.dailyData);
            this.fileManager.refreshDayIndex();
            this.lastSyncCheck = cal.getTimeInMillis();
            // Without this, the first sync of the new day would send a negative or inflated
            // difference.
            this.lastUploadedSteps = 0;
            cal.set(11, 24);
            cal.set(12, 0);
            cal.set(13, 0);
            cal.set(14, 0);
            this.dayEndMillis = cal.getTimeInMillis();
            Intent intent = new Intent();
            intent.setAction("me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED");
            BroadcastManager.getInstance().forwardIntent(intent);
        } else {
            this.steps = this.dailyData.getTotalSteps();
        }
    }

    /**
     * Applies the same date check to the saved-step count only. dailyData itself is not replaced;
     * the count is loaded for the new key and the minute throttle restarts from now.
     */
    private void switchToTodayQuietly() {
        Calendar cal = Calendar.getInstance();
        String dateKey = CalendarUtils.getDateKey(cal);
        if (!dateKey.equals(this.dailyData.date)) {
            // Loaded by the new date key, even though dailyData still describes the previously
            // loaded day.
            this.dailyData.savedSteps = PedometerFileManager.loadSavedSteps(dateKey);
            this.savedSteps = this.dailyData.savedSteps;
            logClassName();
            PedometerFileManager.saveSavedSteps(this.dailyData);
            this.fileManager.refreshDayIndex();
            this.lastFileSaveTime = cal.getTimeInMillis();
            cal.set(11, 24);
            cal.set(12, 0);
            cal.set(13, 0);
            cal.set(14, 0);
            this.dayEndMillis = cal.getTimeInMillis();
            Intent intent = new Intent();
            intent.setAction("me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED");
            BroadcastManager.getInstance().forwardIntent(intent);
        } else {
            this.savedSteps = this.dailyData.savedSteps;
        }
    }

    public final int getTodaySteps() {
        return this.dailyData.getTotalSteps();
    }

    /**
     * Writes into slot 0, the first half-hour of the day, not into the current slot.
     */
    public final void setSteps(int steps) {
        this.dailyData.setSteps(0, steps);
    }

    public final long getSavedSteps() {
        return this.dailyData.savedSteps;
    }

    private void setSavedSteps(long steps) {
        this.savedSteps = steps;
    }

    /**
     * Maps today's total onto a percentage that rises steeply around STEP_BASELINE and is capped
     * at 99.9. Totals under 20 give 0.
     */
    private float computeBeatPercent() {
        float result = 99.9F;
        int s = this.dailyData.getTotalSteps();
        if (s > STEP_BASELINE) {
            s -= STEP_BASELINE;
            // Above the baseline the curve starts at 50 and rises toward 100. For example, 5000
            // steps gives an excess of 2500, 0.9995^2500 ≈ 0.286, and ((1 − 0.286) × 0.5 + 0.5) ×
            // 100 ≈ 85.7.
            float percent = ((1.0F - (float) Math.pow(0.9995, s)) * 0.5F + 0.5F) * 100.0F;
            if (!(percent > 99.9F)) {
                result = percent;
            }
        } else if (s < 20) {
            result = 0;
        } else {
            // Below the baseline the curve falls from 50. For example, 2400 steps gives 0.995^100
            // ≈ 0.606, times 50 ≈ 30.3.
            result = (float) Math.pow(0.995, STEP_BASELINE - s) * 0.5F * 100.0F;
        }
        return result;
    }

    /**
     * For the loaded day this returns the in-memory total, which may be ahead of what has been
     * saved; other days are read from storage.
     */
    public final int getStepsForDate(String dateKey) {
        return this.dailyData.date.equals(dateKey) ? this.steps : this.fileManager.getSteps(dateKey);
    }

    /**
     * Once midnight has passed, the given value is ignored and the day is switched instead. Both
     * paths then save and broadcast with uploads allowed.
     */
    public final void updateDisplaySteps(int steps) {
        if (System.currentTimeMillis() >= dayEndMillis) {
            switchToToday();
        } else {
            this.steps = steps;
            logClassName();
        }
        saveAndBroadcast(false);
    }

    /**
     * Tracks the saved-step counter the same way updateDisplaySteps tracks the display total.
     * After midnight it switches both the daily data and the saved count to the new date, and the
     * passed value is not used on that call.
     */
    public final void onStepsChanged(long steps) {
        if (System.currentTimeMillis() >= dayEndMillis) {
            Calendar cal = Calendar.getInstance();
            String dateKey = CalendarUtils.getDateKey(cal);
            if (!dateKey.equals(this.dailyData.date)) {
                switchToToday();
                // switchToToday has just replaced dailyData, so this load, save and index refresh
                // apply to the new day.
                this.dailyData.savedSteps = PedometerFileManager.loadSavedSteps(dateKey);
                this.savedSteps = this.dailyData.savedSteps;
                logClassName();
                PedometerFileManager.saveSavedSteps(this.dailyData);
                this.fileManager.refreshDayIndex();
                this.lastFileSaveTime = cal.getTimeInMillis();
                cal.set(11, 24);
                cal.set(12, 0);
                cal.set(13, 0);
                cal.set(14, 0);
                this.dayEndMillis = cal.getTimeInMillis();
                Intent intent = new Intent();
                intent.setAction("me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED");
                BroadcastManager.getInstance().forwardIntent(intent);
            } else {
                this.savedSteps = this.dailyData.savedSteps;
            }
        } else {
            // Only the in-memory value changes here; the file write below is throttled to once a
            // minute.
            this.savedSteps = steps;
            logClassName();
        }
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        this.dailyData.savedSteps = this.savedSteps;
        // For example, with the last write at 10:00:00, calls at 10:00:30 only update memory, and
        // one at 10:01:01 writes.
        if (currentTimeMillis - this.lastFileSaveTime > ONE_MINUTE_MS) {
            PedometerFileManager.saveSavedSteps(this.dailyData);
            this.lastFileSaveTime = currentTimeMillis;
        }
        Intent intent = new Intent();
        intent.setAction("me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED");
        BroadcastManager.getInstance().dispatchIntent(intent);
        // Sent both through BroadcastManager and locally so either kind of listener sees the
        // change.
        LocalBroadcastManager.getInstance(GarsavioApp.getAppContext()).sendBroadcast(new Intent(
                "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED"));
    }

    /**
     * The skipUpload flag also suppresses the increment, so true only re-saves and re-broadcasts
     * the current total; refreshSteps relies on this.
     */
    public final void addStep(Context context, boolean skipUpload) {
        if (System.currentTimeMillis() >= this.dayEndMillis) {
            switchToToday();
        }
        if (!skipUpload) {
            // In test builds each step counts as multiplier × stepIncrement; for example, 1 × 10
            // adds ten steps per event.
            if (context.getResources().getBoolean(R.bool.on_test)) {
                this.steps += stepMultiplier * TestParasActivity.stepIncrement;
            } else {
                this.steps += stepMultiplier;
            }
        }

        logClassName();
        saveAndBroadcast(skipUpload);
    }

    /**
     * True from 12:00 to 23:59 local time.
     */
    private static boolean isPm() {
        return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM;
    }

    /**
     * Stores the running total in the current half-hour slot and may schedule an upload. Every ten
     * seconds it also saves and pushes the increment to external syncs. Each call broadcasts the
     * change, refreshes widgets and accumulates active time.
     */
    private void saveAndBroadcast(boolean skipUpload) {
        Context context = GarsavioApp.getAppContext();
        Calendar cal = Calendar.getInstance();
        // 当天的半小时序号
        int index = cal.get(11) * 2 + cal.get(12) / 30 * 30 / 30;
        // The slot is hour × 2 + minute / 30 in integer arithmetic (the × 30 / 30 cancels). For
        // example, 14:45 gives 28 + 1 = 29, so slots run 0 to 47. Each slot keeps the day's
        // cumulative total as of that half-hour.
        this.dailyData.setSteps(index, steps);

        long nowTime = cal.getTimeInMillis();

        if (User.getInstance().isLoggedIn() && NetUtils.isNetworkAvailable(GarsavioApp.getAppContext())) {
            // The retry delay is subtracted, so the usual one-day gap is stretched by it. For
            // example, a last upload at 13:00 with a 30-minute delay qualifies only after 13:30
            // the next day.
            long interval = nowTime - lastUploadTime - retryDelayMs;

            // Math.abs also qualifies a clock that moved back by more than a day.
            if (Math.abs(interval) > ONE_DAY_MS) {
                if (!skipUpload) {
                    if (isPm()) {
                        // Later calls in the same afternoon do nothing while a task is pending.
                        if (!uploadScheduled) {
                            uploadScheduled = true;
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    StepCounterManager.this.uploadPendingSteps();

                                    // Cleared as soon as uploadPendingSteps returns. The upload
                                    // continues on its own thread, and the uploading flag guards
                                    // that part.
                                    uploadScheduled = false;
                                }
                            };
                            // Waits a random 0 to 59 whole minutes before starting the upload.
                            Random random = new Random();
                            int minutes = random.nextInt(60);
                            getTimer().schedule(task, 1000 * 60 * minutes);
                        }
                    }
                }
            }
        }

        // Throttled to once per ten seconds: writes daily data, sends the step difference since
        // the last pass to the health app if connected, runs the other sync, then records the new
        // baseline and time.
        if (nowTime - lastSyncCheck > 10000L) {
            saveDailyData();
            // 文件同步，健康APP
            if (SHealthUtils.isConnectionEnabled(context)) {
                if (sHealthUtils == null) {
                    sHealthUtils = new SHealthUtils(context);
                }
                // For example, steps 1200 and lastUploadedSteps 1150 send an increment of 50
                // stamped with the current time.
                sHealthUtils.updateStepCount(steps - lastUploadedSteps, nowTime);
            }
            new TencentUploader(context).syncIfEnabled();

            lastUploadedSteps = steps;
            lastSyncCheck = nowTime;
        }

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED");
        BroadcastManager.getInstance().dispatchIntent(broadcastIntent);
        LocalBroadcastManager.getInstance(GarsavioApp.getAppContext()).sendBroadcast(new Intent(
                "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED"));

        // 更新小部件
        Context context2 = GarsavioApp.getAppContext();
        // Targets this package explicitly and lists every PedometerAppWidget instance, so all of
        // them redraw.
        Intent i = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        i.setPackage(context2.getString(R.string.pedometer_package_name));
        int[] allWidgetIds = AppWidgetManager.getInstance(context2).getAppWidgetIds(
                new ComponentName(context2, PedometerAppWidget.class));
        i.putExtra("appWidgetIds", allWidgetIds);
        context2.sendBroadcast(i);

        // Only gaps under two seconds count as walking. For example, events at 0 s, 1.5 s and 5 s
        // add 1.5 s.
        if (nowTime - this.lastStepEventTime < 2000L) {
            this.dailyData.activeMillis += nowTime - this.lastStepEventTime;
        }
        // Updated on every call, so a long pause resets the gap without adding time.
        this.lastStepEventTime = nowTime;
    }

    /**
     * Mirrors savedSteps into the day data with the same once-a-minute write throttle and the same
     * pair of broadcasts as onStepsChanged.
     */
    private void broadcastStepsChanged() {
        long time = Calendar.getInstance().getTimeInMillis();
        this.dailyData.savedSteps = this.savedSteps;
        if (time - this.lastFileSaveTime > ONE_MINUTE_MS) {
            PedometerFileManager.saveSavedSteps(this.dailyData);
            this.lastFileSaveTime = time;
        }
        Intent time2 = new Intent();
        time2
                .setAction("me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED");
        BroadcastManager.getInstance().dispatchIntent(time2);
        LocalBroadcastManager.getInstance(GarsavioApp.getAppContext()).sendBroadcast(new Intent(
                "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED"));
    }

    /**
     * Same widget refresh as in saveAndBroadcast, as a standalone helper.
     */
    private static void updateWidgets() {
        Context context = GarsavioApp.getAppContext();
        Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        intent.setPackage(context.getString(R.string.pedometer_package_name));
        int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, PedometerAppWidget.class));
        intent.putExtra("appWidgetIds", allWidgetIds);
        context.sendBroadcast(intent);
    }

    /**
     * Counts one real step, with upload scheduling allowed.
     */
    public final void recordStep(Context context) {
        addStep(context, false);
    }

    /**
     * Re-saves and re-broadcasts without adding a step or scheduling an upload.
     */
    private void refreshSteps() {
        addStep(GarsavioApp.getAppContext(), true);
    }

    public final long getActiveMillis() {
        return this.dailyData.activeMillis;
    }

    /**
     * Writes the day file, then appends a record of the day's total to the step file that
     * buildStepsJson later reads for upload.
     */
    public final void saveDailyData() {
        this.fileManager.saveDailyData(this.dailyData);
        this.fileManager.appendStepRecord(this.dailyData.date, this.lastSyncCheck, this.dailyData.getTotalSteps());
    }

    /**
     * Sends the day's half-hour totals with the user's union id. Success triggers a local
     * "CompetitionFragment" broadcast; failure is ignored.
     */
    @Deprecated
    private void uploadStepsToUnion(final Context context) {
        if (User.getInstance().isLoggedIn()) {
            String unionId = User.getInstance().getUnionId();
            if (!TextUtils.isEmpty(unionId)) {
                String stepsString = joinStepList(this.dailyData.halfHourSteps);

                SimpleOperation op = new SimpleOperation("/api/pedometer/step_count/upload/", null, new String[] {
                        "union_id", unionId, "steps", stepsString },
                        G7HttpMethod.POST, new WebOperation.WebOperationCallback() {

                    @Override
                    public final void onRequestSucceeded(WebOperation wo,
                            WebOperation.WebOperationRequestResult result) {
                        Intent intent = new Intent();
                        intent.setAction("CompetitionFragment");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    @Override
                    public final void onRequestFailed(WebOperation wo, Exception exception) {
                    }

                });
                // The request runs through WebOperationScheduler, and the callbacks above fire
                // when it finishes.
                new WebOperationScheduler(context).execute(op, new G7HttpRequestCallback[0]);
            }
        }
    }

    /**
     * Requires login, no upload in progress and a network. The flag is set before the file list is
     * read, so an overlapping call returns early.
     */
    public final void uploadPendingSteps() {
        if (User.getInstance().isLoggedIn()
                && !this.uploading && NetUtils.isNetworkAvailable(GarsavioApp.getAppContext())) {
            this.uploading = true;
            // Only the first listed file is sent per run; its count tells the callback whether to
            // chain another run.
            String[] modifiedSteps = PedometerFileManager.getInstance().getStepFileDays(2);
            final int steps = modifiedSteps.length;
            if (steps > 0) {
                // The network call is started from a named worker thread instead of the caller's
                // thread.
                Thread uploadThread = new Thread(() -> uploadStepFiles(modifiedSteps, steps), "upload_step_data");
                uploadThread.start();
            } else {
                this.uploading = false;
            }
        }
    }

    /**
     * Sends one file's records as "steps_data". On success the file is archived or deleted so the
     * next listing skips it, and the chain continues while files remain.
     */
    private void uploadStepFiles(String[] files, final int steps) {
        final String fileName = files[0];
        // A record value that is not a number throws from buildStepsJson here, before any request
        // is made.
        String stepsJson = buildStepsJson(fileName);

        SimpleOperation op = new SimpleOperation("/robot/p/upload_steps_data/", StepUploadResult.class, new String[] {
                "steps_data", stepsJson }, G7HttpMethod.POST, new WebOperation.WebOperationCallback() {

            @Override
            public final void onRequestSucceeded(WebOperation wo,
                                                 WebOperation.WebOperationRequestResult result) {
                boolean uploadMore = false;
                try {
                    StepUploadResult myResult = (StepUploadResult) result.getData();
                    // A response that arrives with success false is treated like a network
                    // failure.
                    if (myResult.success) {
                        // With the feature flag on, the file is renamed with a millisecond prefix
                        // instead of deleted, keeping a copy outside the upload list.
                        if (ModelUtil.isFeatureEnabled) {
                            FileUtility.moveFile(PedometerFileManager.getInstance().getStepFile(fileName),
                                    PedometerFileManager.getInstance().getStepFile(System.currentTimeMillis() + "_" + fileName));
                        } else {
                            FileUtility.deleteFile(PedometerFileManager
                            .getInstance().getStepFile(fileName));
                        }

                        // With more files left, another run is chained. Only the last file stores
                        // lastUploadTime and resets retries; for example, three files give three
                        // requests and one timestamp.
                        if (steps > 1) {
                            StepCounterManager.this.uploading = false;
                            uploadMore = true;
                        } else {
                            // Update timestamp
                            StepCounterManager.this.lastUploadTime = System.currentTimeMillis();
                            SharedPreferences prefs = GarsavioApp.getAppContext().getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("KEY_UPLOAD_STEP_TIME", StepCounterManager.this.lastUploadTime);
                            editor.commit();

                            // Reset retry delay
                            StepCounterManager.this.retryCount = 0;
                            StepCounterManager.this.retryDelayMs = 0;
                        }
                    } else {
                        // Increments the failure count, which adds delay from the fourth failure
                        // on.
                        StepCounterManager.this.increaseRetryDelay();
                    }
                } finally {
                    // The flag is cleared even if reading the result throws. This runs before the
                    // chained call below, which would otherwise see an upload in progress and
                    // return.
                    StepCounterManager.this.uploading = false;
                }
                if (uploadMore) {
                    StepCounterManager.this.uploadPendingSteps();
                }
            }

            @Override
            public final void onRequestFailed(WebOperation wo, Exception exception) {
                logClassName();
                // Network failures count toward the retry delay the same as a rejected upload.
                StepCounterManager.this.increaseRetryDelay();
                StepCounterManager.this.uploading = false;
            }
        });
        new WebOperationScheduler(GarsavioApp.getAppContext()).execute(op, new G7HttpRequestCallback[0]);
    }

    /**
     * Failures one to three add nothing; each later one adds 15 minutes. For example, five
     * failures give 30 minutes. Only a fully successful run resets it.
     */
    private void increaseRetryDelay() {
        this.retryCount += 1;
        if (this.retryCount > 3) {
            this.retryDelayMs += 15 * ONE_MINUTE_MS;
        }
    }

    /**
     * Turns one step file into a JSON array. Records are separated by '@' and split on '#' into
     * time and steps; a missing or empty file gives "[]".
     */
    static String buildStepsJson(String dateKey) {
        String fileContent = FileUtility.readFile(PedometerFileManager.getInstance().getStepFile(dateKey));
        JSONArray result = new JSONArray();
        // 首先判断是否有内容
        if (!TextUtils.isEmpty(fileContent)) {
            // 根据@号将每条字符串拆分
            String[] infoStr = fileContent.split("@");

            int infoNum = infoStr.length;
            for (int i = 0; i < infoNum; ++i) {
                // Records without exactly one '#' are skipped. For example, "1000#25@bad@1060#40"
                // yields two objects, with time kept as a string and steps as an int.
                String[] info = infoStr[i].split("#");
                // 保证有2个参数，才能组成相关json
                if (info.length == 2) {
                    JSONObject one = new JSONObject();
                    try {
                        one.put("time", info[0]);
                        // NumberFormatException is not caught here, so one non-numeric count
                        // aborts the whole call.
                        one.put("steps", Integer.parseInt(info[1]));
                        result.put(one);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // result is always a JSONArray, so the instrumented toString branch is the one taken.
        return result instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(result)
                : result.toString();
    }

    /**
     * Merges the records of several files into one flat array, in the order given. A null argument
     * gives "[]".
     */
    public static String buildStepsJsonArray(String[] days) {
        JSONArray result = new JSONArray();
        if (days == null) {
            return result instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(result)
                    : result.toString();
        }

        for (int idx = 0; idx < days.length; idx++) {
            String session = days[idx];
            // Each file is read separately; an empty or missing one adds nothing.
            String fileContent = FileUtility.readFile(PedometerFileManager.getInstance().getStepFile(session));
            // 首先判断是否有内容
            if (!TextUtils.isEmpty(fileContent)) {
                // 根据@号将每条字符串拆分
                String[] infoStr = fileContent.split("@");

                int infoNum = infoStr.length;
                for (int i = 0; i < infoNum; ++i) {
                    String[] info = infoStr[i].split("#");
                    // 保证有2个参数，才能组成相关json
                    if (info.length == 2) {
                        JSONObject one = new JSONObject();
                        // Unlike buildStepsJson, a malformed count here skips only that record.
                        try {
                            one.put("time", info[0]);
                            one.put("steps", Integer.parseInt(info[1]));
                            result.put(one);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(result)
                : result.toString();
    }

    /**
     * A non-empty list always becomes exactly 49 comma-separated values, padded with the last
     * value. For example, [10, 20, 35] becomes "10,20,35" followed by 46 more "35". A null or
     * empty list gives "".
     */
    private static String joinStepList(ArrayList<Integer> stepList) {
        String result = "";
        if (stepList != null && stepList.size() != 0) {
            StringBuilder steps = new StringBuilder(String.valueOf(stepList.get(0)));
            int lastStepValue = stepList.get(0);
            // 不足的位置用最后一个值补齐
            for (int i = 1; i < 49; i++) {
                // Items beyond index 48 are never read.
                if (i >= stepList.size()) {
                    steps.append(",");
                    steps.append(lastStepValue);
                } else {
                    lastStepValue = stepList.get(i);
                    steps.append(",");
                    steps.append(stepList.get(i));
                }
            }
            result = steps.toString();
        }
        return result;
    }

    /**
     * Key of the day before the given one in the stored index; "" when the given day is first.
     */
    private String getPreviousDayData(String dateKey) {
        int dayNumber = this.fileManager.getDayIndex(dateKey);
        return dayNumber == 0 ? "" : this.fileManager.getDateKeyAt(dayNumber - 1);
    }

    /**
     * Key of the day after the given one; "" once the index reaches the day count of the loaded
     * day.
     */
    private String getNextDayData(String dateKey) {
        int dayNumber = this.fileManager.getDayIndex(dateKey);
        return dayNumber >= getDayCount() ? "" : this.fileManager.getDateKeyAt(dayNumber + 1);
    }

    /**
     * Includes today's in-memory total, so a new record shows before it is saved as peak.
     */
    public final int getPeakSteps() {
        int peak = PedometerFileManager.getPeakSteps();
        if (this.steps > peak) {
            return this.steps;
        }
        return peak;
    }

    /**
     * Whole days are truncated toward zero, so any two times less than 24 hours apart match, e.g.
     * 23:00 and 01:00 the next day.
     */
    private static boolean isSameDay(Calendar calendar, Calendar calendar2) {
        return (calendar.getTimeInMillis() - calendar2.getTimeInMillis()) / ONE_DAY_MS == 0;
    }

    /**
     * Returns 0 unless today has reached the goal. Otherwise it counts consecutive goal days back
     * from today, within at most five days and never before the window start.
     */
    private int countStreakDays() {
        Context context = GarsavioApp.getAppContext();
        if (this.steps >= STEP_GOAL) {
            // Stored date key that moves the window start; when it is empty, the window begins
            // four days ago at the current time of day.
            String lastStreakDay = PreferenceUtils.getFrom(context,
                    StepCounterManager.class.getSimpleName(), "w17", "");
            Calendar cal = Calendar.getInstance();
            Calendar before5Days = Calendar.getInstance();
            before5Days.add(Calendar.DAY_OF_MONTH, -4);
            Calendar firstDay = null;
            if (TextUtils.isEmpty(lastStreakDay)) {
                // Four days back plus today gives five days, so at most five can be counted.
                firstDay = before5Days;
            } else {
                // Reuses the cal instance; that is harmless because cal is re-created before the
                // loop.
                firstDay = cal;
                firstDay.add(Calendar.DAY_OF_MONTH, -4);
                Calendar lastDay = CalendarUtils.parseDateKey(lastStreakDay);
                if (lastDay == null) {
                    lastDay = firstDay;
                } else {
                    // The window starts the day after the stored date, so that day and earlier
                    // ones are excluded.
                    lastDay.add(Calendar.DAY_OF_MONTH, 1);
                }
                // The later of the two dates wins, so the window never exceeds five days.
                firstDay = lastDay.before(firstDay) ? firstDay : lastDay;
            }

            // Starts one day ahead so the first decrement lands on today.
            cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            for (int i = 0; i < 5; i++) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                String key = CalendarUtils.getDateKey(cal);
                // Stepping past the window start ends the count at zero.
                if (cal.before(firstDay)) {
                    return 0;
                } else if (getStepsForDate(key) < STEP_GOAL) {
                    return i;
                } else {
                    // Reaching the window start with all days met counts it too. For example, with
                    // today 6000, yesterday 7000, the day before 3000 and no stored date, the
                    // result is 2; with five goal days it is 5.
                    if ((cal.getTimeInMillis() - firstDay.getTimeInMillis()) / ONE_DAY_MS == 0) {
                        return i + 1;
                    }
                }
            }
        }
        return 0;
    }

    public final synchronized void pauseCounting() {
        this.paused = true;
    }

    public final synchronized void resumeCounting() {
        this.paused = false;
    }

    /**
     * Deletes every listed step file without uploading it.
     */
    public static void clearUploadedFiles() {
        String[] files = PedometerFileManager.getInstance().getStepFileDays(2);
        int length = files.length;
        for (int i = 0; i < length; i++) {
            FileUtility.deleteFile(PedometerFileManager.getInstance().getStepFile(files[i]));
        }
    }

    /**
     * Returns "fake day" only when today has a predecessor in the index, today's key is not stored
     * under "w16", and today's in-memory total beats a non-zero stored peak; otherwise it returns
     * null.
     */
    public final String getFakeDayTag() {
        String yesterdayData;
        Context context = GarsavioApp.getAppContext();
        String key = CalendarUtils.getDateKey(Calendar.getInstance());
        int yesterdayIndex = this.fileManager.getDayIndex(key);
        // Index 0 means today is the first stored day, so there is nothing to beat.
        if (yesterdayIndex == 0) {
            yesterdayData = "";
        } else {
            yesterdayData = this.fileManager.getDateKeyAt(yesterdayIndex - 1);
        }
        if (TextUtils.isEmpty(yesterdayData)) {
            return null;
        }
        if (key.equals(
                PreferenceUtils.getFrom(context, StepCounterManager.class.getSimpleName(),
                        "w16", ""))) {
            return null;
        }
        // A zero peak is recomputed from the stored days once before being compared.
        if (PedometerFileManager.getPeakSteps() == 0) {
            this.fileManager.computePeakSteps();
        }
        int peakSteps = PedometerFileManager.getPeakSteps();
        // If the peak is still zero after recomputing, the result is null.
        Pair<String, Integer> pair = peakSteps == 0 ? null : new Pair<>("fake day", peakSteps);
        return pair != null && ((Integer) pair.second).intValue() < this.steps ? (String) pair.first : null;
    }

    private int getNextDayIndex() {
        return getDayCount() + 1;
    }

    public final String getDayDataAt(int index) {
        return this.fileManager.getDateKeyAt(index);
    }

    /**
     * Non-empty only on a record day; adds calories and food when a profile exists.
     */
    private String buildShareText() {
        String shareText = "";
        if (!TextUtils.isEmpty(getFakeDayTag())) {
            // 今天创造了新纪录
            if (UserInfoManager.hasProfile()) {
                // 有个人资料
                int calories = UserInfoManager.getCalories(this.dailyData.getTotalSteps());
                // The beat percent is formatted with one decimal place, followed by a literal
                // percent sign.
                shareText = String.format(Locale.getDefault(), "今天走了%d步，创造了新纪录！"
                        + "消耗了%d大卡%s，打败了%.1f%%的用户！",
                        this.steps, calories, buildFoodText(), computeBeatPercent());
            } else {
                shareText = String.format(Locale.getDefault(), "今天走了%d步，创造了新纪录！"
                        + "打败了%.1f%%的用户！", this.steps, computeBeatPercent());
            }
        }
        return shareText;
    }

    /**
     * Counted relative to the loaded day's date.
     */
    public final int getDayCount() {
        return this.fileManager.getDayCount(this.dailyData.date);
    }

    /**
     * Converts today's calories into a food amount and returns a clause for the share text, or ""
     * when the count is zero.
     */
    private String buildFoodText() {
        int calories = UserInfoManager.getCalories(this.steps);
        Food foodToLatest = new Food();
        foodToLatest.setFoodFromSteps(calories);
        // A zero count means the calories were too few for one unit, so the clause is left out.
        if (foodToLatest.getCount() > 0) {
            return String.format("，约等于%s", foodToLatest.getCountText() + foodToLatest.getName());
        } else {
            return "";
        }
    }

    /**
     * The record message takes priority. Otherwise a streak message is chosen by countStreakDays:
     * 1, 2 to 4, or 5. Anything else falls back to calories, the plain total, or a prompt when
     * steps are 0.
     */
    public final String buildDailyMessage() {
        String dailyMessage = "";
        if (!TextUtils.isEmpty(getFakeDayTag())) {
            // 今天创造了新纪录
            if (UserInfoManager.hasProfile()) {
                // 有个人资料
                int calories = UserInfoManager.getCalories(this.dailyData.getTotalSteps());
                dailyMessage = String.format(Locale.getDefault(), "今天走了%d步，创造了新纪录！"
                        + "消耗了%d大卡%s，打败了%.1f%%的用户！",
                        this.steps, calories, buildFoodText(), computeBeatPercent());
            } else {
                dailyMessage = String.format(Locale.getDefault(), "今天走了%d步，创造了新纪录！"
                        + "打败了%.1f%%的用户！", this.steps, computeBeatPercent());
            }
        }
        // Empty means today is not a record, so the streak and fallback messages apply.
        if (TextUtils.isEmpty(dailyMessage)) {
            // For example, 3 selects the middle message, reading "third consecutive day over 5000
            // steps".
            int number = countStreakDays();
            switch (number) {
                case 1:
                    dailyMessage = String.format("今天走了%d步，每日5000步目标达成！", this.steps);
                    break;
                case 2:
                case 3:
                case 4:
                    dailyMessage = String.format("今天走了%d步，连续第%d天步行超过5000步了。", this.steps,
                        number);
                    break;
                case 5:
                    dailyMessage = String.format("今天走了%d步，连续5天步行5000步目标达成！", this.steps);
                    break;
                default:
                    if (UserInfoManager.hasProfile()) {
                        dailyMessage = String.format("今天走了%d步，消耗了%d大卡%s!", this.steps,
                                UserInfoManager.getCalories(this.steps), buildFoodText());
                    } else if (this.steps != 0) {
                        dailyMessage = String.format("今天走了%d步，快来看看吧！",
                                this.steps);
                    } else {
                        dailyMessage = "今天走了多少步呢？看看消耗了多少热量吧";
                    }
                    break;
            }
        }
        return dailyMessage;
    }

    /**
     * For the loaded day this returns the live object, so changes to it alter the running totals;
     * other dates get a freshly loaded copy.
     */
    public final PedometerDailyData getDailyDataByDate(String date) {
        return date.equals(this.dailyData.date) ? this.dailyData
                : this.fileManager.loadDailyData(date);
    }

    /**
     * Returns the in-memory saved count for the loaded day and reads other days from storage.
     */
    public final long getDayBaseSteps(String date) {
        return date.equals(this.dailyData.date) ? this.dailyData.savedSteps
                : PedometerFileManager.loadSavedSteps(date);
    }

    public final int getDayIndex(String date) {
        return this.fileManager.getDayIndex(date);
    }

    private ArrayList<Integer> getDayHistoryList(String date) {
        return this.fileManager.loadDailyData(date).halfHourSteps;
    }

    /**
     * Computes the simple class name and discards it; calling it has no visible effect.
     */
    private static void logClassName() {
        StepCounterManager.class.getSimpleName();
    }

}
