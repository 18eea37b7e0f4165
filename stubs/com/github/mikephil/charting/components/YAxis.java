/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A value axis and its limit lines. a(int) sets the axis minimum; a(boolean) whether limit lines
 * are drawn behind the data. The other setters the app calls turn off grid, axis line and labels,
 * which this stand-in never draws.
 */
public class YAxis extends ComponentBase {
    final List<LimitLine> limitLines = new ArrayList<>();
    float axisMinimum = Float.NaN;
    boolean limitLinesBehindData;

    public void a(int minimum) {
        axisMinimum = minimum;
    }

    public void a(boolean behindData) {
        limitLinesBehindData = behindData;
    }

    public void a(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void j() {
    }

    public void g() {
    }

    public void c() {
    }

    public void I() {
    }

    public void G() {
    }

    public void D() {
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}
