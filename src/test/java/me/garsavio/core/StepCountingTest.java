package me.garsavio.core;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.orm.SugarRecord;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.orm.util.NamingHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.garsavio.Pedometer.Manager.PedometerFileManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.pedometerservice.PedometerCounterService;
import me.garsavio.pedometerservice.database.CYStepSensorRecordDB;
import me.garsavio.shealth.SHealthUtils;

import static me.garsavio.core.CoreTestSupport.addSensor;
import static me.garsavio.core.CoreTestSupport.sendStepCounter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The counter service as the manifest declares it, fed through the sensor shadows. */
@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {
    private static final String STEP_ACTION = "me.garsavio.pedometer.step_counter_sensor_value_filter";

    @Before
    public void setUp() {
        CoreTestSupport.freshProcess();
    }

    private ServiceController<PedometerCounterService> startService() {
        return Robolectric.buildService(PedometerCounterService.class, new Intent()).create().startCommand(0, 1);
    }

    /** Today's count in the service's last step broadcast. */
    private static int broadcastSteps() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (STEP_ACTION.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("intent_consts.cy_step_sensor_value_extra", -1);
            }
        }
        return -1;
    }

    @Test
    public void stepCounterSensorCountsAndTotalSurvivesRestart() {
        addSensor(Sensor.TYPE_STEP_COUNTER);
        ServiceController<PedometerCounterService> service = startService();
        sendStepCounter(1000);
        sendStepCounter(1005);
        sendStepCounter(1012);
        assertEquals(12, broadcastSteps());

        service.destroy();
        CoreTestSupport.freshProcess();
        startService();
        // The sensor went on counting while the service was away.
        sendStepCounter(1020);
        assertEquals(20, broadcastSteps());
    }

    @Test
    public void countResetsAtNewDay() {
        addSensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        sendStepCounter(1000);
        sendStepCounter(1008);
        assertEquals(8, broadcastSteps());
        // Those steps were yesterday's: the stored date and the day's record move back a day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        SugarRecord.executeQuery("UPDATE " + NamingHelper.toSQLName(CYStepSensorRecordDB.class) + " SET DAY = ?", yesterday);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("me.garsavio.pedometer.prefs_consts.current_date_prefs", yesterday).commit();
        // The service's minute tick comes after midnight, before any step of the new day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, broadcastSteps());
        sendStepCounter(1010);
        assertEquals(0, broadcastSteps());
        sendStepCounter(1013);
        assertEquals(3, broadcastSteps());
    }

    @Test
    public void rebootRebasesOnTheNewSensorCount() {
        addSensor(Sensor.TYPE_STEP_COUNTER);
        ServiceController<PedometerCounterService> service = startService();
        sendStepCounter(5000);
        sendStepCounter(5007);
        assertEquals(7, broadcastSteps());
        // After a reboot the sensor counts from 0 again: the 4 new steps add to today's 7.
        service.destroy();
        CoreTestSupport.freshProcess();
        startService();
        sendStepCounter(4);
        assertEquals(11, broadcastSteps());
    }

    @Test
    public void implausibleDeltasAreDropped() {
        addSensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        sendStepCounter(1000);
        sendStepCounter(1006);
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        sendStepCounter(13000);
        sendStepCounter(13500);
        assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertEquals(6, broadcastSteps());
    }

    @Test
    public void accelerometerStepsReachTheDay() {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        startService();
        CoreTestSupport.walk(1000000000L, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, StepCounterManager.getInstance().getTodaySteps());
    }

    /** The counter flushes to file and Samsung Health 10 s after its last flush; Samsung Health's count after it. */
    private static int flush(StepCounterManager counter, int steps, int expected) throws Exception {
        startFlush(counter, steps);
        long end = System.currentTimeMillis() + 5000;
        while ((HealthDataStore.rows.isEmpty() || !HealthDataStore.rows.get(0).get("count").equals(expected))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return HealthDataStore.rows.isEmpty() ? -1 : ((Number) HealthDataStore.rows.get(0).get("count")).intValue();
    }

    /** Reports today's steps 10 s after the last flush, so the counter flushes them. */
    private static void startFlush(StepCounterManager counter, int steps) throws Exception {
        Field last = StepCounterManager.class.getDeclaredField("lastSyncCheck");
        last.setAccessible(true);
        last.set(counter, System.currentTimeMillis() - 11000);
        counter.updateDisplaySteps(steps);
    }

    /** Samsung Health could not be reached at one flush: the next flush connects again and hands its steps over. */
    @Test
    public void samsungHealthIsConnectedAgainAfterAFailedConnection() throws Exception {
        HealthDataStore.rows.clear();
        SHealthUtils.setConnectionEnabled(RuntimeEnvironment.getApplication(), true);
        StepCounterManager counter = StepCounterManager.getInstance();
        HealthDataStore.serviceAvailable = false;
        try {
            startFlush(counter, 30);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            HealthDataStore.serviceAvailable = true;
        }
        // The 30 steps of the failed flush went nowhere; the next 15 arrive.
        assertEquals(15, flush(counter, 45, 15));
    }

    /** After midnight the first report may bring only the motion time: the new day starts all the same. */
    @Test
    public void newDayStartsOnAMotionTimeReport() throws Exception {
        HealthDataStore.rows.clear();
        SHealthUtils.setConnectionEnabled(RuntimeEnvironment.getApplication(), true);
        StepCounterManager counter = StepCounterManager.getInstance();
        assertEquals(40, flush(counter, 40, 40));
        // Those 40 steps were yesterday's, and that day has ended.
        String today = counter.getDailyData().date;
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        counter.getDailyData().date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        Field end = StepCounterManager.class.getDeclaredField("dayEndMillis");
        end.setAccessible(true);
        end.set(counter, 0L);
        counter.onStepsChanged(60000);
        // Samsung Health got the 40 steps, then 5 new ones: none taken back.
        assertEquals(45, flush(counter, 5, 45));
        assertEquals(5, PedometerFileManager.getInstance().getSteps(today));
    }
}
