package me.garsavio.Pedometer.RemoteViews;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The open main screen: data-set changes are handed to it through LocalBroadcastManager. Step
 * changes reach it there already (StepCounterManager sends them itself), so refresh adds nothing.
 */
public class ActivityAudience extends Audience {
    private Context context;

    @Override
    public final void attach(Context context) {
        this.context = context;
    }

    @Override
    public final void refresh(Intent intent) {
    }

    @Override
    public final void updateViews(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public final void cancel() {
    }
}
