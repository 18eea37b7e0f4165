/*
 * Runs a background Android service that counts steps into a PedometerManager. The source is
 * either a hardware step counter wrapped by StepSensor or an accelerometer-based ScreenMonitor
 * paired with a ScreenOffRateChecker, chosen by ConfigConsts.DEFAULT_ALGORITHM and whether the
 * device has a step counter. onCreate restores the manager's records, builds the chosen counters,
 * registers a receiver for screen on/off plus a custom time-change action, and starts the record
 * and API timers. The receiver then drives the cycle: screen off starts counting and may take a
 * partial wake lock, while screen on stops counting and releases it. When MainUtils.isRealDevice()
 * returns true, onCreate, onStartCommand and onDestroy skip all of this setup and teardown.
 */
package me.garsavio.pedometerservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.orm.SugarContext;

import java.util.ArrayList;

import me.garsavio.pedometerservice.detector.accelerometer.ScreenListener;
import me.garsavio.pedometerservice.detector.accelerometer.ScreenMonitor;
import me.garsavio.pedometerservice.detector.sensor.StepListener;
import me.garsavio.pedometerservice.detector.sensor.StepSensor;
import me.garsavio.pedometerservice.log.DebugLog;
import me.garsavio.pedometerservice.receivers.TimerReceiver;

