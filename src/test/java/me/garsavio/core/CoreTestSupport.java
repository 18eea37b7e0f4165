/*
 * Shared helpers for the core tests. freshProcess clears the step-counting singletons, cancels
 * pending upload timers, resets the receiver's last counts and restarts the Sugar database, giving
 * each test a state like that of a new process. The sensor helpers look up the default sensor of a
 * type in Robolectric's SensorManager shadow and hand events to its listeners, so a sensor of that
 * type must first have been added with addSensor. walk builds accelerometer readings on top of
 * these helpers.
 */
package me.garsavio.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import me.garsavio.TestSupport;
import me.garsavio.pedometerservice.PedometerCounterService;

import static org.robolectric.Shadows.shadowOf;

/** Fresh singletons and database for each test, and sensor events through Robolectric's shadows. */
final class CoreTestSupport {
    private CoreTestSupport() {
    }

    /** The process-wide singletons of the step counting start afresh, as in a new process. */
    static void freshProcess() {
        // The arguments come in pairs of class name and field name.
        TestSupport.forget(
                "me.garsavio.pedometerservice.PedometerManager", "instance",
                "me.garsavio.pedometerservice.detector.sensor.StepSensor", "instance",
                "me.garsavio.pedometerservice.detector.accelerometer.ScreenMonitor", "instance",
                "me.garsavio.pedometerservice.StepController", "handler",
                "me.garsavio.Pedometer.Manager.StepCounterManager", "instance",
                "me.garsavio.Pedometer.Manager.SleepManager", "instance",
                "me.garsavio.Pedometer.Manager.PedometerFileManager", "instance",
                "me.garsavio.Pedometer.Manager.UserInfoManager", "instance");
        // An upload an earlier test left on a manager's timer (a random 0-59 minutes ahead) must not
        // fire into this one; marked as scheduled, none is added.
        for (String manager : new String[] {"me.garsavio.Pedometer.Manager.StepCounterManager",
                "me.garsavio.Pedometer.Manager.SleepManager"}) {
            // The timer is read by reflection so that a task already scheduled on it can be
            // cancelled before the field is cleared.
            java.util.Timer timer = (java.util.Timer) get(manager, "timer");
            if (timer != null) {
                timer.cancel();
            }
            set(manager, "timer", null);
            set(manager, "uploadScheduled", true);
        }
        set("me.garsavio.cypedometer.services.StepDataReceiver", "lastAccelerateCount", -1);
        set("me.garsavio.cypedometer.services.StepDataReceiver", "lastTotal", -1);
        // Sugar is shut down before the service's initDatabase sets it up again for the current
        // application.
        com.orm.SugarContext.terminate();
        PedometerCounterService.initDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * setAccessible lets the helpers read and write private static fields.
     */
    private static Field field(String className, String name) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(String className, String name) {
        try {
            // The null receiver works because every field used here is static.
            return field(className, name).get(null);
        } catch (ReflectiveOperationException e) {
            // A field that no longer exists fails the test at once, as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private static void set(String className, String name, Object value) {
        try {
            field(className, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both addSensor and send go through this shadow of the application's SensorManager.
     */
    static ShadowSensorManager sensors() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    static void addSensor(int type) {
        sensors().addSensor(ShadowSensor.newInstance(type));
    }

    private static void send(int type, long ns, float... values) {
        Sensor sensor = ((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(type);
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(ns).build();
        sensors().sendSensorEventToListeners(event, sensor);
    }

    static void sendStepCounter(int sinceBoot) {
        // The value is the counter's running total, stamped with the current nanoTime.
        send(Sensor.TYPE_STEP_COUNTER, System.nanoTime(), sinceBoot);
    }

    /** Accelerometer readings of a walk: each step a dip below and a peak above gravity, 0.5 s apart. */
    static long walk(long startNs, int steps) {
        // For example, walk(1000000000L, 2) sends a dip at 1.0 s, a peak at 1.2 s, a dip at 1.5 s
        // and a peak at 1.7 s, and returns 2.0 s, ready as the start of a further walk.
        long t = startNs;
        for (int i = 0; i < steps; i++) {
            // Readings of 7 and 13 lie below and above gravity, at about 9.8.
            t = accelerometer(t, 7f);
            t = accelerometer(t + 200000000L, 13f);
            t += 300000000L;
        }
        return t;
    }

    private static long accelerometer(long ns, float z) {
        // Only the z axis carries the reading; x and y stay at 0.
        send(Sensor.TYPE_ACCELEROMETER, ns, 0f, 0f, z);
        return ns;
    }
}
