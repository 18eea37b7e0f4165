package me.garsavio.core;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.pedometerservice.PedometerCounterService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Without a step-counter sensor, the steps the service finds in the accelerometer readings reach the app's day. */
@RunWith(RobolectricTestRunner.class)
public class AccelerometerToAppTest {
    @Test
    public void accelerometerStepsReachTheDay() {
        CoreTestSupport.freshProcess();
        CoreTestSupport.addSensor(Sensor.TYPE_ACCELEROMETER);
        Robolectric.buildService(PedometerCounterService.class, new Intent()).create().startCommand(0, 1);
        CoreTestSupport.walk(1000000000L, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, StepCounterManager.getInstance().getTodaySteps());
    }
}
