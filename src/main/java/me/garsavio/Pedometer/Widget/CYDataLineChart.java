/*
 * Draws extra decoration on a LineChart for each highlight in P that passes the bounds check
 * against C. For each one, the matching entry is looked up, turned into a screen point by
 * getHighlightPoint and marked with a small filled dot. R is then measured, laid out and passed
 * the canvas with a point 8 dp above the dot. The clip is widened before the loop, and the point
 * is lowered when it would cross the top edge.
 */
package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import me.garsavio.Pedometer.utils.AppUtils;

public class CYDataLineChart extends LineChart {
    private static final String LOG_TAG = "DEBUG-WCL: " + CYDataLineChart.class.getSimpleName();

    public CYDataLineChart(Context context) {
        super(context);
    }

    public CYDataLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CYDataLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Public wrapper around a(e, highlight); the loop below reads index 0 of the result as the x
     * pixel and index 1 as the y pixel.
     */
    public final float[] getHighlightPoint(Entry e, Highlight highlight) {
        return a(e, highlight);
    }

    @Override
    protected final void b(Canvas canvas) {
        if (R != null && Q) {

            if (!L()) {
                return;
            }

            // widen the clip so markers near the edges are not cut off
            Rect clipBounds = canvas.getClipBounds();
            clipBounds.inset(-80, 0);
            // A negative inset grows the rectangle, so a clip from 0 to 1080 becomes -80 to 1160;
            // REPLACE installs it as is, where an intersect would keep the old bounds.
            canvas.clipRect(clipBounds, Region.Op.REPLACE);

            for (int i = 0; i < P.length; i++) {

                Highlight highlight = P[i];

                int xIndex = highlight.b();

                if (xIndex <= C && xIndex <= C * N.b()) {

                    Entry e = v.a(P[i]);

                    // The null check must come first so e.h() is never called on null; either case
                    // skips both the dot and R for this highlight.
                    if (e == null || e.h() != P[i].b()) {
                        continue;
                    }

                    float[] position = getHighlightPoint(e, highlight);

                    float y = position[1] - AppUtils.getDensity() * 8;

                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setStrokeWidth(5);
                    paint.setColor(getResources().getColor(me.garsavio.jzn.R.color.chart_circle));
                    canvas.drawCircle(position[0], position[1], AppUtils.getDensity() * 2, paint);

                    if (M.e(position[0], y)) {

                        R.a();

                        // UNSPECIFIED lets R take its preferred size, and layout at the origin
                        // sets the getHeight value that the top-edge check reads next.
                        R.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        R.layout(0, 0, R.getMeasuredWidth(), R.getMeasuredHeight());

                        // keep the marker inside the top edge
                        if (y - R.getHeight() <= 0) {
                            // y + diff always equals R's height: y 50 with a height of 120 gives
                            // diff 70 and a point at 120.
                            float diff = R.getHeight() - y;
                            R.a(canvas, position[0], y + diff);
                        }
                        else {
                            R.a(canvas, position[0], y);
                        }
                    }
                }
            }
        }
    }

}
