/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * A line's entries and looks: c(int) line colour, g(int) circle colour, b(float) circle radius
 * in dp (0: no circles). The other setters the app calls turn off extras (cubic line, values,
 * circle hole, fill, highlight lines) that this stand-in never draws.
 */
public class LineDataSet {
    final List<Entry> entries;
    final String label;
    int color = Color.rgb(140, 234, 255);
    int circleColor = Color.rgb(140, 234, 255);
    float circleRadius = 4f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void c(int color) {
        this.color = color;
    }

    public void g(int color) {
        this.circleColor = color;
    }

    public void b(float radius) {
        this.circleRadius = radius;
    }

    public void I() {
    }

    public void h() {
    }

    public void O() {
    }

    public void c() {
    }

    public void D() {
    }

    public void L() {
    }

    public int getColor() {
        return color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
