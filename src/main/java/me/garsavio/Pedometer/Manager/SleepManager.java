/*
 * Turns nighttime motion and screen events into local sleep records, uploads them, and keeps a
 * daily sleep list cached from the server. Shake values from addShakeRecord are summed and counted
 * in memory. Once more than ten minutes have passed since the last write, their average is written
 * through PedometerFileManager and the persisted counters are reset. During sleep hours, screen
 * events are written at most once a minute. uploadSleepData sends the sleep files one per request,
 * then deletes or renames each one, and waits longer after repeated failures. The busy flag, taken
 * through tryLockBusy or lockUpload, keeps writes, date rollover and uploads from overlapping;
 * fetchSleepList and getSleepCount merge server data with the cached list.
 */
package me.garsavio.Pedometer.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Data.SleepListData;
import me.garsavio.Pedometer.Data.SleepUploadResult;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.DateUtils;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.base.utils.ModelUtil;
import me.garsavio.base.utils.NetUtils;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.g7network.G7HttpRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepManager
{
    /**
     * Passed to getSleepFiles to pick which sleep files are uploaded or backed up.
     */
    public static final int FILE_TYPE = 1;
    private static SleepManager instance;
    /**
     * Static and shared by every caller; it is set while a timer-delayed upload is pending, so
     * recordSleep queues only one at a time.
     */
    private static boolean uploadScheduled;
    
    /**
     * Shake samples taken since the last write; currentSleepSum divided by this count gives the
     * average that is written.
     */
    private int currentSleepCount;
    private float currentSleepSum;
    /**
     * Time of the last written shake average; recordSleep measures the ten-minute write interval
     * from it.
     */
    private long lastSleepRecordTime;
    private long lastScreenRecordTime;
    /**
     * Loaded from preferences, or set to the current time when absent, so a fresh install waits
     * over an hour before its first upload.
     */
    private long lastUploadTime;
    private long lastCheckTime;
    private long lastActivityTime;
    /**
     * Added to the one-hour upload threshold; it grows with failures and is reset to 0 after a
     * complete upload.
     */
    private long retryDelay;
    private int failureCount;
    private PedometerFileManager fileManager;
    
    /**
     * Volatile because the upload thread, the timer thread and callers all read and write it; true
     * means a write or upload holds the lock.
     */
    private volatile boolean busy;
    private long lastFetchTime;
    private long lastUpdateTime;
    /**
     * Date key under which new records are written; checkDate moves it forward when the day
     * changes.
     */
    private String currentSleepDate;
    private Context context;
    
    public static final int SCREEN_TYPE = 1;
    public static final int SHAKE_TYPE = 2;
    
    public static final int TYPE_NONE = 0;
    /**
     * Ten minutes in milliseconds, the shortest gap between two written shake averages.
     */
    private static final long IDLE_TIMEOUT_MS = 10*60*1000;
    private static long lastLogTime = System.currentTimeMillis();
    private static final boolean DEBUG = ModelUtil.isFeatureEnabled & false;
    public static final long SCREEN_INTERVAL_MS = 60*1000;
    
    private static final String LOG_TAG = "SleepManager";
    private static final int UNUSED_HOUR_OFFSET = 30;
    private static final int SLEEP_START_HOUR = 18;
    private static final int SLEEP_END_HOUR = 12;
    /**
     * Decides whether a successfully uploaded file is renamed with a timestamp prefix or deleted.
     */
    private static final boolean KEEP_UPLOADED_FILES = ModelUtil.isFeatureEnabled & true;
    
    /**
     * One Timer shared by all instances; it runs the randomly delayed upload tasks.
     */
    private static Timer timer = null;
    private static Object timerLock = new Object();
    /**
     * Date and value returned by getSleepCount; set lazily from the cached list or by the
     * fetchSleepList callback.
     */
    private String lastSleepDate;
    private int lastSleepCount;
    
    /**
     * Creates the Timer on first use, checking again under timerLock so two threads arriving
     * together do not both create one.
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
    
    static {
        SleepManager.uploadScheduled = false;
    }
    
    public SleepManager() {
        this.currentSleepCount = 0;
        this.currentSleepSum = 0.0f;
        this.lastSleepRecordTime = 0L;
        this.lastScreenRecordTime = 0L;
        this.lastCheckTime = 0L;
        this.lastActivityTime = 0L;
        this.failureCount = 0;
        this.busy = false;
        this.lastFetchTime = 0L;
        this.lastUpdateTime = 0L;
    }
    
    /**
     * Lazily creates the single instance and runs init, which every other method depends on for
     * context and fileManager.
     */
    public static SleepManager getInstance() {
        if (SleepManager.instance == null) {
            SleepManager.instance = new SleepManager();
            SleepManager.instance.init(GarsavioApp.getInstance().getApplicationContext());
        }
        return SleepManager.instance;
    }
    
    /**
     * Restores the counters and timestamps from the preference file, so a pending average survives
     * a restart; a missing date defaults to today in yyyy-MM-dd form.
     */
    private void init(Context context) {
        this.context = context.getApplicationContext();
        this.fileManager = PedometerFileManager.getInstance();
        final SharedPreferences sp = this.context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE);
        this.lastSleepRecordTime = sp.getLong("KEY_LAST_SLEEP_RECORD_TIME", 0L);
        this.lastScreenRecordTime = sp.getLong("KEY_LAST_SLEEP_SCREEN_RECORD_TIME", 0L);
        this.currentSleepCount = sp.getInt("KEY_CURRENT_SLEEP_COUNT", 0);
        this.currentSleepSum = sp.getFloat("KEY_CURRENT_SLEEP_SUM", 0.0f);
        this.currentSleepDate = sp.getString("KEY_CURRENT_SLEEP_DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        this.lastUploadTime = sp.getLong("KEY_UPLOAD_SLEEP_TIME", System.currentTimeMillis());
        this.lastCheckTime = System.currentTimeMillis();
    }
    
    /**
     * On a day change, it writes the pending shake average under the old date, then resets both
     * the persisted and the in-memory counters. It does nothing while busy, so it cannot reset
     * counters while a write or upload holds the lock.
     */
    private void checkDate() {
        if (this.busy) {
            return;
        }
        
        final String today = CalendarUtils.formatDate(Calendar.getInstance());
        if (!today.equals(this.currentSleepDate)) {
            this.lastSleepRecordTime = System.currentTimeMillis();
            this.lastCheckTime = System.currentTimeMillis();
            final SharedPreferences.Editor e = this.context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE).edit();
            e.putInt("KEY_CURRENT_SLEEP_COUNT", 0);
            e.putFloat("KEY_CURRENT_SLEEP_SUM", 0.0f);
            e.putLong("KEY_LAST_SLEEP_RECORD_TIME", lastSleepRecordTime);
            e.putString("KEY_CURRENT_SLEEP_DATE", today);
            e.commit();
            // The persisted count and sum are reset here. The in-memory ones are cleared right
            // after the pending average is written.
            if (this.currentSleepCount != 0)
            {
            	// Written as type 2 (shake) under the old date but with the new
            	// lastSleepRecordTime set a few lines above; currentSleepDate is replaced only at
            	// the end of the method.
            	this.fileManager.writeSleepRecord(currentSleepDate, this.lastSleepRecordTime, 2, this.getAverageShake());
            }
            this.currentSleepSum = 0.0f;
            this.currentSleepCount = 0;
        }
        currentSleepDate = today;
    }
    
    /**
     * With flush true no sample is added; only the ten-minute write check runs, and the upload
     * scheduling at the end is skipped.
     */
    private void recordSleep(final float shake, final boolean flush) {
        this.checkDate();
        if (!flush) {
            this.currentSleepSum += shake;
            ++this.currentSleepCount;
        }
        
        final long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // Example: samples 0.5 and 1.5 arrive, and eleven minutes have passed since the last
        // write; the average 1.0 is written as type 2 and both counters return to zero. If the
        // lock is taken, the samples stay and the next call tries again.
        if (timeInMillis - this.lastSleepRecordTime > IDLE_TIMEOUT_MS && this.currentSleepCount != 0) {
            if (this.tryLockBusy()) {
                this.lastSleepRecordTime = System.currentTimeMillis();
                this.fileManager.writeSleepRecord(this.currentSleepDate, this.lastSleepRecordTime, 2, this.getAverageShake());
                final SharedPreferences.Editor e = this.context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE).edit();
                e.putInt("KEY_CURRENT_SLEEP_COUNT", 0);
                e.putFloat("KEY_CURRENT_SLEEP_SUM", 0.0f);
                e.putLong("KEY_LAST_SLEEP_RECORD_TIME", this.lastSleepRecordTime);
                e.commit();
                this.currentSleepSum = 0.0f;
                this.currentSleepCount = 0;
                // The lock is released only after the file write and the preference commit have
                // both finished.
                this.busy = false;
            }
            if (SleepManager.DEBUG) {
                new StringBuilder("addShakeRecord write sleep num ").append(this.getAverageShake());
            }
        }
        // Schedule an upload at a random minute within the next hour
        if (Math.abs(timeInMillis - this.lastUploadTime - this.retryDelay) > 3600000L && !flush && !SleepManager.uploadScheduled) {
            SleepManager.uploadScheduled = true;
            SleepManager.getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    SleepManager.this.uploadSleepData();
                    // Cleared once uploadSleepData returns; the request it starts may still be
                    // running on its own thread.
                    SleepManager.uploadScheduled = false;
                }
            }, new Random().nextInt(60) * 1000 * 60);
        }
    }
    
    public final void addShakeRecord(final float shake) {
        this.recordSleep(shake, false);
    }
    
    /**
     * Field 11 of Calendar is HOUR_OF_DAY; hours 18 through 23 and 0 through 12 count as sleep
     * time, so 12:30 returns true and 13:00 returns false.
     */
    public static boolean isSleepTime() {
        final int hour = Calendar.getInstance().get(11);
        return hour >= SLEEP_START_HOUR || hour <= SLEEP_END_HOUR;
    }
    
    /**
     * Writes the given screenType as the value of a type 1 record, under the same busy lock and
     * rollover check as the shake path.
     */
    private void addScreenRecord(final int screenType) {
        if (SleepManager.isSleepTime()) {
            this.checkDate();
            if (DEBUG && System.currentTimeMillis() - lastLogTime > 1000L) {
                lastLogTime = System.currentTimeMillis();
            }
            
            // DEBUG is false, so screen records are spaced at least 60 seconds apart.
            final long interval = DEBUG ? 10000L : 60000L;
            final long timeInMillis = Calendar.getInstance().getTimeInMillis();
            if (timeInMillis - this.lastScreenRecordTime > interval) {
                if (this.tryLockBusy()) {
                    this.lastScreenRecordTime = System.currentTimeMillis();
                    this.fileManager.writeSleepRecord(this.currentSleepDate, this.lastScreenRecordTime, 1, screenType);
                    final SharedPreferences.Editor e = this.context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE).edit();
                    e.putLong("KEY_LAST_SLEEP_SCREEN_RECORD_TIME", this.lastScreenRecordTime);
                    e.commit();
                    this.busy = false;
                }
                if (SleepManager.DEBUG) {
                    new StringBuilder("addScreenRecord write sleep num ").append(this.getAverageShake());
                }
            }
            // Unlike recordSleep, this calls the upload directly, with no random delay and no
            // uploadScheduled check.
            if (Math.abs(timeInMillis - this.lastUploadTime - this.retryDelay) > 3600000L) {
                this.uploadSleepData();
            }
        }
    }
    
    /**
     * Returns 0 when there are no samples, which avoids dividing by zero; for example, a sum of
     * 3.0 over 4 samples gives 0.75.
     */
    private float getAverageShake() {
        return (this.currentSleepCount == 0) ? 0.0f : (this.currentSleepSum / this.currentSleepCount);
    }
    
    /**
     * Synchronized so that the test and the set happen as one step; a caller that gets true must
     * set busy back to false when it is done.
     */
    private synchronized boolean tryLockBusy() {
        if (this.busy) {
            return false;
        }
        this.busy = true;
        return true;
    }
    
    /**
     * Writes the pending average if ten minutes have passed, without adding a sample or queuing an
     * upload.
     */
    public final void flushRecord() {
        this.recordSleep(0.0f, true);
    }
    
    /**
     * Runs only when the user is logged in, nothing holds busy, and the network is available.
     * Flushing first moves any pending average into a file before the files are listed. The lock
     * taken here stays held until a request callback, or the empty-list branch, releases it.
     */
    public final void uploadSleepData() {
        if (User.getInstance().isLoggedIn() && !this.busy && NetUtils.isNetworkAvailable(this.context)) {
            this.recordSleep(0.0f, true);
            if (!this.tryLockBusy()) {
                return;
            }

            // Only files[0] is sent in this pass; the length shows whether more files are waiting.
            final String[] files = PedometerFileManager.getInstance().getSleepFiles(FILE_TYPE);
            if (files.length > 0) {
                new Thread(new Runnable()
                {
                    @Override
                    public void run() {
                        final String fileName = files[0];
                        // The file's records are converted to a JSON array and posted as the
                        // sleep_raw_data parameter.
                        SimpleOperation operation = new SimpleOperation(
                        		"/robot/p/upload_sleep_raw_data/", 
                        		SleepUploadResult.class, 
                        		new String[] { "sleep_raw_data", SleepManager.buildRecordJsonFor(fileName) }, 
                        		G7HttpMethod.POST, 
                        		new WebOperation.WebOperationCallback() {
		                            @Override
		                            public final void onRequestSucceeded(final WebOperation operation, final WebOperation.WebOperationRequestResult result) {
		                                boolean nextStarted = false;
		                                try {
		                                    // A non-SleepUploadResult or null result throws here
		                                    // and is handled by the catch, which counts it as a
		                                    // failure.
		                                    if (((SleepUploadResult)result.getData()).success) {
		                                    	if (KEEP_UPLOADED_FILES)
		                                    	{
		                                    		// The current-time prefix gives the uploaded file a
		                                    		// new name next to the source.
		                                    		FileUtility.moveFile(PedometerFileManager.getInstance().getFilePath(fileName), PedometerFileManager.getInstance().getFilePath(System.currentTimeMillis() + "_" + fileName));
		                                    	} else {
		                                    		FileUtility.deleteFile(PedometerFileManager.getInstance().getFilePath(fileName));
		                                    	}
			                                // More files are pending: upload the next one right away
			                                if (files.length > 1) {
			                                    // Busy is cleared so the nested call passes its
			                                    // guard. It lists the files again and takes the new
			                                    // first one. The return skips the timestamp update,
			                                    // and the finally block then leaves busy to the
			                                    // nested call.
			                                    busy = false;
			                                    nextStarted = true;
			                                    uploadSleepData();
			                                    return;
			                                }
			                                // Reached only after the last pending file succeeds;
			                                // it records the upload time and clears the backoff.
			                                lastUploadTime = System.currentTimeMillis();
			                                final SharedPreferences.Editor edit = context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE).edit();
			                                edit.putLong("KEY_UPLOAD_SLEEP_TIME", lastUploadTime);
			                                edit.commit();
			                                retryDelay = 0L;
			                                failureCount = 0;
		                                } else {
		                                    // The server answered but reported failure; busy is
		                                    // still released by the finally block.
		                                    increaseFailureCount();
		                                }
		                            } catch (Exception e) {
		                                e.printStackTrace();
		                                increaseFailureCount();
		                                // The finally block still runs after this return, so busy
		                                // is released unless a next upload was already started.
		                                return;
		                            } finally {
		                                if (!nextStarted) {
		                                    busy = false;
		                                }
		                            }
		                        }
		
		                        @Override
		                        public final void onRequestFailed(final WebOperation operation, final Exception ex) {
		                            // Transport failure: it counts toward the backoff and frees
		                            // the lock so a later call can retry.
		                            increaseFailureCount();
		                            busy = false;
		                        }
		                    });
                        new WebOperationScheduler(context).execute(operation, new G7HttpRequestCallback[0]);
                    }
                }, "upload_sleep_data").start();
            } else {
                // No files to send, so the lock taken above is released at once.
                this.busy = false;
            }
        }
    }
    
    // After more than three failures each further failure delays the next upload by 15 minutes
    private void increaseFailureCount() {
        // Example: the 4th failure sets retryDelay to 900000 and the 5th to 1800000, raising the
        // upload threshold from 60 to 90 minutes.
        if (++this.failureCount > 3) {
            this.retryDelay += 900000L;
        }
    }

    /**
     * Wraps a single file name so buildRecordJson can read and convert it.
     */
    private static String buildRecordJsonFor(final String anArray) {
        return buildRecordJson(new String[] { anArray });
    }
    
    // Records in a file are separated by '@', and each record is "time#type#value"
    public static String buildRecordJson(final String[] anArray) {
        // Example: a record "t#2#0.5" becomes {"time":"t","shake":0.5}, and "t#1#3" becomes
        // {"time":"t","screen":3}. Any type other than "1" is treated as shake, and a record that
        // does not split into exactly three parts is skipped. A null array of names gives an empty
        // JSON array.
        final JSONArray array = new JSONArray();
        if (anArray == null) {
            return NBSJSONArrayInstrumentation.toString(array);
        }
        for (int i = 0; i < anArray.length; ++i) {
            final String content = FileUtility.readFile(PedometerFileManager.getInstance().getFilePath(anArray[i]));
            if (!TextUtils.isEmpty((CharSequence)content)) {
                final String[] split = content.split("@");
                for (int j = 0; j < split.length; ++j) {
                    final String[] split2 = split[j].split("#");
                    if (split2.length == 3) {
                        final JSONObject anObject = new JSONObject();
                        try {
                            anObject.put("time", (Object)split2[0]);
                            if (TextUtils.equals((CharSequence)split2[1], (CharSequence)"1")) {
                            	anObject.put("screen", Integer.parseInt(split2[2]));
                            } else {
                            	anObject.put("shake", Float.valueOf(split2[2]));
                            }
                            array.put((Object)anObject);
                        }
                        catch (JSONException ex) {
                        	ex.printStackTrace();
                        } catch (NumberFormatException nfe) {
                        	nfe.printStackTrace();
                        } catch (NullPointerException npe) {
                        	npe.printStackTrace();
                        }
                    }
                }
            }
        }
        return NBSJSONArrayInstrumentation.toString(array);
    }
    
    /**
     * Elsewhere in this class index 0 is treated as the newest entry, so this drops it only when
     * it is dated today, then saves the list.
     */
    private static void removeOldestRecord() {
        final List<SleepListData.SleepData> value = PedometerFileManager.getInstance().getSleepList();
        if (value.size() > 0 && DateUtils.isToday(value.get(0).time)) {
            value.remove(0);
        }
        PedometerFileManager.getInstance().saveSleepList(value);
    }
    
    /**
     * DEBUG is false, so every sleep file of FILE_TYPE is deleted rather than renamed.
     */
    public static void backupSleepFiles() {
        final String[] files = PedometerFileManager.getInstance().getSleepFiles(SleepManager.FILE_TYPE);
        for (int i = 0; i < files.length; ++i) {
            final String s = files[i];
            if (SleepManager.DEBUG) {
            	FileUtility.moveFile(PedometerFileManager.getInstance().getFilePath(s), PedometerFileManager.getInstance().getFilePath(System.currentTimeMillis() + "_" + s));
            } else {
                FileUtility.deleteFile(PedometerFileManager.getInstance().getFilePath(s));
            }
        }
    }
    
    /**
     * Lets outside callers hold the lock; while it is held, uploads, record writes and date
     * rollover are skipped until unlockUpload.
     */
    public synchronized final void lockUpload() {
        this.busy = true;
    }
    
    public synchronized final void unlockUpload() {
        this.busy = false;
    }
    
    public static List<SleepListData.SleepData> getSleepRecords() {
    	return PedometerFileManager.getInstance().getSleepList();
    }
    
    // Drops records dated in the future or older than one month; returns whether any were removed
    private static boolean trimRecords(final List<SleepListData.SleepData> list) {
        boolean b = false;
        if (list.size() == 0) {
            return false;
        }
        final Calendar instance = Calendar.getInstance();
        instance.set(2, instance.get(2) - 1);
        while (list.size() > 0 && list.get(0).time > System.currentTimeMillis()) {
            list.remove(0);
            b = true;
        }
        while (list.size() > 0 && list.get(list.size() - 1).time < instance.getTimeInMillis()) {
            list.remove(list.size() - 1);
            b = true;
        }
        return b;
    }
    
    /**
     * Field 6 of Calendar is DAY_OF_YEAR, and the following fields are cleared to midnight; day 0
     * gives the start of today, day 1 the start of yesterday, and lenient Calendar wraps across
     * years.
     */
    private static long getDayStartTime(final int day) {
        final Calendar instance = Calendar.getInstance();
        instance.set(6, instance.get(6) - day);
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance.getTimeInMillis();
    }

    /**
     * Gets whether the request succeeded, together with the server list or the cached list to
     * show.
     */
    public interface SleepListCallback {
        void onSleepListResult(boolean result, List<SleepListData.SleepData> sleeps);
    }

    /**
     * Runs only when more than ten minutes have passed since lastFetchTime. It answers from the
     * cache when the cache already holds today; otherwise it asks the server for newer days and
     * merges the reply.
     */
    public final void fetchSleepList() {
        if (Math.abs(System.currentTimeMillis() - lastFetchTime) > 10 * 60 * 1000) {
            // Updates the values returned by getSleepCount, but only when the newest entry is
            // dated today.
            SleepListCallback c = new SleepListCallback() {
                public final void onSleepListResult(boolean result, List<SleepListData.SleepData> sleeps) {
                    if (result
                            && sleeps.size() > 0
                            && DateUtils.isToday(sleeps.get(0).time)) {
                        lastSleepDate = DateUtils.formatDate(System.currentTimeMillis());
                        lastSleepCount = sleeps.get(0).value;
                    }
                }
            };
            List<SleepListData.SleepData> list = getSleepRecords();
            final boolean nothingTrimmed = !trimRecords(list);
            long currentTimeMillis = System.currentTimeMillis();
            String[] params = null;
            if (list.size() > 0) {
                // The newest cached entry is from today, so no request is needed.
                if (DateUtils.isToday(list.get(0).time)) {
                    c.onSleepListResult(true, list);
                    return;
                } else if (currentTimeMillis > list.get(0).time) {
                    params = new String[] {
                            "begin_date",
                            DateUtils.formatDate(list.get(0).time + 24 * 3600 * 1000),
                            "current_time", DateUtils.formatTime(currentTimeMillis) };
                }
            }
            // With an empty cache, only current_time is sent and the server chooses the range.
            if (params == null) {
                params = new String[] { "current_time",
                        DateUtils.formatTime(currentTimeMillis) };
            }
            SimpleOperation operation = new SimpleOperation(
                    "/robot/p/get_lately_sleep_data/", SleepListData.class,
                    params, G7HttpMethod.POST, new WebOperation.WebOperationCallback() {
                        @Override
                        public final void onRequestSucceeded(
                                final WebOperation operation,
                                final WebOperation.WebOperationRequestResult result) {
                            SleepListData sleeplistData = (SleepListData) result.getData();
                            if (sleeplistData == null && c != null) {
                                c.onSleepListResult(false, list);
                            } else {
                                if (sleeplistData.success && sleeplistData.sleepList != null) {
                                    if (sleeplistData.sleepList.size() > 0) {
                                        SleepListData.sortList(sleeplistData.sleepList);
                                        // The cached entries are appended after the server's only
                                        // when trimming removed nothing and the newest cached
                                        // entry is older than the entry at the end of the sorted
                                        // server list; the result is then saved as the new cache.
                                        if (nothingTrimmed
                                                && (list.size() == 0 || list
                                                        .get(0).time < sleeplistData.sleepList
                                                        .get(sleeplistData.sleepList
                                                                .size() - 1).time)) {
                                            sleeplistData.sleepList.addAll(list);
                                        }
                                        PedometerFileManager.getInstance().saveSleepList(sleeplistData.sleepList);
                                    } else {
                                        // An empty server list takes the cached entries for the
                                        // callback but is not saved.
                                        sleeplistData.sleepList.addAll(list);
                                    }
                                }
                                if (c != null) {
                                    // A successful reply without a list falls back to the cached
                                    // entries.
                                    if (sleeplistData.sleepList == null) {
                                        c.onSleepListResult(true, list);
                                    } else {
                                        c.onSleepListResult(true,
                                                sleeplistData.sleepList);
                                    }
                                }
                            }
                        }

                        @Override
                        public final void onRequestFailed(
                                final WebOperation operation, final Exception ex) {
                            if (c != null) {
                                c.onSleepListResult(false, list);
                            }
                        }
                    });
            new WebOperationScheduler(context).execute(operation, new G7HttpRequestCallback[0]);
        }
    }

    /**
     * Loads the cached value the first time from the last day of buildDailySleepList. It starts a
     * fetch when the value is stale or zero, but that fetch is asynchronous, so this call returns
     * the old value and the callback updates it later.
     */
    public final int getSleepCount() {
        if (TextUtils.isEmpty(lastSleepDate)) {
            ArrayList<Pair<String, Integer>> dailyList = buildDailySleepList();
            if (dailyList.size() > 0) {
                lastSleepDate = (String) dailyList.get(dailyList.size() - 1).first;
                lastSleepCount = (Integer) dailyList
                        .get(dailyList.size() - 1).second;
            } else {
                lastSleepDate = DateUtils.formatDate(System.currentTimeMillis());
                lastSleepCount = 0;
            }
        }
        if (!TextUtils.equals(DateUtils.formatDate(System.currentTimeMillis()),
                lastSleepDate) || (lastSleepCount == 0)) {
            fetchSleepList();
        }
        return lastSleepCount;
    }

    // One entry per day from the oldest record within the last year up to today; days without a record get 0
    public static ArrayList<Pair<String, Integer>> buildDailySleepList() {
        // Example: records for today at index 0 and for two days ago at index 1 give three pairs:
        // two days ago with its value, yesterday with 0, and today with its value.
        List<SleepListData.SleepData> list = getSleepRecords();
        ArrayList<Pair<String, Integer>> result = new ArrayList<Pair<String, Integer>>();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
        String date = "";
        int limit = 0;
        // Scans from the oldest end for the first record dated within the last year; limit becomes
        // its index plus one.
        for (int records = list.size(); records > 0; --records) {
            date = DateUtils.formatDate(list.get(records - 1).time);
            if (DateUtils.parseDate(date) > c.getTimeInMillis()) {
                limit = records;

                break;
            }
        }

        if (limit == 0) {
            date = "";
        }
        // Walks forward one day at a time while currentIndex moves toward index 0, the newer
        // records; a record is taken only when its date matches the current day.
        int currentIndex = limit - 1;
        while (currentIndex >= 0 && DateUtils.isNotAfterToday(date)) {
            if (date.equals(DateUtils
                    .formatDate(list.get(currentIndex).time))) {
                System.out.println(date+" : "+list.get(currentIndex).value);
                result.add(Pair.create(date, list
                        .get(currentIndex).value));
                --currentIndex;
            } else {
                result.add(Pair.create(date , 0));
            }
            date = DateUtils.nextDay(date);
        }
        // Pads with zero days up to today when the last record falls before today.
        while (DateUtils.isNotAfterToday(date)) {
            result.add(Pair.create(date, 0));
            date = DateUtils.nextDay(date);
        }
        return result;
    }


    /**
     * Same cache-or-server logic as fetchSleepList, but it reports to the given callback with no
     * ten-minute limit. The callback must be non-null, since the cached-today path calls it
     * directly.
     */
    private void requestSleepList(SleepListCallback callback) {
        final SleepListCallback c = callback;
        List<SleepListData.SleepData> list = getSleepRecords();
        final boolean nothingTrimmed = !trimRecords(list);
        long currentTimeMillis = System.currentTimeMillis();
        String[] params = null;
        if (list.size() > 0) {
            if (DateUtils.isToday(list.get(0).time)) {
                c.onSleepListResult(true, list);
                return;
            } else if (currentTimeMillis > list.get(0).time) {
                // Requests from the day after the newest cached record up to now.
                params = new String[] { "begin_date",
                        DateUtils.formatDate(list.get(0).time + 24 * 3600 * 1000),
                        "current_time", DateUtils.formatTime(currentTimeMillis) };
            }
        }
        if (params == null) {
            params = new String[] { "current_time",
                    DateUtils.formatTime(currentTimeMillis) };
        }
        SimpleOperation operation = new SimpleOperation(
                "/robot/p/get_lately_sleep_data/", SleepListData.class, params,
                G7HttpMethod.POST, new WebOperation.WebOperationCallback() {
                    @Override
                    public final void onRequestSucceeded(
                            final WebOperation operation,
                            final WebOperation.WebOperationRequestResult result) {
                        SleepListData sleeplistData = (SleepListData) result.getData();
                        if (sleeplistData == null && c != null) {
                            c.onSleepListResult(false, list);
                        } else {
                            if (sleeplistData.success && sleeplistData.sleepList != null) {
                                if (sleeplistData.sleepList.size() > 0) {
                                    SleepListData.sortList(sleeplistData.sleepList);
                                    // The cached list is merged in and saved only when it is
                                    // untrimmed and strictly older than the server's data.
                                    if (nothingTrimmed
                                            && (list.size() == 0 || list.get(0).time < sleeplistData.sleepList
                                                    .get(sleeplistData.sleepList.size() - 1).time)) {
                                        sleeplistData.sleepList.addAll(list);
                                    }
                                    PedometerFileManager.getInstance().saveSleepList(sleeplistData.sleepList);
                                } else {
                                    sleeplistData.sleepList.addAll(list);
                                }
                            }
                            if (c != null) {
                                if (sleeplistData.sleepList == null) {
                                    c.onSleepListResult(true, list);
                                } else {
                                    c.onSleepListResult(true, sleeplistData.sleepList);
                                }
                            }
                        }
                    }

                    @Override
                    public final void onRequestFailed(
                            final WebOperation operation, final Exception ex) {
                        // On failure, the caller still gets the trimmed cached list.
                        if (c != null) {
                            c.onSleepListResult(false, list);
                        }
                    }
                });
        new WebOperationScheduler(context).execute(operation, new G7HttpRequestCallback[0]);
    }
}
