/*
 * Detects steps from the accelerometer and measures how fast readings arrive, with one instance
 * shared through getInstance. setListener registers at game rate and must come before any reading
 * is used. release unregisters and clears the instance so the next getInstance builds a fresh one,
 * while reset only clears the step and rate state.
 */
package me.garsavio.pedometerservice.detector.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Finds steps in accelerometer readings: the strength of the acceleration rises above PEAK after
 * falling below VALLEY, at least MIN_STEP_NS after the previous step. Reports the reading rate
 * once a second.
 */
public class ScreenMonitor implements SensorEventListener {
    /**
     * The thresholds, in m/s², lie on either side of gravity's about 9.8, which is the strength at
     * rest.
     */
    private static final float PEAK = 11.5f;
    private static final float VALLEY = 9.0f;
    /**
     * At 250 ms, at most four steps are counted a second.
     */
    private static final long MIN_STEP_NS = 250000000L;
    private static ScreenMonitor instance;
    private final SensorManager sensorManager;
    private ScreenListener listener;
    private boolean low;
    private long lastStepNs;
    private long rateStartNs;
    private long rateCount;

    public static synchronized ScreenMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenMonitor(context.getApplicationContext());
        }
        return instance;
    }

    private ScreenMonitor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
        sensorManager.unregisterListener(this);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Forgets the half-seen step and the rate count.
     */
    public void reset() {
        low = false;
        lastStepNs = 0;
        rateStartNs = 0;
        rateCount = 0;
    }

    public synchronized void release() {
        sensorManager.unregisterListener(this);
        listener = null;
        instance = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Without a listener, readings are dropped and neither the rate window nor the step state
        // moves.
        if (listener == null) {
            return;
        }
        long now = event.timestamp;
        if (rateStartNs == 0) {
            rateStartNs = now;
        }
        rateCount++;
        // For example 60 readings over 1.2 s report 50.
        if (now - rateStartNs >= 1000000000L) {
            listener.onAccelerateRate(rateCount * 1000000000L / (now - rateStartNs));
            rateStartNs = now;
            rateCount = 0;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float strength = (float) Math.sqrt(x * x + y * y + z * z);
        // A step needs a dip below 9.0 then a rise above 11.5: 8.5 then 12.0 300 ms after the last
        // step counts one, a second 12.0 without a new dip counts none, and readings between the
        // two thresholds change nothing.
        if (strength < VALLEY) {
            low = true;
        } else if (strength > PEAK && low && now - lastStepNs >= MIN_STEP_NS) {
            low = false;
            lastStepNs = now;
            listener.onAccelerateStep();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
