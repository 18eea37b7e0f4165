/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * A horizontal line at a value, with a label. a(int) line colour, b(int) label colour,
 * a(LimitLabelPosition) where the label goes; b(), e() and r() set width, dash and text size.
 */
public class LimitLine {
    public enum LimitLabelPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    final float limit;
    final String label;
    int lineColor = Color.rgb(237, 91, 91);
    int textColor = Color.BLACK;
    float lineWidth = 2f;
    boolean dashed;
    float textSize = 10f;
    LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** Makes the line thin. */
    public void b() {
        lineWidth = 1f;
    }

    /** Makes the line dashed. */
    public void e() {
        dashed = true;
    }

    /** Makes the label small. */
    public void r() {
        textSize = 9f;
    }

    public void a(LimitLabelPosition position) {
        labelPosition = position;
    }

    public void a(int color) {
        lineColor = color;
    }

    public void b(int color) {
        textColor = color;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }
}
