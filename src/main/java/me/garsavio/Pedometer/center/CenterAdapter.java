/*
 * Feeds a ViewPager with one StepChartView per data entry. Each chart is built from that entry's
 * values, its pairs of strings and its own label list, together with the shared callback, selected
 * slot, period type and tab. setData swaps the data, period and labels, while updateData swaps
 * only the data; both then notify the pager.
 */
package me.garsavio.Pedometer.center;

import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.garsavio.Pedometer.Widget.StepChartView;

/**
 * The data centre's chart pager: one StepChartView per page of seven slots, tagged
 * "StepChartView" + period type + position so the screen can find the shown chart.
 */
public class CenterAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private final StepChartView.CurIndexCallback callback;
    /** The chart's mode, TAB_STEP or TAB_SLEEP. */
    private final int tab;
    /**
     * Each entry holds one page's values and its string pairs. The page count comes from this
     * list, so labels needs at least as many entries.
     */
    private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> data;
    private ArrayList<ArrayList<String>> labels;
    /** The period, PERIOD_DAY, PERIOD_WEEK or PERIOD_MONTH. */
    private int periodType;
    private int selectedIndex;

    public CenterAdapter(LayoutInflater inflater, ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> data,
                         StepChartView.CurIndexCallback callback, int periodType,
                         ArrayList<ArrayList<String>> labels, int tab) {
        this.inflater = inflater;
        this.data = data;
        this.callback = callback;
        this.periodType = periodType;
        this.labels = labels;
        this.tab = tab;
    }

    /** The slot the charts open on. */
    public final void setSelectedIndex(int index) {
        // Only charts built after this call open on the new slot. Pages already on screen keep the
        // old one until the adapter is notified.
        this.selectedIndex = index;
    }

    public final int getPeriodType() {
        return periodType;
    }

    public final void setData(ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> data, int periodType,
                              ArrayList<ArrayList<String>> labels) {
        this.data = data;
        this.periodType = periodType;
        this.labels = labels;
        notifyDataSetChanged();
    }

    public final void updateData(ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StepChartView chart = new StepChartView(inflater.getContext());
        // A page at position 2 gets "StepChartView" followed by the period type and then 2, so the
        // screen can find the chart for the current period and page.
        chart.setTag("StepChartView" + periodType + position);
        chart.setData(data.get(position).first, data.get(position).second, callback, selectedIndex, periodType,
                labels.get(position), tab);
        container.addView(chart);
        return chart;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned. That same object is the key that
        // isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering that no page keeps its place makes the pager destroy and rebuild every page
        // after notifyDataSetChanged, so new data also reaches the charts already on screen.
        return POSITION_NONE;
    }
}
