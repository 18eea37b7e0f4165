/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.animation;

/** The chart's animation phases; this stand-in does not animate, so they stay at 1. */
public class ChartAnimator {
    float phaseX = 1f;

    /** The phase on x. */
    public float b() {
        return phaseX;
    }
}
