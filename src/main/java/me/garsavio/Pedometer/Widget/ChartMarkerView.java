/*
 * Shows a string in the marker_tv_content TextView: setContent stores it and a() copies it into
 * the view. b() and c() return minus half the width and minus the full height, so a 120 by 40 view
 * gives -60 and -40.
 */
package me.garsavio.Pedometer.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;

import me.garsavio.jzn.R;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends MarkerView {

    private final TextView contentView;
    private String content;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.marker_tv_content);
    }

    public final void setContent(String content){
        this.content = content;
    }

    @Override
    public final void a() {
        contentView.setText(content);
    }

    @Override
    public final int b() {
        return -(getWidth() / 2);
    }

    @Override
    public final int c() {
        return -getHeight();
    }
}
