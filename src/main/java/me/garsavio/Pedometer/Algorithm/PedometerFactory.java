package me.garsavio.Pedometer.Algorithm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.pedometerservice.MainUtils;

/**
 * Which way the counter service counts on this device: the step-counter sensor when there is one,
 * else steps detected from the accelerometer.
 */
public class PedometerFactory {

    public static boolean usesStepSensor() {
        return MainUtils.hasStepCounter(GarsavioApp.getAppContext());
    }

    /**
     * Steps can be counted with either sensor.
     */
    public static boolean isSupported() {
        Context context = GarsavioApp.getAppContext();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return usesStepSensor() || sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }
}
