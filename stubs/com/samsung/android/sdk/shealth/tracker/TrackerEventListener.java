/*
 * Stand-in for the Samsung Health tracker SDK (the Samsung Health app is a host service that cannot be had
 * here): only the members the app calls. TrackerTileManager keeps the tiles posted to it.
 */
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

public interface TrackerEventListener {
    void onCreate(Context context, String trackerId);

    void onSubscribed(Context context, String trackerId);

    void onUnsubscribed(Context context, String trackerId);

    void onTileRequested(Context context, String trackerId, String tileId);

    void onTileRemoved(Context context, String trackerId, String tileId);

    void onPaused(Context context, String trackerId);
}
