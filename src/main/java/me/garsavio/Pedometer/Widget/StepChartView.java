/*
 * Shows a strip of seven date cells above a line chart of up to seven values, and keeps one
 * selected index in step across the cells, the chart and a caller-supplied callback. The
 * constructor inflates the layout, binds the views and configures the chart once. setData fills
 * the date text, plots the values as percentages of a floored maximum with a goal limit line,
 * picks a marker layout for the range type and selects the given index. Taps on enabled cells and
 * selections on the chart both go through selectIndex, report the index to the callback and store
 * it in curIndex, which getCurIndex returns. rangeType and mode are shared state read by
 * setChartValues, so they must be set before it runs, as setData does.
 */
package me.garsavio.Pedometer.Widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

import me.garsavio.Pedometer.utils.AppUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.jzn.R;

public class StepChartView extends LinearLayout {

    static final String TAG = "DEBUG-WCL: " + StepChartView.class.getSimpleName();

    /**
     * Clickable date cells; bindClickListeners enables them by position, index 0 for cell 1, while
     * the index a tap reports comes from the cell's tag.
     */
    @Bind(R.id.center_ll_date_1)
    LinearLayout mLlDate1;

    @Bind(R.id.center_ll_date_2)
    LinearLayout mLlDate2;

    @Bind(R.id.center_ll_date_3)
    LinearLayout mLlDate3;

    @Bind(R.id.center_ll_date_4)
    LinearLayout mLlDate4;

    @Bind(R.id.center_ll_date_5)
    LinearLayout mLlDate5;

    @Bind(R.id.center_ll_date_6)
    LinearLayout mLlDate6;

    @Bind(R.id.center_ll_date_7)
    LinearLayout mLlDate7;

    /**
     * Chart that receives the LineData built in setChartValues, the marker chosen in setData and
     * the limit line.
     */
    @Bind(R.id.center_lc_chart)
    CYDataLineChart mLcChart;

    /**
     * Upper date texts, taken in upper case from the first member of each pair passed to setData.
     */
    @Bind(R.id.center_tv_date_upper_1)
    TextView mTvDateUpper1;

    @Bind(R.id.center_tv_date_upper_2)
    TextView mTvDateUpper2;

    @Bind(R.id.center_tv_date_upper_3)
    TextView mTvDateUpper3;

    @Bind(R.id.center_tv_date_upper_4)
    TextView mTvDateUpper4;

    @Bind(R.id.center_tv_date_upper_5)
    TextView mTvDateUpper5;

    @Bind(R.id.center_tv_date_upper_6)
    TextView mTvDateUpper6;

    @Bind(R.id.center_tv_date_upper_7)
    TextView mTvDateUpper7;

    /**
     * Lower date texts, from the second member of each date pair; selectIndex disables the one at
     * the selected index and enables the other six.
     */
    @Bind(R.id.center_tv_date_lower_1)
    TextView mTvDateLower1;

    @Bind(R.id.center_tv_date_lower_2)
    TextView mTvDateLower2;

    @Bind(R.id.center_tv_date_lower_3)
    TextView mTvDateLower3;

    @Bind(R.id.center_tv_date_lower_4)
    TextView mTvDateLower4;

    @Bind(R.id.center_tv_date_lower_5)
    TextView mTvDateLower5;

    @Bind(R.id.center_tv_date_lower_6)
    TextView mTvDateLower6;

    @Bind(R.id.center_tv_date_lower_7)
    TextView mTvDateLower7;

    /**
     * Narrowed by setChartValues when fewer than seven values are given.
     */
    @Bind(R.id.center_fl_chart_parent)
    FrameLayout mFlChartParent;

    /**
     * Invalidated after each selection change made through selectIndex.
     */
    @Bind(R.id.center_ll_container)
    LinearLayout mLlContainer;

    /**
     * Receives the index chosen by a cell tap or a chart selection; setData supplies the
     * implementation.
     */
    public interface CurIndexCallback {
        void onCurIndexChanged(int index);
    }

    /**
     * Set by setData and called by both the cell listener and the chart listener, which expect
     * setData to have run first.
     */
    CurIndexCallback callback;
    /**
     * Marker text per index; selectIndex reads labels.get(index), so it needs an entry for every
     * index that can be selected.
     */
    private ArrayList<String> labels;

