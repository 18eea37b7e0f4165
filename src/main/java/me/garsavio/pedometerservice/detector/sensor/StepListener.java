package me.garsavio.pedometerservice.detector.sensor;

public interface StepListener {
    /** The sensor's own count, steps since boot. */
    void onTrueStep(int step);

    /** Steps since the previous reading (0 for the first one). */
    void onStepChanged(int step);
}
