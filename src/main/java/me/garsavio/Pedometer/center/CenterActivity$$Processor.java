/*
 * Supplies the data-center screen's layout and its ad click wiring to the ActivityProcessor base.
 * The layout override returns fragment_center, and the view-binding override attaches a click
 * handler to the ad layout that forwards each click to the activity.
 */
package me.garsavio.Pedometer.center;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class CenterActivity$$Processor<T extends CenterActivity> extends ActivityProcessor
{
    @Override
    protected void bindViewsInternal(Activity target)
    {
        final CenterActivity activity = (CenterActivity)target;

        View view = getView(activity, R.id.ad_layout, null);
        // When the ad layout lookup returns null, no handler is set and ad clicks are not
        // forwarded.
        if (view != null)
        {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // The click is reported to NBSEventTrace before toAd runs, so it is traced
                    // even when toAd opens nothing.
                    NBSEventTrace.onClickEvent(view);activity.toAd(view);

                }
            });
        }
    }

    @Override
    protected int layoutResource(Activity activity, Context context)
    {
        return R.layout.fragment_center;
    }

    private static int layoutResourceId() {
        return R.layout.fragment_center;
    }

    private void bindAdLayout(final T activity) {
        View view = getView(activity, R.id.ad_layout, null);
        if (view != null)
        {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    NBSEventTrace.onClickEvent(view);activity.toAd(view);

                }
            });
        }
    }
}