    /**
     * Range type from setData: 0, 1 and 2 choose the floors and goals in setChartValues, and 1
     * also picks the week marker layout.
     */
    private int rangeType;
    /**
     * Number of plotted values, and so of cells given a click listener; 0 until the first
     * setChartValues call.
     */
    private int dayCount;
    /**
     * Marker currently attached to the chart; selectIndex writes the label for the selected index
     * into it.
     */
    private ChartMarkerView marker;
    /**
     * Changed by setData, by taps on day cells and by selecting an entry on the chart.
     */
    int curIndex;
    /**
     * Mode from setData: 1 selects the first set of floors and limit formulas in setChartValues,
     * any other value selects the second.
     */
    private int mode;

    /**
     * Delegates with no attributes, for creation from code.
     */
    public StepChartView(Context context) {
        this(context, null);
    }

    public StepChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview skips inflation, binding and chart setup, so none of the bound
        // fields exist there.
        if (isInEditMode()) return;

        // attachToRoot is true, so the returned view is this layout and the bound views are looked
        // up inside it.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_step_chart, this, true);

        ButterKnife.bind(this, layout);
        // dayCount is still 0 here, so this clears the listener on all seven cells; they become
        // clickable only after setChartValues sets dayCount.
        bindClickListeners(dayCount);

