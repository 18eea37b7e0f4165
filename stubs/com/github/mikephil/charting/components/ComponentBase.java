/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.components;

/** A part of the chart (axis, legend) that can be turned off. */
public class ComponentBase {
    boolean enabled = true;

    /** Turns the component off. */
    public void u() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
