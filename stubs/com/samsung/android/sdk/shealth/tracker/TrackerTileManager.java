/*
 * Stand-in for the Samsung Health tracker SDK (the Samsung Health app is a host service that cannot be had
 * here): only the members the app calls. TrackerTileManager keeps the tiles posted to it.
 */
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackerTileManager {
    /** The tiles shown in Samsung Health, by tile id; a post replaces the tile of the same id. */
    public static final Map<String, TrackerTile> tiles = new LinkedHashMap<>();

    public TrackerTileManager(Context context) {
    }

    public void post(TrackerTile tile) {
        tiles.put(tile.tileId, tile);
    }
}
