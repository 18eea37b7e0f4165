/*
 * Tracks the day's step totals from the hardware step counter and from accelerometer-detected
 * steps, keeping the two sets of counts separate. ConfigConsts.DEFAULT_ALGORITHM and sensor
 * availability decide which side each call touches. Sensor events enter through
 * onStepSensorChanged or recordAccelerateStep, which update the cached counts and motion time,
 * persist them through the record DB classes, and then broadcast the values and refresh an ongoing
 * notification. A date stored in SharedPreferences is compared on each step-counter event, and a
 * new day triggers saveAllRecords to re-seed the midnight and offset values. Call getInstance
 * first, then restoreAll and startNotifications, before events arrive.
 */
package me.garsavio.pedometerservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import me.garsavio.pedometerservice.database.CYAccelerateRecordDB;
import me.garsavio.pedometerservice.database.CYStepSensorRecordDB;
import me.garsavio.pedometerservice.debuglog.DebugLog;
import me.garsavio.pedometerservice.init.ServiceInitializer;

/**
 * 计步状态管理：缓存步数、保存记录、发送广播并更新通知栏
 * 
 */
public class PedometerManager {
	
	/**
	 * Holds the application context, so the singleton does not keep a caller's activity alive.
	 */
	private final Context context;
	private final SharedPreferences preferences;
	
	/**
	 * Fixed once in the constructor; every step-sensor method returns early when it is false.
	 */
	private final boolean useStepSensor;
	
	// --- 步数相关的属性 --- 
	
	private int stepCount = 0;		// 步数缓存值
	
	/**
	 * Raw counter reading at the start of the day; today's sensor steps are trueStep minus this
	 * value.
	 */
	private int midnightStep = 0; 	// 午夜值
	
	/**
	 * Added to the sensor-derived steps so the displayed count can include manual steps and stay
	 * above a lower sensor total.
	 */
	private int offset;           	// 偏移步数
	
	/**
	 * Latest raw reading set through setTrueStep; calibrateStep compares it with midnightStep.
	 */
	private int trueStep = 0; 		// 真实步数，引用
	
	/**
	 * Kept only in memory, so applyOffset can record an offset at most once per process.
	 */
	private boolean offsetApplied; 	// 标志位，偏移量是否已被记录
	
	/**
	 * Zero until the first record, which lets saveStepRecord write immediately on its first call.
	 */
	private long lastRecordTime; 	// 保存步数记录的最后一次时间
	
	// ---- 加速度相关的属性 ---- 
	
	private int accelerateCount = 0;    	// 加速计步个数缓存值
	
	/**
	 * Only carried into the accelerometer broadcast; this class never derives it.
	 */
	private long accelerateRate = 0;		// 加速度的频率
	
	/**
	 * Defaults to -1 and is broadcast unchanged.
	 */
	private long screenOffRate = -1;		// 熄屏后的频率
	
	// --- 共用属性 --- 
	
	// ---- 计步锁 ----
	private long lastStepSampleTime;

	/**
	 * Taken at construction; sendAccelerateBroadcast reports the elapsed time since this moment.
	 */
	private final long startTime;	

	private long motionTime = 0;         	// 运动时间, 单位ms
	/**
	 * Zero means no previous sample, so updateMotionTime estimates time from the step count
	 * instead of a clock gap.
	 */
	private long lastMotionTime = 0;      	// 最后一次采样的时间
	
	private long accelerateMotionTime = 0;	// 计加速时长
	
	private long lastAccelerateTime = 0;	// 加速最后一次采样的时间
	
	// ---- 通知栏相关属性 ----
	
	private NotificationManager notificationManager;
	/**
	 * Both ids come from the same counter, so the two notifications get distinct ids and never
	 * replace each other.
	 */
	private static final int stepNotificationId = IdGenerator.nextId();
	private static final int accelerateNotificationId = IdGenerator.nextId();
	
	private static PedometerManager instance;
	private Notification.Builder stepNotificationBuilder;
	private Notification.Builder accelerateNotificationBuilder;
	
	/**
	 * 生成递增的通知 ID
	 *
	 */
	public static class IdGenerator {
	    /**
	     * Shared by every caller of nextId; incrementAndGet makes concurrent calls return
	     * different values.
	     */
	    private static final AtomicInteger counter = new AtomicInteger(0);

