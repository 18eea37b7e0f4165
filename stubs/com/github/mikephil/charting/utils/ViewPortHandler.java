/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's content area. */
public class ViewPortHandler {
    final RectF content = new RectF();

    public void setChartDimens(float width, float height) {
        content.set(0, 0, width, height);
    }

    /** Tells whether (x, y) lies in the content area (obfuscated isInBounds). */
    public boolean e(float x, float y) {
        return x >= content.left && x <= content.right && y >= content.top && y <= content.bottom;
    }
}
