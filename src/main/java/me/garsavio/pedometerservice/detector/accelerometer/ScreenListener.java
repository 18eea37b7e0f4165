package me.garsavio.pedometerservice.detector.accelerometer;

public interface ScreenListener {
    /** Accelerometer readings a second. */
    void onAccelerateRate(long rate);

    /** One step seen in the readings. */
    void onAccelerateStep();
}