	    public static int nextId() {
	        return counter.incrementAndGet();
	    }
	}
	
	/**
	 * Builds the instance lazily on the first call; later calls ignore their context argument.
	 */
	public static PedometerManager getInstance(Context context) {
		if (instance == null) {
			instance = new PedometerManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Request code 0 with no flags, so every call targets the same PendingIntent for this action.
	 */
	private static PendingIntent createMainPendingIntent(Context context) {
		Intent intent = new Intent("me.garsavio.pedometer.main_step_page_filter");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
	
	/**
	 * Initialization order: preferences and sensor detection must exist before any event method
	 * runs, because those methods read them without null checks.
	 */
	private PedometerManager(Context context) {
		this.context = context.getApplicationContext();
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		
		this.useStepSensor = MainUtils.hasStepCounter(context);
		
		this.startTime = System.currentTimeMillis();
		
		ServiceInitializer.initialize();
	}
	
	/**
	 * Leaves notificationManager null when notifications are disabled, so later update calls
	 * return without posting.
	 */
	public final void startNotifications() {
		if (!ConfigConsts.isNotificationEnabled(context)) {
			return;
		}
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// AUTO picks one notification by sensor availability; any other algorithm value creates
		// both.
		switch (ConfigConsts.DEFAULT_ALGORITHM) {
			case SCS:
				createStepNotification();
				break;
			case AS:
				createAccelerateNotification();
				break;
			case AUTO:
				if (useStepSensor) {
					createStepNotification();
				} else {
					createAccelerateNotification();
				}
				break;
			default:
				createStepNotification();
				createAccelerateNotification();
				break;
		}
	}
	
	
	
	/**
	 * Negative readings are dropped, and the previous trueStep stays in place.
	 */
	public final void setTrueStep(int step) {
		if (step < 0) {
			return;
		}
		
		this.trueStep = step;
	}
	
	/**
	 * Each new rate is broadcast right away, along with the current accelerometer counts.
	 */
	public final void setAccelerateRate(long accelerateRate) {
		this.accelerateRate = accelerateRate;
		
		this.sendAccelerateBroadcast();
	}
	
	
	public final void setScreenOffRate(long screenOffRate) {
		this.screenOffRate = screenOffRate;
	}
	
	/**
	 * Uses the same algorithm switch as startNotifications to load cached counts from the DB for
	 * today.
	 */
	public final void restoreAll() {
		switch (ConfigConsts.DEFAULT_ALGORITHM) {
		case SCS:
			restoreStepSensorState();
			break;
		case AS:
			restoreAccelerateState();
			break;
		case AUTO:
			if (useStepSensor) {
				restoreStepSensorState();
			} else {
				restoreAccelerateState();
			}
			break;
		default:
			restoreStepSensorState();
			restoreAccelerateState();
			break;
		}
	}
	
	/**
	 * Raises offset together with stepCount so a later calibrateStep keeps the manual steps. For
	 * example, offset 0 and stepCount 300 plus 50 give 50 and 350.
	 */
	public final void addManualSteps(int steps) {
		if (steps <= 0) {
			return;
		}
		
		this.offset += steps;
		this.stepCount += steps;
		
		final Date now = new Date();
		
		CYStepSensorRecordDB.saveOffsetStep(now, offset);
		CYStepSensorRecordDB.saveCurrentStep(now, stepCount);
	}
	
	/**
	 * Writes the current count and motion time under a single timestamp.
	 */
	private void saveAccelerateState() {
		final Date now = new Date();
		
		CYAccelerateRecordDB.saveCurrentStep(now, this.accelerateCount);
		CYAccelerateRecordDB.saveMotionTime(now, this.accelerateMotionTime);
	}
	
	
	/**
	 * Overwrites the accumulated time and persists it immediately.
	 */
	public final void setAccelerateMotionTime(long motionTime) {
		this.accelerateMotionTime = motionTime;
		CYAccelerateRecordDB.saveMotionTime(new Date(), this.accelerateMotionTime);
	}
	
	/**
	 * Only updates the cache; nothing is saved or broadcast until the next recordAccelerateStep.
	 */
	public final void setAccelerateCount(int accelerateCount) {
		if (accelerateCount < 0) return;
		
		this.accelerateCount = accelerateCount;
		
	}
	
	public final void setMotionTime(long motionTime) {
		this.motionTime = motionTime;
		CYStepSensorRecordDB.saveMotionTime(new Date(), this.motionTime);
	}
	
	/**
	 * SCS reaches the step broadcast after the switch. AUTO with the step sensor sends it twice,
	 * and without the sensor it falls through to a step broadcast that returns early. AS and the
	 * default case return before it.
	 */
	public final void sendAllBroadcasts() {
		switch (ConfigConsts.DEFAULT_ALGORITHM) {
		case SCS:
			break;
		case AS:
			sendAccelerateBroadcast();
			return;
		case AUTO:
			if (useStepSensor) {
				sendStepBroadcast();
			} else {
				sendAccelerateBroadcast();
			}
			break;
		default:
			sendStepBroadcast();
			sendAccelerateBroadcast();
			return;
		}
		// SCS 和 AUTO 模式最后都会再发送一次计步传感器广播
		sendStepBroadcast();
	}
	
	
	/**
	 * Restricted to this package so only in-app receivers hear about the day change.
	 */
	public final void notifyTimeChanged() {
		logDebug();
		
		Intent intent = new Intent("me.garsavio.pedometer.time_change_filter");
		intent.setPackage(context.getPackageName());
		
		this.context.sendBroadcast(intent);
	}
	

	// ---- 缓存值相关方法 ----
	
	
	public final int getStepCount() {
		// A cached zero is treated as not loaded, so a true zero triggers a DB read for today each
		// time; the three getters below behave the same way.
		return (stepCount != 0 ? stepCount : CYStepSensorRecordDB.getCurrentStep(new Date()));
	}
	
	public final int getAccelerateCount() {
		return this.accelerateCount != 0 ? accelerateCount : CYAccelerateRecordDB.getCurrentStep(new Date());
	}

	
	public final long getAccelerateMotionTime() {
		return this.accelerateMotionTime != 0 ? this.accelerateMotionTime : CYAccelerateRecordDB.getMotionTime(new Date());
	}
	
	public final long getMotionTime() {
		return this.motionTime != 0 ? this.motionTime : CYStepSensorRecordDB.getMotionTime(new Date());
	}
	
	/**
	 *  ---- 事件处理 ---- 
	 *
	 *	需要独立管理计步传感器的状态和加速器计步传感器的状态，不能共用状态。
	 *
	 */
	
	
	/**
	 * 计步传感器
	 * 感应到数值 value 时的处理逻辑:
	 * ①  凌晨减去上一天
	 * ②  跟偏移量相关
	 * ③  对于数据丢失的处理
	 * ④ 	更新缓存的步数, 发送广播
	 * 
	 */
	public final void onStepSensorChanged(int value) {
		// --- 日期相关的处理 ----
		
		boolean dateChanged;
		// A failed date check clears the stored date, so the next check re-seeds it and reports no
		// change.
		try {
			dateChanged = checkDateChanged();
		} catch (Exception e) {
			e.printStackTrace();
			preferences.edit().remove("me.garsavio.pedometer.prefs_consts.current_date_prefs").apply();
			dateChanged = false;
		}
		
		// On a new day saveAllRecords has already reloaded the state, and the current value is
		// dropped rather than counted.
		if (dateChanged) {
			notifyTimeChanged();
			sendStepBroadcast();
			return;
		}
		
		// --- 实现计步锁 ---
		
		boolean isFailTest = checkStepInterval(value);
		
		// A false result from checkStepInterval discards this value; accepted values are added to
		// stepCount, and calibrateStep may then replace the sum with the midnight-based total.
		if (!isFailTest) {
			return;
		}
		
		// ------ 数据重复过滤 END -------
		
		
		/*
		 * 计步传感器的值是自系统开机以来的步数
		 * value 为采样间隔的步数
		 */
		this.stepCount += value;
		
		// --- 凌晨的处理 ---
		
		calibrateStep();
		
		// --- 更新运动时间的处理 ---
				
		updateMotionTime(value);
		
		// --- 保存步数状态 ---
		
		saveStepState();
		
		// --- 保存步数记录 ---
		
		saveStepRecord();
		
		// --- 4. 发送广播 ---
				
		sendStepBroadcast();
	}
	

	/**
	 * 加速度传感器检测到一步时的处理:
	 * 累加步数和运动时间，保存并发送广播
	 * 
	 */
	public final void recordAccelerateStep() {
		
		// --- 更新缓存的步数 ---
		
		this.accelerateCount += 1;
		
		
		// ---- 运动时间的处理 -----
		
		accumulateAccelerateTime();

		// --- 保存加速度计步记录, 运动时长 ---
		
		final Date now = new Date();
		CYAccelerateRecordDB.saveCurrentStep(now, accelerateCount);
		CYAccelerateRecordDB.saveMotionTime(now, accelerateMotionTime);
		
		// --- 发送广播 ---
		
		sendAccelerateBroadcast();
	}

	
	/* -- Private Methods For Step Sensor -- */	

	/**
	 * 恢复计步传感器的缓存值
	 */
	private void restoreStepSensorState() {
		if (!useStepSensor) {
			return;
		}
		
		Date now = new Date();
		
		this.stepCount = CYStepSensorRecordDB.getCurrentStep(now);
		this.midnightStep = CYStepSensorRecordDB.getMidnightStep(now);
		this.offset = CYStepSensorRecordDB.getOffsetStep(now);
		this.motionTime = CYStepSensorRecordDB.getMotionTime(now);
		this.lastMotionTime = 0;
	}

	/**
	 * 重新加载计步传感器的缓存值
	 */
	private void reloadStepSensorState() {
		if (!useStepSensor) {
			return;
		}
		
		Date now = new Date();
		
		// --- 1.重新加载计步传感器的数据 ---
		
		this.stepCount = CYStepSensorRecordDB.getCurrentStep(now);
		
		CYStepSensorRecordDB.saveMidnightStep(now, trueStep);		// 记录当前的数据，作为新一天的值
		
		this.midnightStep = CYStepSensorRecordDB.getMidnightStep(now);
		
		new StringBuilder("显示 - 午夜值: ")
		.append(midnightStep)
		.append("步, 日期: ")
		.append(MainUtils.formatDate(now));
		logDebug();
		
		CYStepSensorRecordDB.saveOffsetStep(now, stepCount);
		
		this.offset = CYStepSensorRecordDB.getOffsetStep(now);
		
		this.motionTime = CYStepSensorRecordDB.getMotionTime(now);
		this.lastMotionTime = 0;
	}
	
	/**
	 * The first call only stores today's date and returns false; a later call with a different
	 * formatted date saves state and stores the new date before returning true.
	 */
	private boolean checkDateChanged() {
		if (!preferences.contains("me.garsavio.pedometer.prefs_consts.current_date_prefs")) {
			final String formatToday = MainUtils.formatDate(new Date());
			preferences.edit().putString("me.garsavio.pedometer.prefs_consts.current_date_prefs", formatToday).apply();
		} else {
			if (!preferences.getString("me.garsavio.pedometer.prefs_consts.current_date_prefs", "").equals(MainUtils.formatDate(new Date()))) {
				// 新的一天，重置缓存状态
				this.saveAllRecords();
				
				Date now = new Date();
				final String formatNowDate = MainUtils.formatDate(now);
				preferences.edit().putString("me.garsavio.pedometer.prefs_consts.current_date_prefs", formatNowDate).apply();
		
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns true to accept. Values above 10000 are rejected, and values from 1 to 9 are always
	 * accepted.
	 */
	private boolean checkStepInterval(long interval) {
		if (interval > 10000L) {
			return false;
		}
		
		// The first sample, or a value from 1 to 9, starts the timing window without any rate
		// check.
		if (lastStepSampleTime <= 0 || (interval < 10L && interval > 0)) {
			lastStepSampleTime = System.currentTimeMillis();
			return true;
		}
		
		// A non-positive gap, such as after the clock moved back, resets the timestamp and accepts
		// the value.
		long sampleInterval = System.currentTimeMillis() - lastStepSampleTime;

		if (sampleInterval <= 0) {
			lastStepSampleTime = System.currentTimeMillis();
			return true;
		}
		
		// 按每步至少 250ms 计算该时间间隔内可能的最多步数
		long minStepCount = (sampleInterval / 250L);
		
		// The timestamp moves forward even for rejected values, so each check measures only the
		// gap since the previous event.
		lastStepSampleTime = System.currentTimeMillis();
		
		// Example: a value of 20 arriving 2000 ms after the last event gives 8, which is not above
		// 20, so it is rejected. After 10000 ms the result is 40, so it is accepted.
		if (minStepCount <= interval) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Adds the wall-clock gap since the last event when it is at most 30 s. Otherwise it estimates
	 * from the step value: integer division makes 5 steps add 5/2*1000 = 2000 ms, and 1 step adds
	 * nothing.
	 */
	private void updateMotionTime(int motionTime) {		
		// 运动时间
		if (lastMotionTime == 0) {
			lastMotionTime = System.currentTimeMillis();
			if (motionTime > 0) {
				this.motionTime += (long) (motionTime / 2 * 1000);
			}
		} else {
			final long diff = System.currentTimeMillis() - lastMotionTime;
			if (diff <= 30000L) {
				this.motionTime += diff;
			} else if (motionTime > 0) {
				this.motionTime += (long) (motionTime / 2 * 1000);
			}
			lastMotionTime = System.currentTimeMillis();
		}
		
	}

	/**
	 * 首次使用时记录偏移量（当前保存的步数加上 value），只记录一次
	 * @param value
	 */
	private void applyOffset(int value) {
		// Offset becomes today's stored step count plus value. For example, a stored 120 plus a
		// value of 30 gives 150, which is saved under today's date.
		if (!offsetApplied) {
			offset = CYStepSensorRecordDB.getCurrentStep(new Date()) + value;
			
			final Date now = new Date();
			CYStepSensorRecordDB.saveOffsetStep(now, offset);
			
			offsetApplied = true;
		}
	}

	/**
	 * 更新计步传感器的通知栏
	 * @param newCount
	 */
	private void updateStepNotification(long newCount) {
		
		if (!ConfigConsts.isNotificationEnabled(context)) {
			return;
		}
		
        // Both are set only by startNotifications, so updates before that call are skipped.
        if (stepNotificationBuilder == null || notificationManager == null) {
        	return;
        }

        stepNotificationBuilder.setContentTitle(String.valueOf(newCount + " 步"));
        
        // Notification.Builder.build() exists from API 16; older releases use getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
        	notificationManager.notify(stepNotificationId, stepNotificationBuilder.build());
        } else {
        	notificationManager.notify(stepNotificationId, stepNotificationBuilder.getNotification());
        }
	}
	
	
	/* -- Private Methods for Accelerate Sensor -- */
	
	private void updateAccelerateNotification(long newCount) {
		if (!ConfigConsts.isNotificationEnabled(context)) {
			return;
		}
		
        if (accelerateNotificationBuilder == null || notificationManager == null) {
        	return;
        }

        accelerateNotificationBuilder.setContentTitle(String.valueOf(newCount + " 步"));
        
        if (Build.VERSION.SDK_INT >= 16) {
        	notificationManager.notify(accelerateNotificationId, accelerateNotificationBuilder.build());
        } else {
        	notificationManager.notify(accelerateNotificationId, accelerateNotificationBuilder.getNotification());
        }
	}
	
	/**
	 * The first step after a restore only starts the clock. Later gaps of at most 30 s are added,
	 * and longer pauses add nothing.
	 */
	private void accumulateAccelerateTime() {
		if (lastAccelerateTime == 0) {
			lastAccelerateTime = System.currentTimeMillis();
		} else {
			final long diff = System.currentTimeMillis() - lastAccelerateTime;
			if (diff <= 30000L) {
				this.accelerateMotionTime += diff;
			}
			lastAccelerateTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 重新加载加速度记步的缓存值
	 */
	private void restoreAccelerateState() {
		
		Date now = new Date();
		
		// --- 1. 重新加载传感器数值 ---
		
		this.accelerateCount = CYAccelerateRecordDB.getCurrentStep(now);
		this.accelerateMotionTime = CYAccelerateRecordDB.getMotionTime(now);
		this.lastAccelerateTime = 0;
		
		new StringBuilder("恢复加速度传感器的缓存值: ").append(accelerateCount);
		logDebug();
	}
	
	/**
	 * Day rollover for the accelerometer only reloads the cached values; no midnight value is
	 * involved.
	 */
	private void reloadAccelerateState() {
		restoreAccelerateState();
	}
	
	/**
	 * 保存当前步数和运动时间
	 */
	private void saveStepState() {
		Date now = new Date();
		CYStepSensorRecordDB.saveCurrentStep(now, this.stepCount);
		CYStepSensorRecordDB.saveMotionTime(now, this.motionTime);
	}
	
	/**
	 * 保存计步值
	 * 
	 */
	private void saveStepRecord() {
		// --- 保存每天的记录，两次记录至少间隔两分钟 ---
		Date now = new Date();
		long nowTime = now.getTime();
		// Limits the record history to one entry per two minutes (120000 ms). The first call
		// always writes because lastRecordTime is 0.
		if (nowTime - lastRecordTime >= 120000 || lastRecordTime == 0) {
			final Pair<String, Integer> record = Pair.create(MainUtils.formatDateTime(now), stepCount);
			CYStepSensorRecordDB.saveStepRecord(now, record);
			lastRecordTime = nowTime;
		}
	}
	
	/**
	 * 进行凌晨以及当天计步的校准计算
	 */
	private void calibrateStep() {
		// --- 保存 offset值 ---
		
		if (midnightStep == 0) {
			// 判断midnightstep的值为0
			final Date now = new Date();
			// A zero cache is first re-read from the DB. Only if the DB also holds zero is
			// trueStep taken as the midnight value.
			this.midnightStep = CYStepSensorRecordDB.getMidnightStep(now);
			if (midnightStep == 0) { // 还是0，说明设备是第一次使用
				this.midnightStep = trueStep; // 阈值修正
				CYStepSensorRecordDB.saveMidnightStep(new Date(), midnightStep);
				// On a first run, an offset is recorded only when the raw reading is below 50.
				if (trueStep < 50) {
					applyOffset(trueStep);
				}
			}
		}
		
		new StringBuilder()
		.append("午夜值: ")
		.append(midnightStep)
		.append(", ")
		.append("偏移量: ")
		.append(offset);
		logDebug();
		
		if (midnightStep != 0) {
			
			// A midnight value more than 100 above the raw reading means the counter restarted. In
			// that case the current reading becomes the new base and an offset is applied if none
			// has been recorded yet.
			if (midnightStep - trueStep > 100) {
				
				this.midnightStep = trueStep;
				CYStepSensorRecordDB.saveMidnightStep(new Date(), midnightStep);
				
				applyOffset(trueStep);
			}
			
			int newStep;
			// Example: midnight 5000 and raw 5300 give 300 new steps. When raw is not above
			// midnight, the in-memory base moves to raw and the sensor contributes 0.
			if (trueStep > midnightStep) {
				newStep = trueStep - midnightStep;
			} else {
				// 赋值为当前的周期的步数
				midnightStep = trueStep;
				newStep = 0;
			}
			
			new StringBuilder()
			.append("校验步数: ")
			.append(newStep)
			.append(", ")
			.append("偏移步数: ")
			.append(offset)
			.append(", ")
			.append("当前步数: ")
			.append(stepCount);
			logDebug();

			// Example: newStep 300 plus offset 0 is 300. If stepCount is 200 it becomes 300. If
			// stepCount is 400 it is kept, and offset becomes 100 so that 300 + 100 matches it on
			// the next event.
			int totalStep = newStep + offset;
			
			if (totalStep >= stepCount) {
				stepCount = totalStep;
			} else {
				offset = stepCount - newStep;
			}
		}
	}
	

	/**
	 * Each call switches DebugLog off.
	 */
	private static void logDebug() {
		PedometerManager.class.getSimpleName();
		DebugLog.setEnabled(false);
	}
	

	
	/**
	 * 创建计步传感器的常驻通知
	 */
	private void createStepNotification() {
		// Without a step counter no builder is created, so updateStepNotification has nothing to
		// post.
		if (!useStepSensor) { // 不支持步数传感器
			logDebug();
			return;
		}
		
        stepNotificationBuilder = new Notification.Builder(context);
        stepNotificationBuilder.setOngoing(true);
        stepNotificationBuilder.setContentIntent(createMainPendingIntent(context));
        stepNotificationBuilder.setSmallIcon(R.drawable.m);
        stepNotificationBuilder.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.m));
        stepNotificationBuilder.setContentTitle("一起运动");
        stepNotificationBuilder.setContentText("晴空计步传感器的值");
        
        // Only posts when startNotifications has already fetched the manager.
        if (notificationManager != null) {
	        if (Build.VERSION.SDK_INT >= 16) {
	        	notificationManager.notify(stepNotificationId, stepNotificationBuilder.build());
	        } else {
	        	notificationManager.notify(stepNotificationId, stepNotificationBuilder.getNotification());
	        }
        }
	}
	
	private void createAccelerateNotification() {
        accelerateNotificationBuilder = new Notification.Builder(context);
        accelerateNotificationBuilder.setOngoing(true);
        accelerateNotificationBuilder.setContentIntent(createMainPendingIntent(context));
        accelerateNotificationBuilder.setSmallIcon(R.drawable.m);
        accelerateNotificationBuilder.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.m));
        accelerateNotificationBuilder.setContentTitle("一起运动");
        accelerateNotificationBuilder.setContentText("晴空加速度传感器的值");
        
        if (notificationManager != null) {
	        if (Build.VERSION.SDK_INT >= 16) {
	        	notificationManager.notify(accelerateNotificationId, accelerateNotificationBuilder.build());
	        } else {
	        	notificationManager.notify(accelerateNotificationId, accelerateNotificationBuilder.getNotification());
	        }
        }
	}
	
	/**
	 * --- 发送广播相关方法 ---
	 */
	
	/**
	 * 发送广播逻辑
	 * ① 计步传感器  发送广播
	 * ② 计步传感设备开启的情况下， 更新通知栏
	 */
	private void sendStepBroadcast() {
		// Sends nothing and leaves the notification unchanged when the device has no step counter.
		if (!useStepSensor) { // 如果步数传感器不可用，就不要做发送广播这种事
			logDebug();
			return;
		}
		
		Intent intent = new Intent("me.garsavio.pedometer.step_counter_sensor_value_filter");
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_consts.cy_step_sensor_value_extra", stepCount);
		intent.putExtra("intent_consts.true_step_sensor_value_extra", trueStep);
		intent.putExtra("intent_consts.midnight_step_sensor_value_extra", midnightStep);
		intent.putExtra("intent_consts.offset_step_sensor_value_extra", offset);
		intent.putExtra("intent_consts.motion_time_step_sensor_extra", motionTime);
		// Reads the persisted count for today, so receivers can compare it with the cached
		// stepCount.
		intent.putExtra("intent_consts.store_step_sensor_value_extra", CYStepSensorRecordDB.getCurrentStep(new Date()));
		
		final long notificationCount = stepCount;
		// 更新通知
		updateStepNotification(notificationCount);
		
		try {
			this.context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendAccelerateBroadcast() {
		Intent intent = new Intent("me.garsavio.pedometer.accelerate_sensor_value_filter");
		intent.setPackage(context.getPackageName());
		
		final long currentTime = System.currentTimeMillis();
		// Milliseconds since this manager was constructed, formatted as a duration for the
		// broadcast.
		final long alive = currentTime - startTime;
		
		intent.putExtra("me.garsavio.pedometer.cy_accelerate_sensor_value_extra", accelerateCount);
		intent.putExtra("me.garsavio.pedometer.cy_accelerate_sensor_rate_extra", accelerateRate);
		intent.putExtra("me.garsavio.pedometer.cy_accelerate_sensor_store_step_extra", CYAccelerateRecordDB.getCurrentStep(new Date()));
		intent.putExtra("me.garsavio.pedometer.motion_time_accelerate_extra", accelerateMotionTime);
		intent.putExtra("me.garsavio.pedometer.accelerate_sensor_screen_off_rate_extra", screenOffRate);
		intent.putExtra("me.garsavio.pedometer.system_start_time_extra", MainUtils.formatDateTimeMillis(startTime));
		intent.putExtra("me.garsavio.pedometer.system_alive_time_extra", MainUtils.formatDuration(alive));
		
		final long notificationCount = accelerateCount;
		// 更新通知
		updateAccelerateNotification(notificationCount);
		
		try {
			this.context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by checkDateChanged on a new day. Step-sensor state is re-seeded through
	 * reloadStepSensorState, while the accelerometer only reloads today's stored values.
	 */
	public final void saveAllRecords() {
		switch (ConfigConsts.DEFAULT_ALGORITHM) {
			case SCS:
				reloadStepSensorState();
				break;
			case AS:
				restoreAccelerateState();
				break;
			case AUTO:
			{
				if (useStepSensor) {
					reloadStepSensorState();
				} else {
					restoreAccelerateState();
				}
				break;
			}
			default:
				reloadStepSensorState();
				restoreAccelerateState();
				break;
			}
	}
	
}
