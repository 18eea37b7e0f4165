/*
 * Connects PedometerStaticFragment to the V4FragmentProcessor base. It supplies the fragment's
 * layout, fills its view fields from the inflated content view, attaches the data-layout click
 * listener, and routes two broadcast actions to the fragment's handlers. Each overridden hook
 * casts its Fragment argument and hands off to a private or static helper, ignoring the context
 * argument. The layout, view ids and action strings are the same values found on the fragment's
 * annotations, so a change on one side needs the same change on the other.
 */
package me.garsavio.Pedometer.Function;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.g7anno.processor.V4FragmentProcessor;
import me.garsavio.jzn.R;

public class PedometerStaticFragment$$Processor<T extends me.garsavio.Pedometer.Function.PedometerStaticFragment> extends V4FragmentProcessor {

    private static int layoutResourceId() {
        return R.layout.fragment_pedometer_statistic;
    }

    /**
     * Each field gets the result of getView, with its current value passed as the third argument.
     * The click listener is attached only when the data layout is found, so a layout without that
     * id just has no click target.
     */
    private void bindViews(T object, View contentView) {
        View view = getView(contentView, R.id.pedometer_data_layout, null);
        if (view != null) {
            view.setOnClickListener(new ToDataClick(this, object));
        }
        object.mRLContent = getView(contentView, R.id.calories_rl_content, object.mRLContent);
        object.mLLWhole = getView(contentView, R.id.pedometer_linearlayout_whole, object.mLLWhole);
        object.mLLContent = getView(contentView, R.id.pedometer_ll_content, object.mLLContent);
        object.mLogo = getView(contentView, R.id.bottom_logo, object.mLogo);
        object.mStepsLayout = getView(contentView, R.id.pedometer_linearlayout_steps, object.mStepsLayout);
        object.mNumberSwitcher = getView(contentView, R.id.pedometer_textview_steps, object.mNumberSwitcher);
        object.mGraphContentView = getView(contentView, R.id.pedometer_linegraphcontentview_chart, object.mGraphContentView);
        object.mArcViewStep = getView(contentView, R.id.pedometer_arcview_step, object.mArcViewStep);
        object.mTextRecord = getView(contentView, R.id.pedometer_textview_record, object.mTextRecord);
        object.mTVDistance = getView(contentView, R.id.pedometer_tv_distance, object.mTVDistance);
        object.mTVTime = getView(contentView, R.id.pedometer_tv_time, object.mTVTime);
        object.mTextDate = getView(contentView, R.id.pedometer_textview_date, object.mTextDate);
    }

    /**
     * Keep this list in step with the cases in dispatchBroadcast; an action listed here but not
     * handled there is received and dropped.
     */
    private static String[] getBroadcastActionList() {
        return new String[]{"me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED", "me.garsavio.Pedometer.PEDOMETER_DATA_SET"};
    }

    /**
     * Unmatched actions fall through with no effect, and a null action throws NullPointerException
     * from the String switch. Each handler gets the fragment's current activity as its context.
     */
    private static void dispatchBroadcast(PedometerStaticFragment object, Intent intent) {
        switch (intent.getAction()) {
            case "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED":
                object.stepCounterChanged(object.getActivity(), intent);
                break;
            case "me.garsavio.Pedometer.PEDOMETER_DATA_SET":
                object.dataSet(object.getActivity(), intent);
                break;
        }
    }

    protected void bindViewsInternal(Fragment fragment, View contentView) {
        // The fragment must be a PedometerStaticFragment; anything else fails with
        // ClassCastException.
        bindViews((T) fragment, contentView);
    }

    protected String[] getBroadcastActions(Fragment fragment) {
        return getBroadcastActionList();
    }

    protected int layoutResource(Fragment fragment, Context context) {
        return layoutResourceId();
    }

    public void onReceiveBroadcastInternal(Fragment fragment, Intent intent) {
        dispatchBroadcast((PedometerStaticFragment) fragment, intent);
    }

    /**
     * Keeps both the processor and the target fragment, but only the target is used: each click is
     * reported to NBSEventTrace and then forwarded to toData.
     */
    static class ToDataClick implements View.OnClickListener {
        final PedometerStaticFragment$$Processor processor;
        final PedometerStaticFragment target;

        ToDataClick(PedometerStaticFragment$$Processor processor, PedometerStaticFragment target) {
            this.processor = processor;
            this.target = target;
        }

        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            target.toData(view);
        }
    }
}