        // The chart is configured before any data arrives; setData later supplies the data, marker
        // and limit line.
        setupChart();
    }

    /**
     * Requires dates with at least seven pairs, since indexes 0 to 6 are read unconditionally, and
     * labels with an entry at index. values may hold up to seven numbers; fewer narrows the chart,
     * and more would throw in bindClickListeners. An empty array leaves the previous chart data in
     * place but still swaps the marker and runs the selection.
     */
    public final void setData(int[] values, ArrayList<Pair<String, String>> dates, CurIndexCallback callback,
                        int index,
                        int type,
                        ArrayList<String> labels,
                        int mode) {
        // Stored first because setChartValues reads rangeType and mode, and the listeners read
        // callback.
        this.callback = callback;
        this.rangeType = type;
        this.mode = mode;
        mTvDateUpper1.setText(dates.get(0).first.toUpperCase());
        mTvDateLower1.setText(dates.get(0).second);

        mTvDateUpper2.setText(dates.get(1).first.toUpperCase());
        mTvDateLower2.setText(dates.get(1).second);

        mTvDateUpper3.setText(dates.get(2).first.toUpperCase());
        mTvDateLower3.setText(dates.get(2).second);

        mTvDateUpper4.setText(dates.get(3).first.toUpperCase());
        mTvDateLower4.setText(dates.get(3).second);

        mTvDateUpper5.setText(dates.get(4).first.toUpperCase());
        mTvDateLower5.setText(dates.get(4).second);

        mTvDateUpper6.setText(dates.get(5).first.toUpperCase());
        mTvDateLower6.setText(dates.get(5).second);

        mTvDateUpper7.setText(dates.get(6).first.toUpperCase());
        mTvDateLower7.setText(dates.get(6).second);

        // Boxed copy of values, as setChartValues and maxValue work on a list.
        ArrayList<Integer> chartValues = new ArrayList<>();
        for (int value: values)
            chartValues.add(value);

        this.labels = labels;
        setChartValues((ArrayList<Integer>) chartValues);
        // Type 1 gets the week marker layout and any other type the day/month layout, replacing
        // the marker set in setupChart.
        if (type == 1) {
            marker = new ChartMarkerView(getContext(), R.layout.view_week_marker);
        } else {
            marker = new ChartMarkerView(getContext(), R.layout.view_day_month_marker);
        }
        mLcChart.a(marker);
        // The selection is applied once the new labels, chart data and marker are in place.
        curIndex = index;
        selectIndex(index);
    }

    /**
     * Same marker choice as the one inside setData: type 1 gives the week layout, any other type
     * the day/month layout.
     */
    private void chooseMarker(int type) {
        if (type == 1) {
            marker = new ChartMarkerView(getContext(), R.layout.view_week_marker);
        } else {
            marker = new ChartMarkerView(getContext(), R.layout.view_day_month_marker);
        }
        mLcChart.a(marker);
    }

    /**
     * Runs once from the constructor: it attaches an initial week marker, registers the selection
     * listener and sets up the axis that later carries the limit line.
     */
    @SuppressLint("NewApi")
    private void setupChart() {
        mLcChart.z();
        mLcChart.a("");

        mLcChart.b("You need to provide data for the chart.");
        mLcChart.t();
        mLcChart.r();

        mLcChart.v();
        mLcChart.setClipToPadding(false);

        marker = new ChartMarkerView(getContext(), R.layout.view_week_marker);
        mLcChart.a(marker);

        mLcChart.a(new OnChartValueSelectedListener() {
            @Override
            public void a(Entry entry, int i, Highlight highlight) {
                // A chart selection reaches the callback before selectIndex updates the cells and
                // marker; curIndex is stored last.
                callback.onCurIndexChanged(entry.getXIndex());
                StepChartView.this.selectIndex(entry.getXIndex());
                curIndex = entry.getXIndex();
            }

            @Override
            public void a() {
            }
        });

        mLcChart.z();
        mLcChart.C().u();

        mLcChart.B().u();
        mLcChart.D().u();

        mLcChart.p();

        mLcChart.ab().u();

        // Same axis object that setChartValues later gives its limit line.
        YAxis rightAxis = mLcChart.B();
        rightAxis.j();
        rightAxis.a(0);
        rightAxis.g();
        rightAxis.c();
        rightAxis.I();
        rightAxis.G();
        rightAxis.D();
        rightAxis.a(true);

        mLcChart.o();
    }

    @TargetApi(13)
    private void setChartValues(ArrayList<Integer> values) {
        if (values.size() == 0) return;

        int source = values.size();

        // with fewer than seven points, narrow the chart so the spacing matches a full week
        if (source != 7) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFlChartParent.getLayoutParams();

            WindowManager wm = (WindowManager) GarsavioApp.getInstance()
                    .getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            // Worked example with a 1080 px screen, zero margins and density 3, where 24 dp is 72
            // px: 1080 + 72 = 1152. For five values, 1152 * 5 / 7 = 822 in integer math, and minus
            // 72 gives 750; the same formula with seven values would give 1080.
            params.width = point.x - params.leftMargin - params.rightMargin
                    + (int) (24.0F * AppUtils.getDensity());
            params.width = params.width * source / 7
                    - (int) (24.0F * AppUtils.getDensity());

        }

        // Listeners are attached only to the first dayCount cells. Cells beyond that have their
        // listener cleared.
        dayCount = source;
        bindClickListeners(dayCount);
        ArrayList<String> xVals = new ArrayList<>();
        // X labels are just the indexes as text, 0 to source - 1; the date texts are shown by the
        // cells instead.
        for (int i = 0; i < source; i++) {
            xVals.add(String.valueOf(i));
        }

        ArrayList<Entry> yVals = new ArrayList<>();

        // Largest raw value, which is then raised to a floor that depends on mode and rangeType;
        // any rangeType other than 0, 1 or 2 keeps the raw maximum.
        Integer maxValue = maxValue(values);

        // The floors make a week of small values still scale against a fixed full value. Example
        // with mode other than 1 and rangeType 0: a peak of 3000 is raised to 5000, so a value of
        // 3000 plots at 60.
        if (mode == 1) {
            if (rangeType == 0) {
                maxValue = maxValue < 480 ? 480 : maxValue.intValue();
            } else if (rangeType == 1) {
                maxValue = maxValue < 3360 ? 3360 : maxValue.intValue();
            } else if (rangeType == 2) {
                maxValue = maxValue < 14400 ? 14400: maxValue.intValue();
            }
        } else {
            if (rangeType == 0) {
                maxValue = maxValue < 5000 ? 5000 : maxValue.intValue();
            } else if (rangeType == 1) {
                maxValue = maxValue < 35000 ? 35000 : maxValue.intValue();
            } else if (rangeType == 2) {
                maxValue = maxValue < 150000 ? 150000 : maxValue.intValue();
            }
        }

        // values are plotted as a percentage of the maximum
        if (maxValue != 0) {
            // The floors keep maxValue positive for rangeType 0, 1 and 2, so the zero branch below
            // is reached only for other types with a peak of exactly 0. Example: 2500 against 5000
            // plots at 50.0.
            for (int i = 0; i < source; i++) {
                float val = (float) values.get(i) * 100 / maxValue;
                yVals.add(new Entry(val, i));
            }
        } else {
            for (int i = 0; i < source; i++) {
                yVals.add(new Entry(0, i));
            }
        }
        LineDataSet set1 = new LineDataSet(yVals, "DataSet");
        // Colours come from chart_line and chart_circle; the chart_circle colour is reused for the
        // limit line below.
        set1.c(getResources().getColor(R.color.chart_line));
        set1.g(getResources().getColor(R.color.chart_circle));
        set1.I();
        set1.h();
        set1.O();
        set1.c();
        set1.D();
        set1.b(0f);
        set1.L();

        // The x labels and the entries both have length source, one entry per index.
        LineData data = new LineData(xVals, set1);
        mLcChart.a(data);
        mLcChart.n();
        mLcChart.setClipToPadding(false);

        LimitLine ll;
        // The goal is put on the entries' percentage scale as goal * 100 / maxValue in integer
        // math. For mode 1 and rangeType 0, 60 * 800 equals 480 * 100, so at the 480 floor the
        // line sits at 100, and with a peak of 960 it sits at 50.
        if (mode == 1) {
            if (maxValue != 0) {
                if (rangeType == 0) {
                    int value = (60 * 800) / maxValue;
                    ll = new LimitLine(value, "8小时");
                } else if (rangeType == 1) {
                    int value = (7 * 60 * 800) / maxValue;
                    ll = new LimitLine(value, "达标线");
                } else {
                    int value = (30 * 60 * 800) / maxValue;
                    ll = new LimitLine(value, "达标线");
                }
            } else {
                // With maxValue 0 the entries are all 0 and the line is placed at 100 on the
                // percentage scale.
                if (rangeType == 0) {
                    ll = new LimitLine(100, "8小时");
                } else {
                    ll = new LimitLine(100, "达标线");
                }

            }

        } else {
            // Example for rangeType 0: a peak of 7000 gives 100 * 5000 / 7000 = 71 after
            // truncation, while any peak at or below the 5000 floor puts the line at 100.
            if (maxValue != 0) {
                if (rangeType == 0) {
                    int value = 100 * 5000 / maxValue;
                    ll = new LimitLine(value, "5000步");
                } else if (rangeType == 1) {
                    int value = 100 * 35000 / maxValue;
                    ll = new LimitLine(value, "达标线");
                } else {
                    int value = 100 * 150000 / maxValue;
                    ll = new LimitLine(value, "达标线");
                }
            } else {
                if (rangeType == 0) {
                    ll = new LimitLine(100, "5000步");
                } else {
                    ll = new LimitLine(100, "达标线");
                }
            }

        }
        ll.b();
        ll.e();
        ll.a(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll.r();
        ll.a(getResources().getColor(R.color.chart_circle));
        ll.b(getResources().getColor(R.color.chart_circle));

        mLcChart.B().a(false);
        mLcChart.B().a(ll);
    }

    /**
     * Builds the same limit line as the end of setChartValues from a given maximum, using the same
     * mode and rangeType formulas, and puts it on the same axis.
     */
    private void setLimitLine(int maxValue) {
        LimitLine ll;
        if (mode == 1) {
            if (maxValue != 0) {
                if (rangeType == 0) {
                    int value = (60 * 800) / maxValue;
                    ll = new LimitLine(value, "8小时");
                } else if (rangeType == 1) {
                    int value = (7 * 60 * 800) / maxValue;
                    ll = new LimitLine(value, "达标线");
                } else {
                    int value = (30 * 60 * 800) / maxValue;
                    ll = new LimitLine(value, "达标线");
                }
            } else {
                if (rangeType == 0) {
                    ll = new LimitLine(100, "8小时");
                } else {
                    ll = new LimitLine(100, "达标线");
                }

            }

        } else {
            if (maxValue != 0) {
                if (rangeType == 0) {
                    int value = 100 * 5000 / maxValue;
                    ll = new LimitLine(value, "5000步");
                } else if (rangeType == 1) {
                    int value = 100 * 35000 / maxValue;
                    ll = new LimitLine(value, "达标线");
                } else {
                    int value = 100 * 150000 / maxValue;
                    ll = new LimitLine(value, "达标线");
                }
            } else {
                if (rangeType == 0) {
                    ll = new LimitLine(100, "5000步");
                } else {
                    ll = new LimitLine(100, "达标线");
                }
            }

        }
        ll.b();
        ll.e();
        ll.a(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll.r();
        ll.a(getResources().getColor(R.color.chart_circle));
        ll.b(getResources().getColor(R.color.chart_circle));

        mLcChart.B().a(false);
        mLcChart.B().a(ll);
    }


    /**
     * Linear scan returning the largest element, keeping the first of equal values. The list must
     * be non-empty, since index 0 is read first, and a null element would fail on unboxing.
     */
    private static Integer maxValue(ArrayList<Integer> intList) {
        Integer maxValue = intList.get(0);
        for (int i = 1; i < intList.size(); i++) {
            if (intList.get(i) > maxValue) {
                maxValue = intList.get(i);
            }
        }
        return maxValue;
    }

    /**
     * Repeats the setupChart configuration after reapplying cell listeners for the current
     * dayCount. Its chart listener reports and shows a selection but does not store curIndex.
     */
    private void resetChart() {

        bindClickListeners(dayCount);

        mLcChart.z();
        mLcChart.a("");

        mLcChart.b("You need to provide data for the chart.");
        mLcChart.t();
        mLcChart.r();

        mLcChart.v();
        mLcChart.setClipToPadding(false);

        marker = new ChartMarkerView(getContext(), R.layout.view_week_marker);
        mLcChart.a(marker);

        mLcChart.a(new OnChartValueSelectedListener() {
            @Override
            public void a(Entry e, int dataSetIndex, Highlight h) {
                callback.onCurIndexChanged(e.getXIndex());
                StepChartView.this.selectIndex(e.getXIndex());
            }

            @Override
            public void a() {
            }
        });

        mLcChart.z();
        mLcChart.C().u();

        mLcChart.B().u();
        mLcChart.D().u();

        mLcChart.p();

        mLcChart.ab().u();

        YAxis rightAxis = mLcChart.B();
        rightAxis.j();
        rightAxis.a(0);
        rightAxis.g();
        rightAxis.c();
        rightAxis.I();
        rightAxis.G();
        rightAxis.D();
        rightAxis.a(true);

        mLcChart.o();
    }

    /**
     * Same seven-cell text fill as in setData; it needs at least seven pairs.
     */
    private void setDateLabels(ArrayList<Pair<String, String>> dates) {
        mTvDateUpper1.setText(dates.get(0).first.toUpperCase());
        mTvDateLower1.setText(dates.get(0).second);

        mTvDateUpper2.setText(dates.get(1).first.toUpperCase());
        mTvDateLower2.setText(dates.get(1).second);

        mTvDateUpper3.setText(dates.get(2).first.toUpperCase());
        mTvDateLower3.setText(dates.get(2).second);

        mTvDateUpper4.setText(dates.get(3).first.toUpperCase());
        mTvDateLower4.setText(dates.get(3).second);

        mTvDateUpper5.setText(dates.get(4).first.toUpperCase());
        mTvDateLower5.setText(dates.get(4).second);

        mTvDateUpper6.setText(dates.get(5).first.toUpperCase());
        mTvDateLower6.setText(dates.get(5).second);

        mTvDateUpper7.setText(dates.get(6).first.toUpperCase());
        mTvDateLower7.setText(dates.get(6).second);
    }

    /**
     * One instance is shared by all enabled cells; the cell's tag, not its position, gives the
     * index.
     */
    private class CursorOnClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            // The tag must be a String holding a decimal integer; a non-String tag throws
            // ClassCastException, and a null or non-numeric one throws NumberFormatException.
            int whichOne = Integer.valueOf((String) view.getTag()).intValue();
            // Unlike the chart listener, this updates the cells and marker before the callback
            // hears of the change.
            StepChartView.this.selectIndex(whichOne);
            callback.onCurIndexChanged(whichOne);
            curIndex = whichOne;
        }

    }

    /**
     * Cells 0 to range - 1 get the shared listener and the rest have theirs removed. A range of 0
     * clears all seven, and a range above seven throws IndexOutOfBoundsException on the eighth
     * lookup.
     */
    private void bindClickListeners(int range) {
        CursorOnClickListener cursorCb = new CursorOnClickListener();
        ArrayList<LinearLayout> containers = new ArrayList<>();
        containers.add(mLlDate1);
        containers.add(mLlDate2);
        containers.add(mLlDate3);
        containers.add(mLlDate4);
        containers.add(mLlDate5);
        containers.add(mLlDate6);
        containers.add(mLlDate7);
        for (int i = 0; i < range; i++) {
            containers.get(i).setOnClickListener(cursorCb);
        }
        for (int i = range; i < containers.size(); i++) {
            containers.get(i).setOnClickListener(null);
        }

    }

    /**
     * The parameter shadows the curIndex field, so the field is left unchanged and callers store
     * it themselves. An index outside 0 to 6 leaves every lower text enabled.
     */
    public final void selectIndex(int curIndex) {
        mTvDateLower1.setEnabled(true);
        mTvDateLower2.setEnabled(true);
        mTvDateLower3.setEnabled(true);
        mTvDateLower4.setEnabled(true);
        mTvDateLower5.setEnabled(true);
        mTvDateLower6.setEnabled(true);
        mTvDateLower7.setEnabled(true);
        switch (curIndex) {
            case 0:
                mTvDateLower1.setEnabled(false);
                break;
            case 1:
                mTvDateLower2.setEnabled(false);
                break;
            case 2:
                mTvDateLower3.setEnabled(false);
                break;
            case 3:
                mTvDateLower4.setEnabled(false);
                break;
            case 4:
                mTvDateLower5.setEnabled(false);
                break;
            case 5:
                mTvDateLower6.setEnabled(false);
                break;
            case 6:
                mTvDateLower7.setEnabled(false);
                break;
        }
        // The marker and chart selection are updated only when af() returns non-null; labels must
        // then have an entry at curIndex, or get throws.
        if (mLcChart.af() != null) {
            marker.setContent(labels.get(curIndex));
            mLcChart.b(curIndex);
            mLlContainer.invalidate();
        }
    }

    /**
     * Same steps as selectIndex, but private.
     */
    private void highlightIndex(int curIndex) {
        mTvDateLower1.setEnabled(true);
        mTvDateLower2.setEnabled(true);
        mTvDateLower3.setEnabled(true);
        mTvDateLower4.setEnabled(true);
        mTvDateLower5.setEnabled(true);
        mTvDateLower6.setEnabled(true);
        mTvDateLower7.setEnabled(true);
        switch (curIndex) {
            case 0:
                mTvDateLower1.setEnabled(false);
                break;
            case 1:
                mTvDateLower2.setEnabled(false);
                break;
            case 2:
                mTvDateLower3.setEnabled(false);
                break;
            case 3:
                mTvDateLower4.setEnabled(false);
                break;
            case 4:
                mTvDateLower5.setEnabled(false);
                break;
            case 5:
                mTvDateLower6.setEnabled(false);
                break;
            case 6:
                mTvDateLower7.setEnabled(false);
                break;
        }
        if (mLcChart.af() != null) {
            marker.setContent(labels.get(curIndex));
            mLcChart.b(curIndex);
            mLlContainer.invalidate();
        }
    }

    /**
     * Only the marker-and-chart half of selectIndex; the cell text states are left as they are.
     */
    private void refreshMarker(int curIndex) {
        if (mLcChart.af() != null) {
            marker.setContent(labels.get(curIndex));
            mLcChart.b(curIndex);
            mLlContainer.invalidate();
        }
    }

    /**
     * Last index stored by setData, a cell tap or the chart listener registered in setupChart.
     */
    public final int getCurIndex() {
        return curIndex;
    }
}
