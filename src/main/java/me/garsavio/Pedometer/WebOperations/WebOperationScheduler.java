package me.garsavio.Pedometer.WebOperations;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garsavio.GarsavioDoctor.Dialog.ProgressDialogFragment;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.jzn.R;

/**
 * A scheduler schedules network/web requests resulting from WebOperations.
 * One can cancel any submitted tasks from the same scheduler instance.
 */
public class WebOperationScheduler {

    protected WeakReference<Context> contextRef;
    protected FragmentActivity activity;
    protected List<Integer> taskIds;

    /**
     * The context must be non-null, because its application context is read at once.
     */
    public WebOperationScheduler(Context context) {
        updateContext(context);
        taskIds = new ArrayList<Integer>();
    }

    private void updateContext(Context context) {
        // we only want application context to prevent contextRef leak
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    private Context getContext() {
        return contextRef.get();
    }

    /**
     * Sends the operation's request with the operation itself and the given callbacks as listeners.
     * @param o
     * @param otherCallbacks
     * @return taskId
     */
    public final int execute(WebOperation o, G7HttpRequestCallback... otherCallbacks) {
        // carry weakly referenced member Context to operation
        o.setContext(getContext());
        o.setActivity(activity);

        // rebuild the set of callbacks
        ArrayList<G7HttpRequestCallback> callbacks = new ArrayList<G7HttpRequestCallback>();
        // The operation is always a listener, so its onRequestReturn delivers results to its
        // WebOperationCallbacks. Extra listeners are added after it.
        callbacks.add(o);
        if (otherCallbacks.length > 0) {
            callbacks.addAll(Arrays.asList(otherCallbacks));
        }

        // send request
        int taskId = G7HttpClient.getInstance(getContext()).sendRequest(o.getRequestMethod(), o,
                callbacks.toArray(new G7HttpRequestCallback[0]));
        // Ids are never removed, so finished tasks stay in the list.
        taskIds.add(taskId);

        return taskId;
    }

    public final void cancelTask(int taskId) {
        G7HttpClient.getInstance(getContext()).cancelTask(taskId);
    }

    public final int executeWithLoading(FragmentActivity activity, WebOperation o) {
        return executeWithLoadingMessage(activity, o, getContext().getString(R.string.loading));
    }

    public final int executeWithLoadingMessage(final FragmentActivity activity, final WebOperation o, final String message) {
        // The extra listener shows a progress dialog tagged "web_loading" and dismisses it when the
        // request returns or is cancelled.
        return execute(o, new G7HttpRequestCallback(){

            String tag = "web_loading";
            
            @Override
            public void onRequestStart() {
                new ProgressDialogFragment().setMessage(message).show(activity.getSupportFragmentManager(), tag);
            }
            
            @Override
            public void onRequestReturn(G7HttpResponse mResponse) {
                DialogFragment df = (DialogFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
                if (df != null) {
                    // Dismissing allows state loss, so it also works after the activity
                    // has saved its state; an IllegalStateException is only logged here.
                    try {
                        df.dismissAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                
            }
            
            @Override
            public void onRequestProgress(Integer... values) {}
            
            @Override
            public void onRequestCancelled(G7HttpResponse mResponse) {
                DialogFragment df = (DialogFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
                if (df != null) {
                    try {
                        df.dismiss();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }                
            }
        });
    }

    @SuppressWarnings("unused")
    private void cancelAllTasks() {
        G7HttpClient client = G7HttpClient.getInstance(getContext());
        for (Integer taskId : taskIds) {
            client.cancelTask(taskId);
        }
    }
}
