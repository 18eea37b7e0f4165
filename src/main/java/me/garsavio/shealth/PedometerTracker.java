/*
 * Shows today's step count on a Samsung Health tracker tile. The tracker framework calls the
 * listener methods: onCreate builds the tile manager once, and both subscribing and requesting a
 * tile rebuild the tile from StepCounterManager's count and post it. Unsubscribe, tile removal and
 * pause do nothing.
 */
package me.garsavio.shealth;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;

import com.samsung.android.sdk.shealth.tracker.TrackerEventListener;
import com.samsung.android.sdk.shealth.tracker.TrackerTile;
import com.samsung.android.sdk.shealth.tracker.TrackerTileManager;

import java.util.Date;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.cypedometer.activities.WelcomeActivity;
import me.garsavio.jzn.R;

public class PedometerTracker implements TrackerEventListener {
    private static final String TAG = "PedometerTracker";
    private static final String TILE_ID = "pedometer_tracker";

    private TrackerTileManager tileManager;

    @Override
    public void onCreate(Context context, String trackerId) {
        // The manager is built only once per instance. If its constructor throws
        // IllegalArgumentException, the field stays null, and every later update builds a tile but
        // posts nothing.
        if (this.tileManager == null) {
            try {
                this.tileManager = new TrackerTileManager(context);
            } catch (IllegalArgumentException e) {}
        }
    }

    @Override
    public void onSubscribed(Context context, String trackerId) {
        updateTile(context, trackerId, TILE_ID);
    }

    @Override
    public void onUnsubscribed(Context context, String trackerId) {

    }

    @Override
    public void onTileRequested(Context context, String trackerId, String tileId) {
        // The requested tileId is ignored and the fixed TILE_ID is used, so every request
        // refreshes the same single tile.
        updateTile(context, trackerId, TILE_ID);
    }

    @Override
    public void onTileRemoved(Context context, String trackerId, String tileId) {

    }

    @Override
    public void onPaused(Context context, String trackerId) {

    }

    /**
     * Builds a fresh tile on each call rather than editing a posted one, so the shown count is
     * whatever getTodaySteps returns at that moment. Both the tile body and its button open
     * WelcomeActivity. IllegalArgumentException and Resources.NotFoundException are caught here,
     * so these two errors do not reach the tracker callback.
     */
    private void updateTile(Context context, String trackerId, String tileId) {
        new StringBuilder("updateTile(").append(trackerId).append(", ").append(tileId).append(")");
        try {
            Intent on = new Intent(context, WelcomeActivity.class);
            // 2: tile template type
            TrackerTile tile = new TrackerTile(context, trackerId, tileId, 2);
            tile.setTitle(R.string.tracker_display_name)
                    .setIcon(R.drawable.icon_tracker)
                    .setContentValue(String.valueOf(StepCounterManager.getInstance().getTodaySteps()))
                    .setContentUnit(context.getString(R.string.tracker_display_unit))
                    .setDate(new Date())
                    .setContentColor(Color.parseColor("#e75c49"))
                    .setContentIntent(0, on)
                    .setButtonIntent(context.getString(R.string.tracker_display_start), 0, on);

            if(tileManager != null) {
                tileManager.post(tile);
            }
        } catch (IllegalArgumentException e) {
            new StringBuilder("MyTracker updateTile(").append(trackerId).append(", ").append(tileId).append(") IllegalArgumentException");
        } catch (Resources.NotFoundException e) {
            new StringBuilder("MyTracker updateTile(").append(trackerId).append(", ").append(tileId).append(") NotFoundException");
        }
    }
}
