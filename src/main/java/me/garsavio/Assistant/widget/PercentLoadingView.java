/*
 * Draws a ring progress indicator. It paints a full circle in the track color, then a white arc
 * that starts at the top and sweeps clockwise through progress times 360 degrees. The stroke width
 * defaults to 5 dp and can be replaced by a styled attribute, which also supplies the progress.
 * setProgress clamps a new value to the range 0 to 1.
 */
package me.garsavio.Assistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import me.garsavio.jzn.R;

/**
 * 环形百分比进度视图
 */
public class PercentLoadingView extends LinearLayout{
    private static final int FULL_ANGLE = 360;

    private Paint paint;
    /**
     * Progress is a fraction of the full turn: 0.25 sweeps 90 degrees.
     */
    private float progress;
    private int progressColor;
    private int trackColor;
    private float strokeWidth = 0;

    private PercentLoadingView(Context context) {
        super(context);
        progress = 40.0f;
        trackColor = getResources().getColor(R.color.assistant_home_red);
        progressColor = 0xFFFFFFFF;
        paint = new Paint();
        init();
    }

    public PercentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = 40.0f;
        trackColor = getResources().getColor(R.color.assistant_home_red);
        progressColor = 0xFFFFFFFF;
        paint = new Paint();
        init();
        // readAttributes runs after init, so an attribute stroke width replaces the 5 dp default.
        // The progress becomes the attribute's value, or 0 when the attribute is absent.
        readAttributes(context, attrs, 0);
    }

    public PercentLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progress = 40.0f;
        trackColor = getResources().getColor(R.color.assistant_home_red);
        progressColor = 0xFFFFFFFF;
        paint = new Paint();
        init();
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                me.garsavio.cypedometer.R.styleable.PercentLoadingView, defStyle, 0);

        // 属性下标：1 为线宽，0 为进度
        strokeWidth = typedArray.getDimensionPixelSize(1,
                (int) strokeWidth);
        paint.setStrokeWidth(strokeWidth);

        this.progress = typedArray.getFloat(0, 0);

        typedArray.recycle();
    }

    private void init() {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // A LinearLayout without a background skips onDraw unless it is told that it draws.
        setWillNotDraw(false);
    }

    private void setProgress(final float progress){
        // For example, 1.5 becomes 1 and -0.2 becomes 0.
        this.progress = progress < 0 ? 0 : (progress > 1 ? 1 : progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the view. For example, a 10 px
        // stroke in a 200 px view gives a rectangle from 5 to 195.
        float pade2Width = strokeWidth / 2;
        RectF rectF = new RectF(pade2Width,pade2Width,getWidth() - pade2Width,getHeight() - pade2Width);
        paint.setColor(trackColor);
        canvas.drawArc(rectF, 0, FULL_ANGLE, false, paint);

        paint.setColor(progressColor);
        // A start of -90 degrees is the top of the circle, and a positive sweep runs clockwise on
        // an Android canvas.
        canvas.drawArc(rectF, -90, progress * FULL_ANGLE, false,paint);
    }
}
