/*
 * Stand-in for the Samsung Health tracker SDK (the Samsung Health app is a host service that cannot be had
 * here): only the members the app calls. TrackerTileManager keeps the tiles posted to it.
 */
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

/**
 * Records the tile fields the app sets, each setter returning the tile for chaining; setTitle
 * resolves its text at once, and the template and intent-type arguments are dropped.
 */
public class TrackerTile {
    public final String trackerId;
    public final String tileId;
    public CharSequence title;
    public int iconResId;
    public String contentValue;
    public String contentUnit;
    public Date date;
    public int contentColor;
    public Intent contentIntent;
    public String buttonText;
    public Intent buttonIntent;
    private final Context context;

    public TrackerTile(Context context, String trackerId, String tileId, int template) {
        this.context = context;
        this.trackerId = trackerId;
        this.tileId = tileId;
    }

    public TrackerTile setTitle(int resId) {
        title = context.getText(resId);
        return this;
    }

    public TrackerTile setIcon(int resId) {
        iconResId = resId;
        return this;
    }

    public TrackerTile setContentValue(String value) {
        contentValue = value;
        return this;
    }

    public TrackerTile setContentUnit(String unit) {
        contentUnit = unit;
        return this;
    }

    public TrackerTile setDate(Date date) {
        this.date = date;
        return this;
    }

    public TrackerTile setContentColor(int color) {
        contentColor = color;
        return this;
    }

    public TrackerTile setContentIntent(int type, Intent intent) {
        contentIntent = intent;
        return this;
    }

    public TrackerTile setButtonIntent(String text, int type, Intent intent) {
        buttonText = text;
        buttonIntent = intent;
        return this;
    }
}
