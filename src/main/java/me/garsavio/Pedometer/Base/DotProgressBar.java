/*
 * A LinearLayout that, on its first layout pass, inflates the progress_red_rect layout and appends
 * it as a child. The dotAdded flag keeps later layout passes, including the one that addView
 * itself requests, from adding more copies.
 */
package me.garsavio.Pedometer.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import me.garsavio.jzn.R;

public class DotProgressBar extends LinearLayout {

    private Context context;
    private boolean dotAdded;

    /**
     * Only reachable from inside this class; inflation from XML goes through the AttributeSet
     * constructors.
     */
    private DotProgressBar(Context context) {
        super(context);
        this.context = context;
    }

    public DotProgressBar(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        this.context = context;
    }

    public DotProgressBar(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        this.context = context;
    }

    private static void init(){

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (dotAdded) return;
        int width;
        int count;
        width = getMeasuredWidth();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View convertView = inflater.inflate(R.layout.progress_red_rect, null);
        // measure(0, 0) passes two UNSPECIFIED specs of size 0, so the inflated view reports its
        // natural width.
        convertView.measure(0, 0);
        count = convertView.getMeasuredWidth();
        dotAdded = true;
        this.addView(convertView);
        this.invalidate();
    }

}
