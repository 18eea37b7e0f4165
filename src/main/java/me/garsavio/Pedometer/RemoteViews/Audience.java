package me.garsavio.Pedometer.RemoteViews;

import android.content.Context;
import android.content.Intent;

/**
 * Something BroadcastManager keeps up to date with the step count: refresh on each step change,
 * updateViews when the data set or the user's info changed.
 */
public abstract class Audience {
    public abstract void attach(Context context);

    public abstract void refresh(Intent intent);

    public abstract void updateViews(Intent intent);

    public abstract void cancel();
}
