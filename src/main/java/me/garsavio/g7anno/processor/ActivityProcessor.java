package me.garsavio.g7anno.processor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the generated activity processors: content view, bound views, extras and local
 * broadcasts. The hooks do nothing unless a subclass overrides them.
 */
public class ActivityProcessor extends Processor {

    protected int layoutResource(Activity activity, Context context) {
        return 0;
    }

    protected void bindViewsInternal(Activity activity) {
    }

    protected void parseExtrasInternal(Activity activity, Bundle extras) {
    }

    protected String[] getBroadcastActions(Activity activity) {
        return null;
    }

    public void onReceiveBroadcastInternal(Activity activity, Intent intent) {
    }

    /**
     * Sets the layout (if the processor names one), binds the views, then reads the extras.
     */
    public void generalProcess(Activity activity, Bundle extras) {
        int layout = layoutResource(activity, activity);
        if (layout != 0) {
            activity.setContentView(layout);
        }
        bindViewsInternal(activity);
        parseExtrasInternal(activity, extras);
    }

    /**
     * Binds the views of a layout that the activity set itself in onCreate, after generalProcess.
     */
    public void onContentChanged(Activity activity) {
        bindViewsInternal(activity);
    }

    /**
     * The receiver is registered with LocalBroadcastManager; the caller unregisters it.
     */
    public BroadcastReceiver createBroadcastReceiver(final Activity activity) {
        return registerReceiver(activity, getBroadcastActions(activity), intent -> onReceiveBroadcastInternal(activity, intent));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(Activity activity, int id, T current) {
        View view = activity.findViewById(id);
        return view != null ? (T) view : current;
    }

    protected <T extends View> T getView(Activity activity, String idName, T current) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? current : getView(activity, id, current);
    }
}
