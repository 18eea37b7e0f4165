/*
 * Wraps the step-counter sensor as one shared instance that re-registers itself whenever the
 * listener or the mode changes. register always unregisters first, so only one registration is
 * live. release unregisters and clears the instance, so a later getInstance starts with no
 * previous reading.
 */
package me.garsavio.pedometerservice.detector.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The step-counter sensor (type 19). Each reading goes to the listener as the count since boot,
 * then as the steps since the previous reading. Mode 1 (screen off) lets the sensor batch its
 * readings; mode 0 (screen on) asks for them as they come.
 */
public class StepSensor implements SensorEventListener {
    private static StepSensor instance;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private StepListener listener;
    /**
     * A value of -1 marks that no reading has arrived yet, so the first delta is 0.
     */
    private int lastValue = -1;
    private int mode = 0;

    public static synchronized StepSensor getInstance(Context context) {
        if (instance == null) {
            instance = new StepSensor(context.getApplicationContext());
        }
        return instance;
    }

    private StepSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
    }

    public void setListener(StepListener listener) {
        this.listener = listener;
        register();
    }

    /**
     * Setting the current mode again does nothing, so repeated calls don't re-register.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            register();
        }
    }

    private void register() {
        sensorManager.unregisterListener(this);
        if (mode == 1) {
            // The last argument is the maximum report latency in microseconds, so readings may be
            // held up to 10 s and delivered together.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, 10000000);
        } else {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public synchronized void release() {
        sensorManager.unregisterListener(this);
        listener = null;
        instance = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int value = (int) event.values[0];
        // For example readings of 1000 then 1012 give a delta of 12; the float count is truncated
        // to int first.
        int delta = lastValue < 0 ? 0 : value - lastValue;
        lastValue = value;
        if (listener != null) {
            listener.onTrueStep(value);
            listener.onStepChanged(delta);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
