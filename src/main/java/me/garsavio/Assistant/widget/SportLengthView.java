/*
 * Draws a centered title above a bar chart, with one bar per KV item. The bars share the width
 * equally with fixed gaps, and their heights are scaled to the larger of the biggest value and
 * totalLength. Each bar shows its value formatted as minutes and hours near its top, and its label
 * below its bottom. The first bar is blue and the others red. setData must run before drawing,
 * because it stores the items and computes maxValue for onDraw.
 */
package me.garsavio.Assistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import java.util.List;

import me.garsavio.Assistant.utils.ResUtils;
import me.garsavio.Assistant.utils.SportTargetCalculateUtils;
import me.garsavio.jzn.R;

public class SportLengthView extends ViewGroup{

    private int titleSize;
    private int textSize;
    private int titleTopOffset;
    private int leftMargin;
    private int rightMargin;
    private int maxValueZoneHeight;
    private int maxValueMarginTop;
    private int barGapWidth;
    private int bottomBannerHeight;
    private int scaleTopMargin;
    private float strokeWidth = 0;
    private float padding = 5;
    private float lineSpacing = 4;
    /**
     * This title is shown until setTitle replaces it.
     */
    private String title = "标题";
    private List<KV> data;
    /**
     * Raises the vertical scale whenever it exceeds the largest bar value, so bars can be drawn as
     * shares of a total.
     */
    private int totalLength = 0;
    private int maxValue = Integer.MIN_VALUE;
    private int maxIndex = 0;
    private Paint barPaint, textPaint;
    private static final boolean DEBUG = false;

    public SportLengthView(Context context) {
        super(context);
        init();
    }

    public SportLengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SportLengthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(strokeWidth);
        barPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setStyle(Paint.Style.FILL);

        titleTopOffset = ResUtils.dpToPx(getContext(), 11);
        leftMargin = (int)getResources().getDimension(R.dimen.assistant_histogram_left_margin);
        rightMargin = (int)getResources().getDimension(R.dimen.assistant_histogram_right_margin);
        titleSize = (int)getResources().getDimension(R.dimen.assistant_histogram_title_size);
        textSize = (int)getResources().getDimension(R.dimen.assistant_histogram_text_size);
        barGapWidth = (int)getResources().getDimension(R.dimen.assistant_sport_length_gap_width);
        bottomBannerHeight = (int)getResources().getDimension(R.dimen.assistant_histogram_bootom_banner_height);
        scaleTopMargin = (int)getResources().getDimension(R.dimen.assistant_scale_top_margin);
        maxValueZoneHeight = (int)getResources().getDimension(R.dimen.assistant_max_value_zone_height);
        maxValueMarginTop = (int)getResources().getDimension(R.dimen.assistant_max_value_margin_top);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Draw title
        float mTitleHeight,mTitleWidth,baseLine,barWidth;
        Rect bounds = new Rect();
        textPaint.setTextSize(titleSize);
        // Measures the whole title. The resulting height sets the title baseline.
        textPaint.getTextBounds(String.valueOf(title), 0, title.length(), bounds);
        mTitleWidth = textPaint.measureText(String.valueOf(title));
        // This is the tight glyph-bounds height, unlike the font-metrics height used for the bar
        // text below.
        mTitleHeight = bounds.height();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        //Calculate base line
        baseLine = mTitleHeight + titleTopOffset;

        textPaint.setColor(getResources().getColor(R.color.color_323232));
        // Centers the title horizontally on the view.
        canvas.drawText(title, (getWidth() - mTitleWidth) / 2, baseLine, textPaint);

        // The title is drawn even when there is no data.
        if (data == null || data.size() == 0) return;

        //Draw bar
        float mXTextHeight,textBaseLine,bannerHeight;
        // The integer expression divides before the result is stored as a float. For example, a
        // 720 px width, 40 px margins, 3 bars and a 20 px gap give (720 - 120) / 3 = 200.
        barWidth = (getWidth() - (leftMargin + rightMargin + (data.size() - 1) * barGapWidth)) / data.size();

