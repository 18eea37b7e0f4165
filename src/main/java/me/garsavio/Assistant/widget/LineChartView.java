/*
 * Draws a chart of one or more polylines, plus a legend row above them and x-axis labels below.
 * setData must run before drawing. It stores the series, finds the largest value, which sets the
 * vertical scale, and swaps the paint list between a single smooth red paint and a dashed blue
 * plus smooth red pair. onDraw places everything from font metrics and dimension resources: first
 * the legend, then a rule under the plot band, then each series as a Path spread evenly across the
 * width, a label on the last point of each series only, and finally the x labels.
 */
package me.garsavio.Assistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garsavio.jzn.R;

public class LineChartView extends ViewGroup{

    private int defaultColor = 0xFF39D167;

    private int titleSize;
    private int tagTopMargin;
    private int tagLeftMargin;
    private int tagRightMargin;
    private int bottomBannerHeight;
    private int scaleTopMargin;
    private int smallMargin;
    /**
     * Both widths start at 0 and are converted from 1 dp and 2 dp to pixels in init, before any
     * paint uses them.
     */
    private float strokeWidth = 0;
    private float lineWidth = 0;
    private float gap = 5;
    private float padding = 4;
    private String title = "";
    private String firstLegend = "";
    private String secondLegend = "";
    /**
     * The outer list holds the series and each inner list holds that series' points. The series
     * index also picks the line paint through getLinePaint.
     */
    private List<List<KV>> data;
    /**
     * This is the vertical scale: a point's height is value * bannerHeight / maxValue, so a point
     * equal to maxValue reaches the top of the plot band.
     */
    private int maxValue = Integer.MIN_VALUE;
    private int maxSeriesIndex = 0;
    private int maxPointIndex = 0;
    private Paint linePaint,textPaint;
    /**
     * Starts as an empty array, so the x-label loop in onDraw does nothing until setXLabels is
     * called.
     */
    private String[] xLabels = new String[] {};
    private static final boolean DEBUG = false;
    /**
     * setData rewrites this list in place, and getLinePaint reads it by series index.
     */
    private List<Paint> linePaints;
    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup is flagged as not drawing by default, and without this onDraw would be
        // skipped.
        setWillNotDraw(false);
        // For example, at a display density of 2.0, strokeWidth becomes 2 px and lineWidth 4 px.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setColor(0xffffffff);
        textPaint.setStyle(Paint.Style.FILL);
        tagTopMargin = (int)getResources().getDimension(R.dimen.assistant_tag_top_margin);
        tagLeftMargin = (int)getResources().getDimension(R.dimen.assistant_tag_left_margin);
        tagRightMargin = (int)getResources().getDimension(R.dimen.assistant_tag_right_margin);
        titleSize = (int)getResources().getDimension(R.dimen.assistant_tag_title_size);
        bottomBannerHeight = (int)getResources().getDimension(R.dimen.assistant_linechart_bootom_banner_height);
        scaleTopMargin = (int)getResources().getDimension(R.dimen.assistant_linechart_scale_top_margin);
        smallMargin = (int)getResources().getDimension(R.dimen.margin5);

