/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, ~2.1), which can't be had here: only the
 * members the app calls, under the obfuscated names its callers use.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line chart: one data set drawn as a polyline over x indexes, the right axis's limit lines,
 * the highlighted values' marker; a tap selects the nearest value.
 */
public class LineChart extends ViewGroup {
    /** The marker view. */
    protected MarkerView R;
    /** Markers are drawn while this is true. */
    protected boolean Q = true;
    /** The highlighted values. */
    protected Highlight[] P;
    /** The last x index. */
    protected float C;
    protected ChartAnimator N = new ChartAnimator();
    /** The data. */
    protected LineData v;
    protected ViewPortHandler M = new ViewPortHandler();

    private final XAxis xAxis = new XAxis();
    private final YAxis leftAxis = new YAxis();
    private final YAxis rightAxis = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener selectionListener;
    private String description = "Description";
    private String noDataTextDescription;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = true;

    public LineChart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /** Turns the grey grid background off. */
    public void z() {
        drawGridBackground = false;
    }

    /** Sets the description text. */
    public void a(String description) {
        this.description = description;
    }

    /** Sets the second line shown while there is no data. */
    public void b(String noDataTextDescription) {
        this.noDataTextDescription = noDataTextDescription;
    }

    /** Turns touch on. */
    public void t() {
        touchEnabled = true;
    }

    /** Turns dragging off. */
    public void r() {
        dragEnabled = false;
    }

    /** Turns scaling off. */
    public void v() {
        scaleEnabled = false;
    }

    /** Turns pinch zoom off. */
    public void p() {
        pinchZoom = false;
    }

    /** Redraws once the set-up is done. */
    public void o() {
        invalidate();
    }

    public void a(MarkerView marker) {
        R = marker;
    }

    public void a(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Returns the x axis. */
    public XAxis C() {
        return xAxis;
    }

    /** Returns the right axis. */
    public YAxis B() {
        return rightAxis;
    }

    /** Returns the left axis. */
    public YAxis D() {
        return leftAxis;
    }

    /** Returns the legend. */
    public Legend ab() {
        return legend;
    }

    public void a(LineData data) {
        v = data;
        P = null;
        n();
    }

    /** Recomputes the x range from the data and redraws. */
    public void n() {
        C = v == null ? 0 : Math.max(0, v.getXVals().size() - 1);
        invalidate();
    }

    /** Returns the data, or null. */
    public LineData af() {
        return v;
    }

    /** Highlights the value at an x index. */
    public void b(int xIndex) {
        P = xIndex < 0 || v == null || xIndex > C ? null : new Highlight[]{new Highlight(xIndex)};
        invalidate();
    }

    /** Tells whether any value is highlighted. */
    public boolean L() {
        return P != null && P.length > 0 && P[0] != null;
    }

    /** Returns where an entry is drawn, in pixels: {x, y}. */
    public float[] a(Entry e, Highlight highlight) {
        return new float[]{xPos(e.getXIndex()), yPos(e.getVal())};
    }

    private float left() {
        return getPaddingLeft() + 12 * getResources().getDisplayMetrics().density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 12 * getResources().getDisplayMetrics().density;
    }

    private float top() {
        return getPaddingTop() + 16 * getResources().getDisplayMetrics().density;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - 4 * getResources().getDisplayMetrics().density;
    }

    private float xPos(float xIndex) {
        return C == 0 ? (left() + right()) / 2 : left() + (right() - left()) * xIndex / C;
    }

    /**
     * The y range comes from the right axis's entries and limit lines alone, with no spacing above
     * or below, unlike MPAndroidChart, which also pads each axis's range.
     */
    private float[] yRange() {
        float min = Float.isNaN(rightAxis.getAxisMinimum()) ? Float.MAX_VALUE : rightAxis.getAxisMinimum();
        float max = -Float.MAX_VALUE;
        for (Entry e : v.getDataSet().getEntries()) {
            max = Math.max(max, e.getVal());
            if (Float.isNaN(rightAxis.getAxisMinimum())) {
                min = Math.min(min, e.getVal());
            }
        }
        for (LimitLine line : rightAxis.getLimitLines()) {
            max = Math.max(max, line.getLimit());
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    private float yPos(float value) {
        float[] range = yRange();
        return bottom() - (bottom() - top()) * (value - range[0]) / (range[1] - range[0]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        M.setChartDimens(w, h);
    }

    /**
     * This stub draws only the grid background, the line with its circles, the right axis's limit
     * lines, the marker and the description; unlike MPAndroidChart, it draws no axis labels, grid
     * lines or legend and runs no animation.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (v == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * density);
            // Here a no-data description, when set, replaces the default text, whereas
            // MPAndroidChart draws the default text with the description below it.
            canvas.drawText(noDataTextDescription == null ? "No chart data available." : noDataTextDescription,
                    getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left(), top(), right(), bottom(), paint);
        }
        LineDataSet set = v.getDataSet();
        Path path = new Path();
        for (int i = 0; i < set.getEntries().size(); i++) {
            Entry e = set.getEntries().get(i);
            if (i == 0) {
                path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
            } else {
                path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        if (set.getCircleRadius() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : set.getEntries()) {
                canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), set.getCircleRadius() * density, paint);
            }
        }
        for (LimitLine line : rightAxis.getLimitLines()) {
            drawLimitLine(canvas, line, density);
        }
        b(canvas);
        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(9 * density);
            canvas.drawText(description, right(), bottom(), paint);
        }
    }

    private void drawLimitLine(Canvas canvas, LimitLine line, float density) {
        float y = yPos(line.getLimit());
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(density);
        p.setColor(Color.rgb(237, 91, 91));
        p.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        canvas.drawLine(left(), y, right(), y, p);
        p.setPathEffect(null);
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(9 * density);
        canvas.drawText(line.getLabel(), left(), y - 2 * density, p);
    }

    /** Draws the marker at each highlighted value. */
    protected void b(Canvas canvas) {
        if (R == null || !Q || !L()) {
            return;
        }
        for (Highlight h : P) {
            Entry e = v.a(h);
            if (e != null) {
                float[] pos = a(e, h);
                R.a();
                R.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                R.layout(0, 0, R.getMeasuredWidth(), R.getMeasuredHeight());
                R.a(canvas, pos[0], pos[1]);
            }
        }
    }

    /**
     * In this stub only a finger lift does anything, selecting the nearest x index; the drag,
     * scale and pinch-zoom flags are kept but ignored, whereas MPAndroidChart pans and zooms on
     * touch when they are on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || v == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int xIndex = C == 0 ? 0 : Math.round((event.getX() - left()) / (right() - left()) * C);
            b(Math.max(0, Math.min((int) C, xIndex)));
            Entry e = L() ? v.a(P[0]) : null;
            if (selectionListener != null) {
                if (e != null) {
                    selectionListener.a(e, 0, P[0]);
                } else {
                    selectionListener.a();
                }
            }
        }
        return true;
    }
}
