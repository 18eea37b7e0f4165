/*
 * Draws a bar chart of labelled integer values with a title, a legend, a dashed target line with a
 * formatted label, and the largest value printed above its bar. setData stores the list and works
 * out the maximum and its index, while setTarget and setTitle only store values. onDraw lays
 * everything out from these fields and the view's size. Although it is a ViewGroup it places no
 * children and paints everything itself. Bars are scaled so the larger of the maximum value and
 * the target spans the full chart height.
 */
package me.garsavio.Assistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import java.util.List;

import me.garsavio.Assistant.utils.ResUtils;
import me.garsavio.Assistant.utils.SportTargetCalculateUtils;
import me.garsavio.jzn.R;

public class HistogramView extends ViewGroup {

    private final static boolean DEBUG = false;

    private Paint barPaint;

    private Paint textPaint;

    private Paint dashPaint;

    private float minBarHeight = 0;

    private float lineStrokeWidth = 3;

    private float barCornerRadius = 5;

    private float labelSpacing = 4;

    private List<KV> data;

    private String title = "标题";

    private int target = 0;

    public HistogramView(Context context) {
        super(context);
        this.init();
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public HistogramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        // Software rendering applies to every draw in this view. setWillNotDraw(false) is needed
        // because a ViewGroup skips onDraw by default.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        // 1dp in pixels, used both as the minimum bar height and as the stroke width of the axis
        // line drawn with barPaint.
        this.minBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                this.getResources().getDisplayMetrics());
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(minBarHeight);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStyle(Paint.Style.FILL);
        topPadding = ResUtils.dpToPx(getContext(), 10);
        leftMargin = (int) getResources().getDimension(R.dimen.margin20);
        rightMargin = (int) getResources().getDimension(R.dimen.margin20);
        titleTextSize = (int) getResources().getDimension(R.dimen.assistant_histogram_title_size);
        valueTextSize = (int) getResources().getDimension(R.dimen.assistant_histogram_text_size);
        gapWidth = (int) getResources().getDimension(R.dimen.assistant_histogram_gap_width);
        bottomBannerHeight = (int) getResources().getDimension(R.dimen.assistant_histogram_bootom_banner_height);
        scaleTopMargin = (int) getResources().getDimension(R.dimen.assistant_scale_top_margin);
        maxValueZoneHeight = (int) getResources().getDimension(R.dimen.assistant_max_value_zone_height);
        maxValueMarginTop = (int) getResources().getDimension(R.dimen.assistant_max_value_margin_top);
    }

    private int topPadding;
    private int leftMargin;
    private int rightMargin;
    private int titleTextSize;
    private int valueTextSize;
    private int gapWidth;
    private int bottomBannerHeight;
    private int scaleTopMargin;//刻度边距
    private int maxValueZoneHeight;//最大值区域高度
    private int maxValueMarginTop;//最大值与柱子顶部纵向Margin

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //标题
        Rect rect = new Rect();
        textPaint.setTextSize(titleTextSize);
        textPaint.getTextBounds(String.valueOf(title), 0, title.length(), rect);
        float titleTextWidth = textPaint.measureText(String.valueOf(title));
        float titleTextHeight = rect.height();
        FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The title baseline sits topPadding plus the title's text height below the top, and every
        // later section is placed relative to y.
        float y = topPadding + titleTextHeight;
        textPaint.setColor(getResources().getColor(R.color.color_323232));
        canvas.drawText(title, (getWidth() - titleTextWidth) / 2.f, y, textPaint);

        //目标步数标识及文字
        dashPaint.setTextSize(valueTextSize);
        dashPaint.setColor(getResources().getColor(R.color.assistant_home_blue));
        PathEffect pe = new DashPathEffect(new float[]{6, 6}, 1);
        dashPaint.setPathEffect(pe);
        dashPaint.setStrokeWidth(lineStrokeWidth);
        // The legend uses fixed pixel positions and is drawn before the empty-data check, so the
        // title and legend appear even with no data. Its text still uses the title size, because
        // textPaint switches to valueTextSize only further down.
        canvas.drawLine(30, (float) (y - titleTextHeight / 3.0), 58, (float) (y - titleTextHeight / 3.0), dashPaint);
        textPaint.setColor(getResources().getColor(R.color.assistant_home_red));
        canvas.drawText("目标步数", 68, y, textPaint);

        if (data == null || data.size() == 0) {
            return;
        }

        //绘制其余内容
        int barWidth = (getWidth() - (leftMargin + rightMargin + (data.size() - 1) * gapWidth)) / data.size();
        textPaint.setTextSize(valueTextSize);
        textPaint.setColor(getResources().getColor(R.color.assistant_home_red));
        FontMetrics mFontMetrics = textPaint.getFontMetrics();
        float mTextHeight = mFontMetrics.bottom - mFontMetrics.top;
        // maxValueZoneHeight leaves room above the tallest bar for its label, and
        // bottomBannerHeight leaves room under the baseline for item labels.
        float histogramTop = y + maxValueZoneHeight;
        float histogramHeight = getHeight() - bottomBannerHeight - histogramTop;

        // Using the larger of maxValue and target as the scale keeps the target line inside the
        // chart area.
        int verticalBarHeightMax = maxValue;

        //是否所有值都小于'步数目标'
        if (target > maxValue) {
            verticalBarHeightMax = target;
        }

        //目标的位置
        float targetPosition = histogramTop + histogramHeight - target * histogramHeight / verticalBarHeightMax;
        // Example for targetPosition: histogramTop 100, height 400, target 8000 and scale 10000
        // give 500 - 320 = 180. The horizontal extent starts at the first bar's left edge and ends
        // at the last bar's right edge.
        float horizontalBarLeft = 0;
        float horizontalBarRight = getWidth();
        int x1 = 0;

        barPaint.setColor(getResources().getColor(R.color.assistant_home_red));
        canvas.save();
        for (; x1 < data.size(); x1++) {
            // Example: value 5000 on a 10000 scale with a 400px chart gives a 200px bar.
            float verticalBarHeight = data.get(x1).value * histogramHeight / verticalBarHeightMax;
            //不足1dp的高度至少显示1dp
            if (verticalBarHeight < minBarHeight) {
                verticalBarHeight = minBarHeight;
            }
            int l = (int) (leftMargin + (barWidth + gapWidth) * x1);
            float t = histogramTop + histogramHeight;
            int r = (int) (l + barWidth);

            //绘制柱子
            canvas.drawRect(l, t - verticalBarHeight, r, t, barPaint);
            horizontalBarLeft = x1 == 0 ? l : horizontalBarLeft;
            horizontalBarRight = x1 == data.size() - 1 ? r : horizontalBarRight;

            // maxIndex is the first index holding the maximum, so with ties only that bar gets the
            // label.
            if(x1 == maxIndex) {//绘制最大值
                Paint maxPaint = new Paint();
                maxPaint.setAntiAlias(true);

                maxPaint.setTextSize(valueTextSize);
                maxPaint.setColor(getResources().getColor(R.color.assistant_home_red));

                //configure measurement
                FontMetrics metrics = maxPaint.getFontMetrics();
                float maxValueHeight = metrics.bottom - metrics.top;
                float maxValueWidth = maxPaint.measureText(String.valueOf(maxValue));

                //locate max value position
                float maxValueX = l + ((r - l) / 2.f) - maxValueWidth / 2.f;
                // The label is centred on the bar, with its baseline maxValueMarginTop above the
                // bar top.
                float maxValueY = t - verticalBarHeight - maxValueMarginTop;

                //draw max value label
                canvas.drawText(String.valueOf(maxValue), maxValueX, maxValueY, maxPaint);
            }

            // textPaint keeps whatever colour was set last, so it is reset on every pass: red for
            // the maximum's label, grey for the others.
            if(x1 == maxIndex) {
                textPaint.setColor(getResources().getColor(R.color.assistant_home_red));
            } else {
                textPaint.setColor(getResources().getColor(R.color.color_9c9c9c));
            }

            //绘制条目下的label
            float textX = l + ((r - l) / 2.f) - textPaint.measureText(data.get(x1).label) / 2.f;
            float textY = t + mTextHeight + scaleTopMargin ;
            canvas.drawText(data.get(x1).label, textX, textY, textPaint);
        }
        canvas.restore();

        barPaint.setColor(getResources().getColor(R.color.assistant_home_red));
        // The axis spans only from the first bar to the last, drawn with barPaint's 1dp stroke.
        canvas.drawLine(horizontalBarLeft, histogramTop + histogramHeight, horizontalBarRight, histogramTop + histogramHeight, barPaint);

        //目标步数的刻度线
        Paint targetPaint = new Paint();
        targetPaint.setAntiAlias(true);
        PathEffect mPathEffect = new DashPathEffect(new float[]{18, 6}, 1);
        targetPaint.setPathEffect(mPathEffect);
        targetPaint.setStrokeWidth(lineStrokeWidth);
        targetPaint.setColor(getResources().getColor(R.color.assistant_home_blue));
        // The target line spans the same extent as the axis, with 18px dashes and 6px gaps.
        canvas.drawLine(horizontalBarLeft, targetPosition, horizontalBarRight, targetPosition, targetPaint);

        //绘制目标字符串
        barPaint.setTextSize(valueTextSize);
        barPaint.setColor(getResources().getColor(R.color.assistant_home_red));

        String targetLabel;
        // Targets of 1000 or more are shown in thousands with a k suffix, e.g. 8500 passes 8.5 to
        // formatDecimal; smaller targets are printed as they are. formatTarget applies the same
        // rule.
        if (target >= 1000) {
            targetLabel = SportTargetCalculateUtils.formatDecimal(target / 1000.0) + "k";
        } else {
            targetLabel = String.valueOf(target);
        }
        // The label starts 6px right of the line's end, and its baseline sits a quarter of the
        // line height below the line.
        canvas.drawText(targetLabel, horizontalBarRight + 6, (float)((barPaint.getFontMetrics().bottom - barPaint.getFontMetrics().top) / 4.0) + targetPosition, barPaint);
    }

    /**
     * The setters only store values and do not request a redraw, so changes show up on the next
     * draw.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    private String formatTarget() {
        if (target >= 1000) {
            return SportTargetCalculateUtils.formatDecimal(target / 1000.0) + "k";
        } else {
            return String.valueOf(target);
        }
    }

    public final void setTarget(int target) {
        this.target = target;
    }

    private int maxValue = Integer.MIN_VALUE;//纵向坐标的最大值

    private int maxIndex = 0;//最大值的序号

    /**
     * Keeps the first index on ties because the comparison is strict; e.g. [3, 7, 7] gives
     * maxValue 7 and maxIndex 1. An empty list leaves MIN_VALUE and index 0, which onDraw never
     * reads because it returns early.
     */
    public final void setData(List<KV> data) {
        this.data = data;
        maxValue = Integer.MIN_VALUE;
        maxIndex = 0;
        for(int i=0; i<data.size(); i++) {
            if(data.get(i).value > maxValue) {
                maxValue = data.get(i).value;
                maxIndex = i;
            }
        }
    }

    /**
     * A bar's label and integer height; the outer view reads both private fields directly.
     */
    public static class KV {

        private String label;
        private int value;

        public KV(String label, int value) {
            this.label = label;
            this.value = value;
        }

    }
}