        // Index 0 is dashed blue and index 1 is smooth red. With two series, series 0 is drawn
        // dashed blue and series 1 smooth red. So the red first legend entry matches series 1 and
        // the blue second entry matches series 0.
        List<Paint> paintList = new ArrayList<Paint>();
        Paint linePaint1 = createSmoothLinePaint();
        paintList.add(createDashedPaint());
        paintList.add(linePaint1);
        setLinePaints(paintList);
    }

    private Paint createSmoothLinePaint(){
        Paint smoothLinePaint = new Paint();
        smoothLinePaint.setAntiAlias(true);
        smoothLinePaint.setColor(getResources().getColor(R.color.assistant_home_red));
        smoothLinePaint.setStyle(Paint.Style.STROKE);
        smoothLinePaint.setStrokeWidth(lineWidth);
        // Rounds the joins between the straight path segments with a 10 px radius, so the polyline
        // looks smoothed.
        smoothLinePaint.setPathEffect(new CornerPathEffect(10));
        return smoothLinePaint;
    }

    private Paint createTextPaint(){
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.assistant_home_red));
        p.setTextSize(titleSize);
        p.setStrokeWidth(lineWidth);
        return p;
    }

    private Paint createDashedPaint(){
        Paint dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setColor(getResources().getColor(R.color.assistant_home_blue));
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(lineWidth);
        // Gives 6 px dashes with 6 px gaps, starting 1 px into the pattern.
        PathEffect effects = new DashPathEffect(new float[] {6, 6}, 1);
        dashedPaint.setPathEffect(effects);
        return dashedPaint;
    }

    private Paint createBlueTextPaint(){
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(lineWidth);
        textPaint.setColor(getResources().getColor(R.color.assistant_home_blue));
        textPaint.setTextSize(titleSize);
        return textPaint;
    }

    /**
     * Left empty: child views are never positioned, and the view only paints on its own canvas.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        textPaint.setTextSize(titleSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The line height comes from the font metrics bottom minus top, and the legend, plot band
        // and x labels are all placed from it.
        float mTitleHeight = fontMetrics.bottom - fontMetrics.top;

        float mTitleWidth = textPaint.measureText(String.valueOf(title));

        // The legend text baseline sits one line height below tagTopMargin.
        float baseLine = mTitleHeight + tagTopMargin;

        // The legend swatch is a 28 px line raised a third of the line height above the baseline,
        // near the middle of the text. For example, a 30 px line height puts it 10 px above the
        // baseline.
        canvas.drawLine(tagLeftMargin, (float) (baseLine - mTitleHeight / 3.0), tagLeftMargin + 28, (float) (baseLine - mTitleHeight / 3.0), createSmoothLinePaint());
        Paint legendPaint = new Paint();
        legendPaint.setAntiAlias(true);
        legendPaint.setColor(getResources().getColor(R.color.assistant_home_red));
        legendPaint.setTextSize(titleSize);
        legendPaint.setStrokeWidth(lineWidth);
        // The first legend text starts right at the end of the swatch, with no gap.
        canvas.drawText(firstLegend,tagLeftMargin + 28, baseLine, legendPaint);

        // The second legend appears only for two or more series. Its swatch starts at
        // tagLeftMargin + 106 and its text at tagLeftMargin + 144. These are fixed offsets that do
        // not depend on how wide the first legend text is.
        if(data != null && data.size() > 1){
            Paint blueTextPaint = createDashedPaint();
            canvas.drawLine(tagLeftMargin + 28 + 28 + 50, (float) (baseLine - mTitleHeight / 3.0), tagLeftMargin + 28 + 28 + 50 + 28, (float) (baseLine - mTitleHeight / 3.0), blueTextPaint);

            Paint blueTextPaint2 = new Paint();
            blueTextPaint2.setAntiAlias(true);
            blueTextPaint2.setStrokeWidth(lineWidth);
            blueTextPaint2.setColor(getResources().getColor(R.color.assistant_home_blue));
            blueTextPaint2.setTextSize(titleSize);
            canvas.drawText(secondLegend,tagLeftMargin + 28 + 28 + 50 + 28 + 10, baseLine, blueTextPaint2);
        }
        // The legend is drawn even with no data. Everything after this point needs at least one
        // series.
        if (data == null || data.size() == 0) return;


        // The top of the plot band sits a further tagTopMargin, lineWidth and line height below
        // the legend baseline.
        float baseLine2 = tagTopMargin + baseLine + lineWidth + mTitleHeight;
        // The plot band runs from baseLine2 down to bottomBannerHeight above the view's bottom.
        // For example, a 400 px view with a 60 px banner and baseLine2 at 100 gives 240.
        float bannerHeight = getHeight() - bottomBannerHeight - baseLine2;

        linePaint.setColor(DEBUG ? 0xFF303030 : getResources().getColor(R.color.comparison_horizontal_line));
        // The rule sits 1 px below the bottom of the plot band and spans from the left margin to
        // the right margin.
        canvas.drawLine(tagLeftMargin, baseLine2 + bannerHeight + 1,
                getWidth() - tagRightMargin, baseLine2 + bannerHeight + 1, linePaint);
        // This light gray is what getLinePaint falls back to when linePaints is empty.
        linePaint.setColor(DEBUG ? 0xFF303030 : 0xFFe5e5e5);

        canvas.save();
        int diagramWidth;
        for (int j=0;j<data.size();j++) {
            Path p = new Path();

            // A single point uses the full inner width as its step, but since i is only 0 it sits
            // at the left margin. Otherwise the step uses integer division. For example, an inner
            // width of 1003 px with 4 points gives 334, so the last point lands at x = left +
            // 1002.
            if (data.get(j).size() == 1) {
                diagramWidth = getWidth() - (tagLeftMargin + tagRightMargin);
            } else {
                diagramWidth = (getWidth() - (tagLeftMargin + tagRightMargin)) / (data.get(j).size() - 1);
            }

            for (int i = 0; i < data.get(j).size(); i++) {
                float left = tagLeftMargin;
                float bottom = baseLine2 + bannerHeight;
                int value = data.get(j).get(i).value;
                // Heights scale with maxValue, and each point is raised a further smallMargin
                // above the band bottom.
                float height = (float) value * bannerHeight / maxValue;

                left = left + i * diagramWidth;
                if (i == 0) {
                    // The first point starts the path, and each later point adds a straight
                    // segment.
                    p.moveTo(left, bottom - height - smallMargin);
                } else {
                    p.lineTo(left, bottom - height - smallMargin);
                }
                // A point with an empty label still shapes the path but gets no text.
                if (TextUtils.isEmpty(data.get(j).get(i).label)) continue;

                Paint paint = new Paint();
                paint.setTextSize(titleSize);
                // The text takes the color of its series' line paint, so it matches the line.
                paint.setColor(getLinePaint(j).getColor());
                Paint.FontMetrics fm = paint.getFontMetrics();
                float textHeight = fm.bottom - fm.top;

                // 只在每条折线的最后一个点上画标签，并避免与上一条折线的标签重叠
                String label = "";
                // Points that are not last keep the empty label, so the drawText below paints
                // nothing visible for them.
                if (i == data.get(j).size() - 1) {
                    label = data.get(j).get(i).label;
                    float textWidth = paint.measureText(label);

                    // The label is compared with the previous series at the same index. That
                    // series is skipped if it has fewer points. If the two labels are less than
                    // one text height apart, this one moves a text height above or below the
                    // other. Moving below 0 flips it above.
                    if (j > 0 && i < data.get(j - 1).size()) {
                        // The previous series' height at the same index, found with the same
                        // formula. Example with a 30 px text height: height 100 and lastHeight 90
                        // differ by 10, so height becomes 120. Height 20 with lastHeight 40
                        // becomes 10. Height 10 with lastHeight 20 would be -10, so it becomes 50.
                        float lastHeight = (float) data.get(j - 1).get(i).value * bannerHeight / maxValue;
                        float deltaHeight = Math.abs(height - lastHeight);
                        if (deltaHeight < textHeight)
                            if (height > lastHeight) {
                                height = lastHeight + textHeight;
                            } else {
                                height = lastHeight - textHeight;
                                if (height < 0) {
                                    height = lastHeight + textHeight;
                                }
                            }
                    }

                    // Moves the label left by its own width, so it ends at the last point, which
                    // sits at the right edge of the plot.
                    left -= textWidth;
                }

                // The adjusted height moves only the text, because the path point was added before
                // the adjustment.
                canvas.drawText(label, left, (float) (bottom - height - lineWidth - smallMargin), paint);
            }
            // The path is drawn after its labels, so the line paints over its own series' text.
            canvas.drawPath(p, getLinePaint(j));
        }


        //Draw text
        textPaint.setTextSize(titleSize);

        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.color_9c9c9c));
        fontMetrics = textPaint.getFontMetrics();
        mTitleHeight = fontMetrics.bottom - fontMetrics.top;
        // Works out to getHeight() - bottomBannerHeight + scaleTopMargin + line height, which is
        // one text line below scaleTopMargin under the band.
        float baselineY = getHeight() - (bottomBannerHeight - scaleTopMargin - mTitleHeight);
        float stepX = 0;
        if (xLabels.length > 1) {
            // The operands are all ints, so the division truncates before the result is stored as
            // a float. For example, 1000 / 3 gives 333.
            stepX = (getWidth() - tagLeftMargin - tagRightMargin) / (xLabels.length - 1);
        }
        float baselineX = 0;
        // The first label sits at the left margin and the middle ones step by stepX. The last
        // label is pinned two line heights in from the right margin instead. With a single label,
        // both branches apply and the pinned position wins.
        for(int i = 0; i < xLabels.length; i++) {
            if (i == 0){
                baselineX = tagLeftMargin;
            }
            if (i == xLabels.length -1){
               float xlabel =  textPaint.measureText(xLabels[xLabels.length -1]);
                baselineX = getWidth() - tagRightMargin - (2 * mTitleHeight);
            }
            canvas.drawText(xLabels[i],baselineX,baselineY,textPaint);
            //Change baseline
            baselineX += stepX;
        }
        canvas.restore();

    }

    /**
     * 按序号取折线画笔，超出范围时取最后一个，没有画笔时用默认画笔
     */
    private Paint getLinePaint(int idx) {
        Paint paint = linePaint;
        if (linePaints != null && linePaints.size() > 0) {
            if (linePaints.size() > idx) {
                paint = linePaints.get(idx);
            } else {
                paint = linePaints.get(linePaints.size() - 1);
            }
        }
        return paint;
    }

    private void setTitle(String title){
        this.title = title;
    }

    /**
     * Both legend setters only store the text. It appears on the next onDraw, since neither calls
     * invalidate.
     */
    public final void setFirstLegend(String firstLegend){
        this.firstLegend = firstLegend;
    }

    public final void setSecondLegend(String secondLegend){
        this.secondLegend = secondLegend;
    }

    /**
     * maxValue keeps the largest value across all series of this call's data. On ties the
     * first occurrence keeps the indices. A zero maximum becomes 1 so heights never divide by
     * zero.
     */
    public final void setData(List<List<KV>> data) {
        this.data = data;
        // Resetting the maximum makes a smaller data set, set after a larger one, scale to its own
        // largest value.
        maxValue = Integer.MIN_VALUE;
        for (int j = 0 ; j < data.size(); j++) {
            List<KV> series = data.get(j);
            for (int i = 0; i < series.size(); i++) {
                if (series.get(i).value > maxValue) {
                    maxValue = series.get(i).value;
                    maxSeriesIndex = j;
                    maxPointIndex = i;
                }
            }
        }
        if (maxValue == 0) maxValue = 1;
        // A single series gets the smooth red paint in place of the two-paint list. The list
        // object is cleared in place. Two or more series get the dashed and smooth paints back.
        if (data.size() == 1 && linePaints != null && linePaints.size() > 0){
            linePaints.clear();
            linePaints.add(createSmoothLinePaint());
        } else if (data.size() > 1 && linePaints != null && linePaints.size() == 1) {
            linePaints.clear();
            linePaints.add(createDashedPaint());
            linePaints.add(createSmoothLinePaint());
        }
    }

    private void setLinePaints(List<Paint> linePaints) {
        this.linePaints = linePaints;
    }

    /**
     * The number of labels sets the spacing: n labels get n - 1 equal gaps.
     */
    public final void setXLabels(String[] xLabels){
        this.xLabels = xLabels;
    }

    /**
     * A point in the line chart. Its value is scaled against maxValue, and its label is drawn only
     * when it is the last point of its series.
     */
    public static class KV {
        private String label;
        private int value;
        public KV(String label, int value) {
            super();
            this.label = label;
            this.value = value;
        }
    }
}
