/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * A view drawn over the chart at a highlighted value: a() refreshes its content, b() and c()
 * give the x and y offsets from the value's point.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Refreshes the content for the value shown. */
    public abstract void a();

    public abstract int b();

    public abstract int c();

    /** Draws the marker at (x, y) shifted by its offsets. */
    public void a(Canvas canvas, float x, float y) {
        int save = canvas.save();
        canvas.translate(x + b(), y + c());
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
