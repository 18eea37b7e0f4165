/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/** The x labels and the one line drawn over them. */
public class LineData {
    final List<String> xVals;
    final LineDataSet dataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    /** Returns the entry a highlight points at, or null. */
    public Entry a(Highlight highlight) {
        for (Entry e : dataSet.entries) {
            if (e.getXIndex() == highlight.b()) {
                return e;
            }
        }
        return null;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
