/*
 * Compound row view that inflates cell_health_item into itself and exposes a value text, a
 * secondary value text and an indicator container for callers to fill. Helper methods size the
 * value text to a fixed width, to its natural width with a minimum, or just measure it, each by
 * setting the text and layout params directly on the text view. onMeasure caches the indicator
 * container's measured width after every measure pass.
 */
package me.garsavio.Assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garsavio.jzn.R;

public class HealthItemView extends RelativeLayout {

    /**
     * When set, the next onMeasure runs the parent measure a second time and then clears this
     * field, so a strategy affects only one pass.
     */
    private HealthItemView.LengthStrategy lengthStrategy;

    public TextView valueView;

    public TextView secondaryValueView;

    public LinearLayout indicatorContainer;

    private int measuredWidth;

    private HealthItemView(Context context) {
        super(context);
        this.initViews(context);
    }

    public HealthItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public HealthItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    private void initViews(Context context) {
        // Attaching to this view makes the inflated layout its children, so the findViewById calls
        // below find them; they must run after the inflate.
        LayoutInflater.from(context).inflate(R.layout.cell_health_item, this, true);
        this.indicatorContainer = (LinearLayout)this.findViewById(R.id.health_indicator_container);
        this.valueView = (TextView)this.findViewById(R.id.health_value);
        this.secondaryValueView = (TextView)this.findViewById(R.id.health_value1);
    }

    private void setLengthStrategy(HealthItemView.LengthStrategy strategy) {
        this.lengthStrategy = strategy;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure, which is when the children's measured widths are current.
        this.measuredWidth = this.indicatorContainer.getMeasuredWidth();
        if(this.lengthStrategy != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.lengthStrategy = null;
        }
    }

    private int getCachedWidth() {
        return this.measuredWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void showFixedWidthText(String text, int width) {
        this.valueView.setText(text);
        // The secondary value takes no space.
        this.valueView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        this.secondaryValueView.setVisibility(GONE);
    }

    /**
     * Example: natural width 120px with atLeast 100 gives 120; natural width 80px gives 100.
     */
    private void showTextWithMinWidth(String text, int atLeast) {
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int v = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.valueView.setText(text);
        // UNSPECIFIED specs let the text report its full width with no limit from a parent.
        this.valueView.measure(h, v);
        atLeast = this.valueView.getMeasuredWidth() >= atLeast ? this.valueView.getMeasuredWidth() : atLeast;
        this.valueView.setText(text);
        this.valueView.setLayoutParams(new LinearLayout.LayoutParams(atLeast, LinearLayout.LayoutParams.MATCH_PARENT));
        this.secondaryValueView.setVisibility(GONE);
    }

    /**
     * The measured text stays set on valueView afterwards.
     */
    private int measureTextWidth(String text) {
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int v = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.valueView.setText(text);
        this.valueView.measure(h, v);
        return this.valueView.getMeasuredWidth();
    }

    private static void setViewWidth(TextView view, int width) {
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public static interface LengthStrategy {
        void apply();
    }

}
