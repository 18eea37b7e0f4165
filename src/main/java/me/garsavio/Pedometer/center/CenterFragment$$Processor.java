/*
 * Supplies the fragment_center layout id to the V4FragmentProcessor base. After binding, it
 * attaches a click listener to the ad_layout view; the listener reports the click through
 * NBSEventTrace and then calls CenterFragment.toAd. When the lookup finds no such view, no
 * listener is set and the ad area does not react to clicks.
 */
package me.garsavio.Pedometer.center;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.g7anno.processor.V4FragmentProcessor;
import me.garsavio.jzn.R;

public class CenterFragment$$Processor<T extends CenterFragment> extends V4FragmentProcessor {
    @Override
    protected void bindViewsInternal(Fragment fragment, View contentView) {
        final CenterFragment centerFragment = (CenterFragment) fragment;
        // getView with a null default returns null when contentView has no ad_layout, and the
        // check below relies on that.
        View view = getView(contentView, R.id.ad_layout, null);
        if (view != null) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);

                    centerFragment.toAd(v);
                }
            });
        }

    }

    @Override
    protected int layoutResource(Fragment fragment, Context context) {
        return R.layout.fragment_center;
    }

    private static int getLayoutId() {
        return R.layout.fragment_center;
    }

    private void bindAdClick(final T t, View of) {

        View view = getView(of, R.id.ad_layout, null);
        if (view != null) {

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);

                    t.toAd(v);
                }
            });
        }
    }
}