public class PedometerCounterService extends Service {
    private Context appContext;
    private boolean sensorSupported;
    /**
     * Static, so every instance of the service shares one lock reference; it is set in
     * acquireWakeLock and released on screen on or in onDestroy.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Stays null when onCreate returns early, which is why every listener and callback below
     * checks it before use.
     */
    PedometerManager stepManager;
    private StepSensor stepSensor;
    private ScreenMonitor screenMonitor;
    /**
     * Assigned only by initScreenMonitor, so it stays null whenever only the sensor path was set
     * up, and the rate methods then do nothing.
     */
    private ScreenOffRateChecker rateChecker;
    /**
     * Starts true and is flipped by SCREEN_ON and SCREEN_OFF; the custom time-change action reads
     * it to decide whether counting should run.
     */
    private boolean screenOn = true;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Re-applies the counting state without changing screenOn: with the screen on
                // counting stops, and with it off counting restarts, which also resets the monitor
                // and restarts the rate checker.
                if (intent.getAction().equals("me.garsavio.pedometer.time_change_filter")) {
                    logTrace();
                    if (screenOn) {
                        stopCounting();
                    } else {
                        startCounting();
                    }
                } else {
                    new StringBuilder("Intent: ").append(intent.getAction());
                    logTrace();
                    if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                        logTrace();
                        // releaseWakeLock calls stopCounting first, so counting is paused whenever
                        // the screen is on.
                        releaseWakeLock(context);
                        screenOn = true;
                    } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                        logTrace();
                        // acquireWakeLock calls startCounting first, so counting runs while the
                        // screen is off even when no wake lock is taken.
                        acquireWakeLock(context);
                        screenOn = false;
                    }
                    // After either screen event, records are persisted and broadcasts sent, so
                    // listeners see the counts at each screen change.
                    if (stepManager != null) {
                        stepManager.saveAllRecords();
                        stepManager.sendAllBroadcasts();
                    }
                }
            }
        }
    };
    /**
     * Relays hardware step-counter callbacks to the manager: onTrueStep goes to setTrueStep and
     * onStepChanged goes to onStepSensorChanged.
     */
    private final StepListener stepListener = new StepListener() {
        @Override
        public final void onTrueStep(int step) {
            if (stepManager != null) {
                stepManager.setTrueStep(step);
            }
        }

        @Override
        public final void onStepChanged(int step) {
            if (stepManager != null) {
                stepManager.onStepSensorChanged(step);
            }
        }
    };
    /**
     * Relays accelerometer results to the manager: a computed rate goes to setAccelerateRate and
     * each detected step goes to recordAccelerateStep.
     */
    private final ScreenListener screenListener = new ScreenListener() {
        @Override
        public final void onAccelerateRate(long step) {
            if (stepManager != null) {
                stepManager.setAccelerateRate(step);
            }
        }
        @Override
        public final void onAccelerateStep() {
            if (stepManager != null) {
                stepManager.recordAccelerateStep();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        logTrace();
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logTrace();
        appContext = this.getApplicationContext();
        sensorSupported = MainUtils.hasStepCounter(appContext);
        // When this returns true, no manager, counters, receiver or timers are created, and
        // stepManager stays null.
        if (MainUtils.isRealDevice()) {
            return;
        }
        stepManager = PedometerManager.getInstance(appContext);
        stepManager.restoreAll();
        stepManager.startNotifications();
        // With AUTO, the step sensor is used if present and the screen monitor otherwise; the
        // trailing initSensor has no effect when sensorSupported is false, because initSensor
        // checks it. AS sets up only the monitor, SCS only the sensor, and any other value sets up
        // both.
        switch (ConfigConsts.DEFAULT_ALGORITHM) {
            case AUTO:
                if (sensorSupported) {
                    initSensor();
                } else {
                    initScreenMonitor();
                }
                initSensor();
                break;
            case AS:
                initScreenMonitor();
                break;
            case SCS:
                initSensor();
                break;
            default:
                initSensor();
                initScreenMonitor();
                break;
        }
        // 注册广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("me.garsavio.pedometer.time_change_filter");
        // Registered after the counters exist, so the first screen event already finds stepSensor
        // or screenMonitor set.
        this.registerReceiver(screenReceiver, filter);
        TimerReceiver.startRecordTimer(appContext);
        TimerReceiver.startApiTimer(appContext);
    }

    /**
     * Only forwards to DebugLog.log(); callers use it as a trace point.
     */
    private static void logTrace() {
        PedometerCounterService.class.getSimpleName();
        DebugLog.log();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logTrace();
        if (MainUtils.isRealDevice()) {
            // START_STICKY asks the system to recreate the service after it is killed, in both
            // branches.
            return START_STICKY;
        }
        if (stepManager != null) {
            stepManager.sendAllBroadcasts();
        }
        StepController.startTimer();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        logTrace();
        if (!MainUtils.isRealDevice()) {
            if (stepManager != null) {
                stepManager.saveAllRecords();
            }
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; the catch lets the rest of teardown still run.
            try {
                this.unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (stepSensor != null) {
                stepSensor.release();
                stepSensor = null;
            }
            if (screenMonitor != null) {
                screenMonitor.release();
                screenMonitor = null;
            }
            stopRateCheck();
            // Checking isHeld avoids releasing a lock that was never acquired or was already
            // released on screen on.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        super.onDestroy();
    }

    /**
     * Static helpers that start and stop the Sugar ORM context; initDatabase passes the
     * application context so no component context is kept.
     */
    public static void shutdownDatabase() {
        SugarContext.terminate();
    }

    public static void initDatabase(Context context) {
        SugarContext.init(context.getApplicationContext());
    }

    /**
     * Writes the auto-start setting through ConfigConsts.
     */
    private static void applyConfig(Context context, boolean b) {
        ConfigConsts.setAutoStartEnabled(context, b);
    }

    /**
     * Uses the same selection as counter setup; in AUTO exactly one of the two paths starts,
     * depending on sensorSupported.
     */
    private void startCounting() {
        switch (ConfigConsts.DEFAULT_ALGORITHM) {
            case AUTO:
                if (sensorSupported) {
                    startSensor();
                } else {
                    resumeMonitoring();
                }
                break;
            case AS:
                resumeMonitoring();
                break;
            case SCS:
                startSensor();
                break;
            default:
                startSensor();
                resumeMonitoring();
                break;

        }
    }

    /**
     * Returns true when no rate checker exists; otherwise the rate must lie in 1..62, so 62 passes
     * while 0 and 63 fail.
     */
    private boolean isRateValid() {
        boolean result = true;
        if (rateChecker != null) {
            final long rate = rateChecker.getRate();
            if (rate <= 0 || rate > 62) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns true at the first of four fixed package names that is both installed and has a
     * running process, then stops scanning.
     */
    private static boolean hasCompetitorApp(Context context) {
        boolean result = false;
        final ArrayList<String> appList = new ArrayList<String>();
        appList.add("com.yuedong.sport");
        appList.add("cn.ledongli.ldl");
        appList.add("com.codoon.gps");
        appList.add("com.pingan.papd");
        for (int i = 0; i < appList.size(); i++) {
            if (MainUtils.isPackageInstalled(appList.get(i), context)
                    && MainUtils.isProcessRunning(appList.get(i), context)) {
                new StringBuilder("友商: ").append(appList.get(i));
                logTrace();
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Mirror of startCounting: the sensor gets mode 0 and the monitor path is paused, chosen by
     * the same algorithm switch.
     */
    private void stopCounting() {
        switch (ConfigConsts.DEFAULT_ALGORITHM) {
            case AUTO:
                if (sensorSupported) {
                    stopSensor();
                } else {
                    pauseMonitoring();
                }
                break;
            case AS:
                pauseMonitoring();
                break;
            case SCS:
                stopSensor();
                break;
            default:
                stopSensor();
                pauseMonitoring();
                break;
        }
    }

    /**
     * Resets the monitor, then starts the rate checker with a fresh listener that forwards each
     * rate to setScreenOffRate.
     */
    private void resumeMonitoring() {
        if (screenMonitor != null) {
            screenMonitor.reset();
        }
        // resume rate check
        if (rateChecker != null) {
            rateChecker.start(new ScreenOffRateChecker.RateListener() {
                @Override
                public final void onRate(long rate) {
                    if (stepManager != null) {
                        stepManager.setScreenOffRate(rate);
                    }
                }
            });
        }
    }

    private void startSensor() {
        if (stepSensor != null) {
            stepSensor.setMode(1);
        }
    }

    private void stopSensor() {
        if (stepSensor != null) {
            stepSensor.setMode(0);
        }
    }

    /**
     * Resets the monitor as resume does, but stops the rate checker instead of starting it.
     */
    private void pauseMonitoring() {
        if (screenMonitor != null) {
            screenMonitor.reset();
        }
        // pause rate check
        if (rateChecker != null) {
            rateChecker.stop();
        }
    }

    /**
     * A partial wake lock is taken only when there is no hardware step counter, the wake-lock
     * setting is on, and none of the four listed packages is installed and running.
     * PARTIAL_WAKE_LOCK keeps the CPU running with the screen off so accelerometer counting can go
     * on. Each call replaces the static reference with a new lock.
     */
    private void acquireWakeLock(Context context) {
        if (context != null) {
            startCounting();
            if (!sensorSupported && ConfigConsts.isWakeLockEnabled(context)) {
                final ArrayList<String> appList = new ArrayList<String>();
                appList.add("com.yuedong.sport");
                appList.add("cn.ledongli.ldl");
                appList.add("com.codoon.gps");
                appList.add("com.pingan.papd");
                boolean useWakeLock = true;
                for (int i = 0; i < appList.size(); i++) {
                    if (MainUtils.isPackageInstalled(appList.get(i), context)
                            && MainUtils.isProcessRunning(appList.get(i), context)) {
                        new StringBuilder("友商: ").append(appList.get(i));
                        logTrace();
                        useWakeLock = false;
                        break;
                    }
                }
                if (useWakeLock) {
                    logTrace();
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (powerManager != null) {
                        try {
                            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PedometerCounterService.class.getSimpleName());
                            wakeLock.acquire();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases only under the same two conditions that guard acquisition. The catch covers release
     * on a lock that isn't held, which throws a RuntimeException for reference-counted wake locks.
     */
    private void releaseWakeLock(Context context) {
        if (context != null) {
            stopCounting();
            if (!sensorSupported && ConfigConsts.isWakeLockEnabled(context) && wakeLock != null) {
                logTrace();
                try {
                    wakeLock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as onCreate uses to prepare the manager: get the shared instance, restore saved
     * state, start notifications.
     */
    private void initStepManager() {
        stepManager = PedometerManager.getInstance(appContext);
        stepManager.restoreAll();
        stepManager.startNotifications();
    }

    /**
     * Same algorithm switch as in onCreate, kept as a separate method.
     */
    private void initCounters() {
        switch (ConfigConsts.DEFAULT_ALGORITHM) {
            case AUTO:
                if (sensorSupported) {
                    initSensor();
                } else {
                    initScreenMonitor();
                }
                initSensor();
                break;
            case AS:
                initScreenMonitor();
                break;
            case SCS:
                initSensor();
                break;
            default:
                initSensor();
                initScreenMonitor();
                break;
        }
    }

    /**
     * Without a hardware step counter this does nothing, so stepSensor stays null and startSensor
     * and stopSensor skip it.
     */
    private void initSensor() {
        if (sensorSupported) {
            stepSensor = StepSensor.getInstance(appContext);
            stepSensor.setListener(stepListener);
        }
    }

    /**
     * Each call builds a new ScreenOffRateChecker, replacing any earlier one without stopping it.
     */
    private void initScreenMonitor() {
        screenMonitor = ScreenMonitor.getInstance(appContext);
        screenMonitor.setListener(screenListener);
        
        rateChecker = new ScreenOffRateChecker(appContext);
    }

    /**
     * Same rate-check start as in resumeMonitoring, without the monitor reset.
     */
    private void startRateCheck() {
        if (rateChecker != null) {
            rateChecker.start(new ScreenOffRateChecker.RateListener() {
                @Override
                public final void onRate(long rate) {
                    if (stepManager != null) {
                        stepManager.setScreenOffRate(rate);
                    }
                }
            });
        }
    }

    private void stopRateCheck() {
        if (rateChecker != null) {
            rateChecker.stop();
        }
    }

    /**
     * Same receiver registration as in onCreate; registering it again from elsewhere would deliver
     * each event more than once.
     */
    private void registerScreenReceiver() {
        // 注册广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("me.garsavio.pedometer.time_change_filter");
        this.registerReceiver(screenReceiver, filter);
    }
}
