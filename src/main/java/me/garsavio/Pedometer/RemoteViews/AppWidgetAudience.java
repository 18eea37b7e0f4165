/*
 * Passes each step or data-set change to the home-screen widgets by broadcasting one widget-update
 * intent that lists every placed PedometerAppWidget, so attach must be called before refresh or
 * updateViews.
 */
package me.garsavio.Pedometer.RemoteViews;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widgets: each change asks PedometerAppWidget to redraw them.
 */
public class AppWidgetAudience extends Audience {
    private Context context;

    @Override
    public final void attach(Context context) {
        this.context = context;
    }

    @Override
    public final void refresh(Intent intent) {
        // A step change is handled exactly like a data-set change: the widgets are told to redraw,
        // and nothing from the incoming intent is passed on.
        updateViews(intent);
    }

    @Override
    public final void updateViews(Intent intent) {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, PedometerAppWidget.class);
        // The extra carries the ids of all widgets placed for this provider, looked up again on
        // each call.
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, PedometerAppWidget.class)));
        context.sendBroadcast(update);
    }

    @Override
    public final void cancel() {
    }
}
