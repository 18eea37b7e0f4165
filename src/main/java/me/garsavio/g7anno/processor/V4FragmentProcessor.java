package me.garsavio.g7anno.processor;

import android.support.v4.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the generated support-library fragment processors (driven by G7Fragment): layout, bound views, arguments and local broadcasts.
 */
public class V4FragmentProcessor extends Processor {

    protected int layoutResource(Fragment fragment, Context context) {
        return 0;
    }

    protected void bindViewsInternal(Fragment fragment, View view) {
    }

    protected void parseExtrasInternal(Fragment fragment, Bundle arguments) {
    }

    protected String[] getBroadcastActions(Fragment fragment) {
        return null;
    }

    public void onReceiveBroadcastInternal(Fragment fragment, Intent intent) {
    }

    /**
     * Inflates the processor's layout into container (not attached); null when it names none.
     */
    public View createView(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        int layout = layoutResource(fragment, inflater.getContext());
        return layout == 0 ? null : inflater.inflate(layout, container, false);
    }

    public void bindViews(Fragment fragment, View view) {
        bindViewsInternal(fragment, view);
    }

    public void parseExtras(Fragment fragment, Bundle arguments) {
        parseExtrasInternal(fragment, arguments);
    }

    /**
     * The receiver is registered with LocalBroadcastManager; the caller unregisters it.
     */
    public BroadcastReceiver createBroadcastReceiver(final Fragment fragment) {
        return registerReceiver(fragment.getActivity(), getBroadcastActions(fragment), intent -> onReceiveBroadcastInternal(fragment, intent));
    }
}
