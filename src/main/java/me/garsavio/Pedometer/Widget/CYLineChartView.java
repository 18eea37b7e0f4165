/*
 * Draws a teal line with a translucent fill under it through points given as fractions of the
 * padded area, and animates it by scaling every point's height by a phase between 0 and 1.
 * resetAnimation and showFinalState set the phase to 0 or 1 at once, and playAnimation runs it
 * from 0 to 1 over the set duration. Each phase change redraws. setPoints only stores the list, so
 * refresh or a later redraw is needed to show it.
 */
package me.garsavio.Pedometer.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A line through points whose x and y run from 0 to 1 across the view (y = 1 at the top). The
 * animation grows the line from the baseline.
 */
public class CYLineChartView extends View implements CYAnimator {

    public static class Point {
        public final float x;
        public final float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<Point> points = new ArrayList<>();
    /**
     * The height scale for every point: 1 shows the full line and 0 flattens it onto the baseline.
     * It starts at 1, so a chart that is never animated is drawn in full.
     */
    private float phase = 1f;
    private long duration = 400;
    private ValueAnimator animator;

    public CYLineChartView(Context context) {
        this(context, null);
    }

    public CYLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.rgb(0x3F, 0xB8, 0xAF));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(0x40, 0x3F, 0xB8, 0xAF));
    }

    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void resetAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        phase = 0f;
        invalidate();
    }

    @Override
    public void showFinalState() {
        if (animator != null) {
            animator.cancel();
        }
        phase = 1f;
        invalidate();
    }

    @Override
    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void playAnimation() {
        // A running animator is cancelled first so that two animators never write the phase at
        // once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null || points.isEmpty()) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // The stroke width is taken off the height, and bottom sits half a stroke above the
        // padding, so a point at y = 0 or y = 1 is not clipped. Example: height 200, no padding,
        // stroke 3 gives h = 197 and bottom = 198.5, so y = 1 at phase 1 lands at 1.5.
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - linePaint.getStrokeWidth();
        float bottom = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth() / 2;
        Path line = new Path();
        Path fill = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            float x = getPaddingLeft() + p.x * w;
            float y = bottom - p.y * phase * h;
            if (i == 0) {
                line.moveTo(x, y);
                // The fill starts on the baseline below the first point and then follows the line,
                // so its outline runs along the curve.
                fill.moveTo(x, bottom);
            } else {
                line.lineTo(x, y);
            }
            fill.lineTo(x, y);
        }
        // The fill drops back to the baseline under the last point, and close joins it back to the
        // start, enclosing the area under the line.
        fill.lineTo(getPaddingLeft() + points.get(points.size() - 1).x * w, bottom);
        fill.close();
        // The fill is drawn first so that the line lies on top of it.
        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(line, linePaint);
    }
}