        Paint.FontMetrics fm;
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xb2ffffff);
        fm = textPaint.getFontMetrics();
        mXTextHeight = fm.bottom - fm.top;
        // The bar area starts below an extra zone of maxValueZoneHeight under the title.
        baseLine =  baseLine + maxValueZoneHeight;
        //计算柱高的画布高度
        bannerHeight = getHeight() - bottomBannerHeight - baseLine;

        // A local copy of the scale. For example, values 30 and 45 with totalLength 90 scale to
        // 90, so the 45 bar fills half the band.
        int maxValue = this.maxValue;
        if(totalLength > maxValue){
            maxValue = totalLength;
        }
        if (maxValue == 0) maxValue = 1;

        canvas.save();
        canvas.translate(leftMargin, 0);

        for (int i = 0; i < data.size(); i++) {
            float left = 0;
            float bottom = 0;
            float top = 0;
            float height = (float)data.get(i).value * bannerHeight / maxValue;
            // A bar is at least one stroke tall, and any bar shorter than one text line is raised
            // to 1.4 lines. For example, with a 20 px text height, a 5 px bar is drawn 28 px tall
            // so its value text fits.
            if (height < strokeWidth) height = strokeWidth;
            // x positions are relative to leftMargin because of the translate above.
            left = i * (barWidth + barGapWidth);
            top = baseLine;
            bottom = top + bannerHeight;
            if(height < mXTextHeight){
                height = (float) (mXTextHeight * 1.4);
            }
            if(i == 0){
                barPaint.setColor(getResources().getColor(R.color.assistant_home_blue));
            } else {
                barPaint.setColor(getResources().getColor(R.color.assistant_home_red));
            }

            canvas.drawRect(left, bottom - height, left + barWidth, bottom, barPaint);
            //Draw duration value
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.setColor(getResources().getColor(R.color.text_white));
            fm = paint.getFontMetrics();
            mXTextHeight = fm.bottom - fm.top;
            int length = data.get(i).value;

            String distance = formatMinutes(length);
            float mKcalTextWidth = paint.measureText(distance);
            // The value text starts two fifths of the way into the leftover bar width, with its
            // baseline one text line below the bar's top.
            canvas.drawText(distance, left + (barWidth - mKcalTextWidth) / 5 *2, (float) (bottom - height + mXTextHeight), paint);


            //Draw text
            textPaint.setTextSize(textSize);
            textPaint.setColor(getResources().getColor(R.color.color_323232));
            float mTextWidth = textPaint.measureText(data.get(i).label);
            float textLeft = left + barWidth / 2 - mTextWidth / 2;
            // Bottom equals getHeight() - bottomBannerHeight, so labels sit scaleTopMargin plus
            // one text line below the bars.
            textBaseLine = scaleTopMargin + bottom + mXTextHeight;
            canvas.drawText(data.get(i).label, textLeft, textBaseLine, textPaint);
        }
        canvas.restore();

    }

    /**
     * Zero or negative gives "0", 45 gives "45m" and 60 gives "1h". Above an hour it splits into
     * hours and minutes: 125 gives "2h5m" and 120 gives "2h0m".
     */
    private static String formatMinutes(int minutes) {
        String result = "0";
        if (minutes <= 0) {
            result = "0";
        } else if (minutes < 60) {
            result = minutes + "m";
        } else if (minutes == 60) {
            result = "1h";
        } else {
            int hours = minutes / 60;
            minutes = minutes % 60;
            result = hours + "h" + minutes + "m";
        }
        return result;
    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * Below 1000 the number is shown as is. From 1000 up it is divided by 1000, passed through
     * formatDouble and given a "k" suffix.
     */
    private String formatTotalLength(){
        return totalLength >= 1000 ?
                SportTargetCalculateUtils.formatDouble(totalLength / 1000.0) + "k" :
                String.valueOf(totalLength);
    }

    private void setTotalLength(int totalLength){
        this.totalLength = totalLength;
    }

    /**
     * maxValue is the largest value of this data. maxIndex points to the first occurrence of it.
     */
    public final void setData(List<KV> data) {
        this.data = data;
        // Resetting lets the maximum reflect only this call's data. An empty list leaves
        // MIN_VALUE, but onDraw returns before using it.
        maxValue = Integer.MIN_VALUE;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).value > maxValue) {
                maxValue = data.get(i).value;
                maxIndex = i;
            }
        }
    }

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
