package me.garsavio.Assistant.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The assistant list's copy of the counter's arc: the same 72-unit ring.
 */
public class PedometerArcView extends me.garsavio.Pedometer.Widget.PedometerArcView {
    public PedometerArcView(Context context) {
        super(context);
    }

    public PedometerArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
