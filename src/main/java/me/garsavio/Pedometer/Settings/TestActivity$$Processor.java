/*
 * Wires TestActivity's five debug buttons in the activity_debug layout to its click handlers,
 * using the same ids as its @ClickResponder methods. bindViewsInternal casts the Activity to
 * TestActivity, looks each view up through getView and attaches a listener that forwards the
 * clicked View. layoutResource returns the same layout named in @ContentView. A private generic
 * bindViews repeats the wiring for the type parameter T.
 */
package me.garsavio.Pedometer.Settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

/**
 * T is bounded by TestActivity so that bindViews can call the handlers without a cast.
 */
public class TestActivity$$Processor<T extends TestActivity> extends ActivityProcessor {

    @Override
    protected void bindViewsInternal(Activity activity) {
        // The cast throws ClassCastException for any other Activity. The local is final so the
        // anonymous listeners below can capture it.
        final TestActivity testActivity = (TestActivity) activity;
        // getView is called with null as its last argument; a null result leaves that button
        // without a listener instead of throwing NullPointerException, and the other buttons are
        // still wired.
        View register = getView(testActivity, R.id.register, null);
        if (register != null) {
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testActivity.onRegisterClick(v);
                }
            });
        }
        View medal = getView(testActivity, R.id.medal, null);
        if (medal != null) {
            medal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testActivity.onMedal(v);
                }
            });
        }
        View completion = getView(testActivity, R.id.completion, null);
        if (completion != null) {
            completion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testActivity.onCompletion(v);
                }
            });
        }
        View share_success = getView(testActivity, R.id.share_success, null);
        if (share_success != null) {
            share_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testActivity.onShareSuccess(v);
                }
            });
        }
        View new_record = getView(testActivity, R.id.new_record, null);
        if (new_record != null) {
            new_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testActivity.onNewRecord(v);
                }
            });
        }
    }

    @Override
    protected int layoutResource(Activity activity, Context context) {
        return R.layout.activity_debug;
    }

    /**
     * Same id as layoutResource, available without an Activity or Context.
     */
    private static int getLayoutId() {
        return R.layout.activity_debug;
    }

    /**
     * Same five bindings as bindViewsInternal, but typed on T, so no cast is needed; each handler
     * receives the View that was clicked.
     */
    private void bindViews(final T activity) {
        View register = getView(activity, R.id.register, null);
        if (register != null) {
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onRegisterClick(v);
                }
            });
        }
        View medal = getView(activity, R.id.medal, null);
        if (medal != null) {
            medal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onMedal(v);
                }
            });
        }
        View completion = getView(activity, R.id.completion, null);
        if (completion != null) {
            completion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onCompletion(v);
                }
            });
        }
        View share_success = getView(activity, R.id.share_success, null);
        if (share_success != null) {
            share_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onShareSuccess(v);
                }
            });
        }
        View new_record = getView(activity, R.id.new_record, null);
        if (new_record != null) {
            new_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onNewRecord(v);
                }
            });
        }
    }
}
