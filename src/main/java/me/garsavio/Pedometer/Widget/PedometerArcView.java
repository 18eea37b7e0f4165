/*
 * Draws a grey full-circle track with a round-capped teal arc over it. Both are sized from the
 * view's smaller side, and angles are counted in 5-degree units. The value given to setSweepAngle
 * or setProgress is both the target and what is shown. The CYAnimator methods change only the
 * shown sweep: playAnimation moves it from 0 up to the target, so a reset never loses the target.
 */
package me.garsavio.Pedometer.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of 72 units (5 degrees each) with a coloured arc over a grey track. The arc starts at
 * unit 54 (the top) unless setStartAngle moves it; setProgress / setSweepAngle give its length,
 * 72 being the full ring.
 */
public class PedometerArcView extends View implements CYAnimator {
    private static final float DEGREES_PER_UNIT = 5f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startAngle = 54;
    private int sweepAngle;
    /**
     * The sweep in units that is actually drawn. It differs from sweepAngle only after
     * resetAnimation or while playAnimation runs.
     */
    private float shownSweep;
    private long duration = 400;
    private ValueAnimator animator;

    public PedometerArcView(Context context) {
        this(context, null);
    }

    public PedometerArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x3F, 0xB8, 0xAF));
    }

    public void setProgress(int progress) {
        setSweepAngle(progress);
    }

    public void setStartAngle(int start) {
        startAngle = start;
        invalidate();
    }

    /**
     * Cancelling first keeps a running animation from overwriting the new value on its next frame.
     */
    public void setSweepAngle(int sweep) {
        if (animator != null) {
            animator.cancel();
        }
        sweepAngle = sweep;
        shownSweep = sweep;
        invalidate();
    }

    @Override
    public void resetAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        shownSweep = 0;
        invalidate();
    }

    @Override
    public void showFinalState() {
        if (animator != null) {
            animator.cancel();
        }
        shownSweep = sweepAngle;
        invalidate();
    }

    @Override
    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void playAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, sweepAngle);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownSweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is one fourteenth of the smaller side, at least 4 px, and the oval shrinks by
        // one stroke so that the thick line stays inside the view. Example: a 280 x 350 view gives
        // stroke 20 and size 260, with the oval running from (10, 45) to (270, 305).
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 14f);
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Units above 72 are capped at the full ring; for example, 36 units give 180 degrees. A
        // sweep of 0 or less draws no arc.
        float sweep = Math.min(shownSweep, 72f) * DEGREES_PER_UNIT;
        if (sweep > 0) {
            // The default start of 54 units is 270 degrees, and Canvas counts angles clockwise
            // from three o'clock, so the arc begins at the top.
            canvas.drawArc(oval, startAngle * DEGREES_PER_UNIT, sweep, false, arcPaint);
        }
    }
}
