/*
 * Draws one ruler segment: ten ticks, long at index 0, middle at 5 and short elsewhere, plus a
 * label beside tick 0. With orientation 0 the view is 60 dp wide and the ticks hang down from the
 * top, spread across the width. Otherwise it is 60 dp tall and the ticks run in from the right
 * edge, spread upward from the bottom. setData supplies orientation and label, and label must be
 * set before the first draw because its length is read.
 */
package me.garsavio.Pedometer.Widget.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import me.garsavio.Pedometer.utils.AppUtils;
import me.garsavio.jzn.R;

public class RulerView extends View {
    private Paint paint;
    private Rect textBounds;

    private final int colorLight = getResources().getColor(R.color.color_cacaca);
    private final int colorDark = getResources().getColor(R.color.color_333c47);

    private int value;
    private String label;

    private int orientation = 0;

    public RulerView(Context context) {
        super(context);
        initPaint();
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(AppUtils.dpToPx(12));
        paint.setStrokeWidth(AppUtils.dpToPx(2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == 0) {
            int width = (int) AppUtils.dpToPx(60);
            // Along the other axis the parent's measure spec decides the size, through
            // getDefaultSize.
            int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
        else {
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = (int) AppUtils.dpToPx(60);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (orientation == 0) {
            drawVertical(canvas);
        }
        else {
            drawHorizontal(canvas);
        }
    }

    private void drawVertical(Canvas canvas) {
        paint.setColor(colorLight);

        float longRule_w = AppUtils.dpToPx(25);
        float shortRule_w = AppUtils.dpToPx(15);
        float middleRule_w = AppUtils.dpToPx(22);

        float d = getWidth() / 10.0f;
        // Half the stroke width shifts every tick so the first one is not half cut off at x 0: at
        // density 3, width 180 gives d 18 and a 6 px stroke, so ticks fall at x 3, 21, 39 and so
        // on.
        float startY = paint.getStrokeWidth() / 2.0f;
        for (int i = 0; i < 10; i++) {
            float startX = d * i + startY;

            float endX;
            if (i == 0) {
                endX = longRule_w;
            }
            else if (i == 5) {
                endX = middleRule_w;
            }
            else {
                endX = shortRule_w;
            }
            // endX is a vertical length here: lines run down from the top for 25, 22 or 15 dp.
            canvas.drawLine(startX, 0, startX, endX, paint);
        }

        paint.setColor(colorDark);

        if (textBounds == null) {
            textBounds = new Rect();
        }
        paint.getTextBounds(label, 0, label.length(), textBounds);

        float textY = AppUtils.dpToPx(35) + textBounds.height();
        // A negative x centres the label on the left edge, where tick 0 sits.
        float textX = -textBounds.width() / 2.0f;

        canvas.drawText(label, textX, textY, paint);
    }

    private void drawHorizontal(Canvas canvas) {
        paint.setColor(colorLight);

        float longRule_w = getWidth() - AppUtils.dpToPx(25);
        float shortRule_w = getWidth() - AppUtils.dpToPx(15);
        float middleRule_w = getWidth() - AppUtils.dpToPx(22);

        float d = getHeight() / 10.0f;
        float startY = paint.getStrokeWidth() / 2.0f;
        for (int i = 0; i < 10; i++) {
            float startX;
            // Ticks count up from the bottom: height 180 at density 3 puts tick 0 at y 177 and
            // tick 1 at y 159.
            float endY = getHeight() - d * i - startY;
            if (i == 0) {
                startX = longRule_w;
            }
            else if (i == 5) {
                startX = middleRule_w;
            }
            else {
                startX = shortRule_w;
            }
            canvas.drawLine(startX, endY, getWidth(), endY, paint);
        }

        paint.setColor(colorDark);

        if (textBounds == null) {
            textBounds = new Rect();
        }
        paint.getTextBounds(label, 0, label.length(), textBounds);

        // The halving is integer; the baseline sits half the text height below the bottom edge,
        // level with tick 0, and the label ends 35 dp from the right edge.
        float textY = getHeight() + textBounds.height() / 2;
        float textX = getWidth() - textBounds.width() - AppUtils.dpToPx(35);

        canvas.drawText(label, textX, textY, paint);
    }

    /**
     * length goes into the int field value, and value becomes the drawn label; invalidate only
     * schedules a redraw, so a changed orientation reaches the measured size on the next layout
     * pass.
     */
    public final void setData(int length, String value, int orientation) {
        this.orientation = orientation;
        this.value = length;
        this.label = value;
        invalidate();
    }

    private int getValue() {
        return this.value;
    }

    private void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
