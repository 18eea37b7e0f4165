/*
 * Connects a StepChartView to the views of its inflated layout. bind looks up twenty-four views by
 * resource id, casts each one to its field's type and stores it in the matching field of the
 * target. unbind clears those same fields. ButterKnife.bind(this, layout) in the StepChartView
 * constructor dispatches to this binder, so every field is set before the constructor attaches
 * click listeners and sets up the chart. The fields are written directly, which only works because
 * they are package-private and this class sits in the same package.
 */
package me.garsavio.Pedometer.Widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

/**
 * Generic over subclasses of StepChartView, so any target that inherits these fields can be bound
 * by the same code.
 */
public class StepChartView$$ViewBinder<T extends StepChartView> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the inflated layout root handed to ButterKnife.bind. Each required lookup throws
     * an IllegalStateException quoting the field text when the id is not found. A layout that
     * lacks any of these ids therefore fails here instead of leaving a null field behind.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup, and each result is consumed by the cast
        // on the following line.
        View view;
        // The seven date cells, in order 1 to 7; StepChartView enables or clears click listeners
        // on these by position, the first cell being position 0.
        view = finder.findRequiredView(source, R.id.center_ll_date_1, "field 'mLlDate1'");
        target.mLlDate1 = finder.castView(view, R.id.center_ll_date_1, "field 'mLlDate1'");
        view = finder.findRequiredView(source, R.id.center_ll_date_2, "field 'mLlDate2'");
        target.mLlDate2 = finder.castView(view, R.id.center_ll_date_2, "field 'mLlDate2'");
        view = finder.findRequiredView(source, R.id.center_ll_date_3, "field 'mLlDate3'");
        target.mLlDate3 = finder.castView(view, R.id.center_ll_date_3, "field 'mLlDate3'");
        view = finder.findRequiredView(source, R.id.center_ll_date_4, "field 'mLlDate4'");
        target.mLlDate4 = finder.castView(view, R.id.center_ll_date_4, "field 'mLlDate4'");
        view = finder.findRequiredView(source, R.id.center_ll_date_5, "field 'mLlDate5'");
        target.mLlDate5 = finder.castView(view, R.id.center_ll_date_5, "field 'mLlDate5'");
        view = finder.findRequiredView(source, R.id.center_ll_date_6, "field 'mLlDate6'");
        target.mLlDate6 = finder.castView(view, R.id.center_ll_date_6, "field 'mLlDate6'");
        view = finder.findRequiredView(source, R.id.center_ll_date_7, "field 'mLlDate7'");
        target.mLlDate7 = finder.castView(view, R.id.center_ll_date_7, "field 'mLlDate7'");
        // castView casts to the field's declared type, CYDataLineChart here; a view of another
        // class under this id fails with an error quoting the same field text.
        view = finder.findRequiredView(source, R.id.center_lc_chart, "field 'mLcChart'");
        target.mLcChart = finder.castView(view, R.id.center_lc_chart, "field 'mLcChart'");
        // Upper and lower text views of the seven cells; setData fills the upper ones from the
        // first member of each date pair and the lower ones from the second.
        view = finder.findRequiredView(source, R.id.center_tv_date_upper_1, "field 'mTvDateUpper1'");
        target.mTvDateUpper1 = finder.castView(view, R.id.center_tv_date_upper_1, "field 'mTvDateUpper1'");
        view = finder.findRequiredView(source, R.id.center_tv_date_upper_2, "field 'mTvDateUpper2'");
        target.mTvDateUpper2 = finder.castView(view, R.id.center_tv_date_upper_2, "field 'mTvDateUpper2'");
        view = finder.findRequiredView(source, R.id.center_tv_date_upper_3, "field 'mTvDateUpper3'");
        target.mTvDateUpper3 = finder.castView(view, R.id.center_tv_date_upper_3, "field 'mTvDateUpper3'");
        view = finder.findRequiredView(source, R.id.center_tv_date_upper_4, "field 'mTvDateUpper4'");
        target.mTvDateUpper4 = finder.castView(view, R.id.center_tv_date_upper_4, "field 'mTvDateUpper4'");
        view = finder.findRequiredView(source, R.id.center_tv_date_upper_5, "field 'mTvDateUpper5'");
        target.mTvDateUpper5 = finder.castView(view, R.id.center_tv_date_upper_5, "field 'mTvDateUpper5'");
        view = finder.findRequiredView(source, R.id.center_tv_date_upper_6, "field 'mTvDateUpper6'");
        target.mTvDateUpper6 = finder.castView(view, R.id.center_tv_date_upper_6, "field 'mTvDateUpper6'");
        view = finder.findRequiredView(source, R.id.center_tv_date_upper_7, "field 'mTvDateUpper7'");
        target.mTvDateUpper7 = finder.castView(view, R.id.center_tv_date_upper_7, "field 'mTvDateUpper7'");
        view = finder.findRequiredView(source, R.id.center_tv_date_lower_1, "field 'mTvDateLower1'");
        target.mTvDateLower1 = finder.castView(view, R.id.center_tv_date_lower_1, "field 'mTvDateLower1'");
        view = finder.findRequiredView(source, R.id.center_tv_date_lower_2, "field 'mTvDateLower2'");
        target.mTvDateLower2 = finder.castView(view, R.id.center_tv_date_lower_2, "field 'mTvDateLower2'");
        view = finder.findRequiredView(source, R.id.center_tv_date_lower_3, "field 'mTvDateLower3'");
        target.mTvDateLower3 = finder.castView(view, R.id.center_tv_date_lower_3, "field 'mTvDateLower3'");
        view = finder.findRequiredView(source, R.id.center_tv_date_lower_4, "field 'mTvDateLower4'");
        target.mTvDateLower4 = finder.castView(view, R.id.center_tv_date_lower_4, "field 'mTvDateLower4'");
        view = finder.findRequiredView(source, R.id.center_tv_date_lower_5, "field 'mTvDateLower5'");
        target.mTvDateLower5 = finder.castView(view, R.id.center_tv_date_lower_5, "field 'mTvDateLower5'");
        view = finder.findRequiredView(source, R.id.center_tv_date_lower_6, "field 'mTvDateLower6'");
        target.mTvDateLower6 = finder.castView(view, R.id.center_tv_date_lower_6, "field 'mTvDateLower6'");
        view = finder.findRequiredView(source, R.id.center_tv_date_lower_7, "field 'mTvDateLower7'");
        target.mTvDateLower7 = finder.castView(view, R.id.center_tv_date_lower_7, "field 'mTvDateLower7'");
        // Parent FrameLayout whose layout params StepChartView narrows when fewer than seven
        // values are plotted.
        view = finder.findRequiredView(source, R.id.center_fl_chart_parent, "field 'mFlChartParent'");
        target.mFlChartParent = finder.castView(view, R.id.center_fl_chart_parent, "field 'mFlChartParent'");
        // Container that StepChartView invalidates after it moves the chart selection.
        view = finder.findRequiredView(source, R.id.center_ll_container, "field 'mLlContainer'");
        target.mLlContainer = finder.castView(view, R.id.center_ll_container, "field 'mLlContainer'");
    }

    /**
     * Releases every view reference set in bind, covering the same twenty-four fields; after this,
     * StepChartView methods that touch these fields would throw NullPointerException until bind
     * runs again.
     */
    @Override
    public void unbind(T target) {
        target.mLlDate1 = null;
        target.mLlDate2 = null;
        target.mLlDate3 = null;
        target.mLlDate4 = null;
        target.mLlDate5 = null;
        target.mLlDate6 = null;
        target.mLlDate7 = null;
        target.mLcChart = null;
        target.mTvDateUpper1 = null;
        target.mTvDateUpper2 = null;
        target.mTvDateUpper3 = null;
        target.mTvDateUpper4 = null;
        target.mTvDateUpper5 = null;
        target.mTvDateUpper6 = null;
        target.mTvDateUpper7 = null;
        target.mTvDateLower1 = null;
        target.mTvDateLower2 = null;
        target.mTvDateLower3 = null;
        target.mTvDateLower4 = null;
        target.mTvDateLower5 = null;
        target.mTvDateLower6 = null;
        target.mTvDateLower7 = null;
        target.mFlChartParent = null;
        target.mLlContainer = null;
    }
}
