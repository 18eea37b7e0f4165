/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.data;

/** One value at an x index. */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    /** Returns the x index (obfuscated name). */
    public int h() {
        return xIndex;
    }

    public float getVal() {
        return val;
    }
}
