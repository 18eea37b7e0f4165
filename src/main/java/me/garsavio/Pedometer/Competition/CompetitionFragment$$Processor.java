/*
 * Connects CompetitionFragment to the V4FragmentProcessor base. It names the layout to inflate,
 * copies views found by id into the fragment's bound fields, lists the broadcast actions to
 * register, and routes each received intent to the fragment method for its action. The strings
 * returned by getBroadcastActions and the switch cases must name the same actions; an action that
 * is registered without a matching case is received and does nothing.
 */
package me.garsavio.Pedometer.Competition;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import me.garsavio.g7anno.processor.V4FragmentProcessor;
import me.garsavio.jzn.R;

public class CompetitionFragment$$Processor<T extends CompetitionFragment> extends V4FragmentProcessor {

    @Override
    protected void bindViewsInternal(Fragment fragment, View parentView) {
        // The cast assumes this processor is attached only to CompetitionFragment; any other
        // fragment fails here with ClassCastException.
        CompetitionFragment f = (CompetitionFragment)fragment;
        f.mRelativeLayout = getView(parentView, R.id.pedometer_competition_relativelayout, f.mRelativeLayout);
        f.mListCard = getView(parentView, R.id.competition_plv_list, f.mListCard);
        f.mAdView = getView(parentView, R.id.competition_ad_view, f.mAdView);
    }

    @Override
    protected int layoutResource(Fragment fragment, Context context) {
        return R.layout.fragment_pedometer_competition;
    }

    @Override
    protected String[] getBroadcastActions(Fragment fragment) {
        return new String[] {
                "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED",
                "login_succeed",
        };
    }

    @Override
    public void onReceiveBroadcastInternal(Fragment fragment, Intent intent) {
        CompetitionFragment f = (CompetitionFragment)fragment;
        String action = intent.getAction();
        // Switching on a String calls hashCode, so an intent with no action throws
        // NullPointerException; an unmatched action falls through with no effect.
        switch (action) {
            case "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED":
                f.stepCounterChanged(f.getActivity(), intent);
                break;
            case "login_succeed":
                f.loginStateChanged(f.getActivity(), intent);
                break;
        }
    }

    private static int getLayoutId() {
        return R.layout.fragment_pedometer_competition;
    }

    /**
     * Same binding as bindViewsInternal, but typed on T so no cast is needed.
     */
    private void bindViews(T fragment, View parentView) {
        fragment.mRelativeLayout = getView(parentView, R.id.pedometer_competition_relativelayout, fragment.mRelativeLayout);
        fragment.mListCard = getView(parentView, R.id.competition_plv_list, fragment.mListCard);
        fragment.mAdView = getView(parentView, R.id.competition_ad_view, fragment.mAdView);
    }

    /**
     * Returns the same two actions as getBroadcastActions.
     */
    private static String[] getActions() {
        return new String[] {
                "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED",
                "login_succeed",
        };
    }

    /**
     * Static form of the dispatch in onReceiveBroadcastInternal, taking the fragment directly
     * instead of casting it.
     */
    private static void dispatchBroadcast(CompetitionFragment f, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED":
                f.stepCounterChanged(f.getActivity(), intent);
                break;
            case "login_succeed":
                f.loginStateChanged(f.getActivity(), intent);
                break;
        }
    }
}
