/*
 * A scrollable ruler built on a RecyclerView whose adapter covers a padded value range.
 * onFinishInflate binds the RecyclerView and creates the layout manager, so initialize must run
 * after inflation. initialize widens the range, sets orientation, padding and adapter, and adds a
 * scroll listener. When scrolling stops, the item under the centre plus the offset inside it goes
 * to the listener. scrollToValue maps a value back to an item and a pixel offset.
 */
package me.garsavio.Pedometer.Widget.rulerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.garsavio.Pedometer.utils.AppUtils;
import me.garsavio.jzn.R;

public class RecyclerRulerView extends FrameLayout {
    private static final String LOG_TAG = "DEBUG-WCL: " + RecyclerRulerView.class.getSimpleName();

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private int minValue;
    private int maxValue;
    private boolean isFine;
    private RulerViewAdapter adapter;
    private LinearLayoutManager layoutManager;

    private OnRulerDataListener dataListener;
    private int orientation;

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public RecyclerRulerView(Context context) {
        super(context);
    }

    public RecyclerRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        layoutManager = new LinearLayoutManager(getContext());
    }

    private void notifyCurrentValue() {
        if (dataListener != null) {

            int x = mRecyclerView.getWidth() / 2, y = mRecyclerView.getHeight() / 2;

            View child = mRecyclerView.findChildViewUnder(x, y);
            RulerViewAdapter.RulerHolder rulerHolder = (RulerViewAdapter.RulerHolder) mRecyclerView.getChildViewHolder(child);

            // Ticks are 6 dp apart, which is 18 px at density 3.
            int rulerLength = (int) AppUtils.dpToPx(6);
            float value = rulerHolder.getValue();
            int scale = isFine ? 1 : 10;

            if (orientation == HORIZONTAL) {
                // Integer division keeps whole ticks only: density 3, x 540 and a child left of
                // 480 give 60 / 18 = 3, then 3 × 0.1 × 10 = 3 is added to the holder's value.
                value = scale * ((x - child.getLeft()) / rulerLength * 0.1f) + value;
            }
            else {
                // Here the offset is measured from the child's bottom: y 300 and bottom 330 give
                // -30 / 18 = -1, so 1 is subtracted at scale 10.
                value = scale * ((y - child.getBottom()) / rulerLength * 0.1f) + value;
            }
            dataListener.onValueChanged(value);
        }
    }

    public final void initialize(int minValue, int maxValue, OnRulerDataListener listener, int orientation) {

        this.minValue = minValue;
        this.maxValue = maxValue;

        // This is the only assignment, so scale is 10 in notifyCurrentValue.
        this.isFine = false;

        this.dataListener = listener;

        this.orientation = orientation;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;

        if (this.orientation == HORIZONTAL) {

            int width = displayMetrics.widthPixels;
            // The range gains 3 values on each side here, and 1 below and 3 above in the vertical
            // branch; scrollToValue adds the same lower shift back.
            this.minValue -= 3;
            this.maxValue += 3;
            mRecyclerView.setPadding(0 - (int) density, 0, (int) density, 0);

            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        else {

            this.minValue -= 1;
            this.maxValue += 3;
            // The cast happens after multiplying. Density 2.75 gives (int) 57.75 = 57.
            mRecyclerView.setPadding(0, (int) (density * 21), 0, (int) (density * 20));

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reporting only on idle gives one callback per settled scroll, not one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyCurrentValue();
                }
            }
        });

        adapter = new RulerViewAdapter(this.orientation);
        adapter.setRange(this.minValue, this.maxValue, isFine);
        mRecyclerView.setAdapter(adapter);
    }

    public final void scrollToValue(float value) {
        float position;
        if (orientation == HORIZONTAL) {
            position = value - (minValue + 3);
        }
        else {
            position = value - (minValue + 1);
        }

        // Horizontal example with an original min of 50, stored as 47: value 52.5 gives position
        // 2.5, item 2, and at density 3 d = 0.5 × 180 = 90, so item 2 starts 90 px before the
        // start edge.
        int mod = (int) position;
        int d = (int) ((position - mod) * AppUtils.dpToPx(60));
        layoutManager.scrollToPositionWithOffset(mod, -d);
    }

    public interface OnRulerDataListener {

        void onValueChanged(float value);
    }

}
