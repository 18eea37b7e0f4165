/*
 * Counts accelerometer readings in windows of at least one second and turns each window into a
 * readings-per-second rate, kept in a field and passed to the listener. start resets the window
 * and registers at game rate; stop unregisters and drops the listener.
 */
package me.garsavio.pedometerservice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * While the screen is off, measures how many accelerometer readings a second still arrive (some
 * devices slow or stop the sensor then) and reports each second's rate.
 */
public class ScreenOffRateChecker implements SensorEventListener {

    public interface RateListener {
        void onRate(long rate);
    }

    private final SensorManager sensorManager;
    private RateListener listener;
    private long rate;
    private long startNs;
    private long count;

    public ScreenOffRateChecker(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Unregistering first keeps a second start from registering the checker twice.
     */
    public void start(RateListener listener) {
        this.listener = listener;
        startNs = 0;
        count = 0;
        sensorManager.unregisterListener(this);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        listener = null;
    }

    public long getRate() {
        return rate;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A startNs of 0 means no window has begun yet.
        if (startNs == 0) {
            startNs = event.timestamp;
        }
        count++;
        if (event.timestamp - startNs >= 1000000000L) {
            // For example 50 readings ending 1.25 s after the window began give 50 × 10^9 / 1.25 ×
            // 10^9 = 40, and the closing reading then starts the next window without being counted
            // in it.
            rate = count * 1000000000L / (event.timestamp - startNs);
            startNs = event.timestamp;
            count = 0;
            if (listener != null) {
                listener.onRate(rate);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
