/*
 * Starts the step-counting service only when it is not already running, first broadcasting a
 * request that switches wake lock and log output on.
 */
package me.garsavio.cypedometer.services;

import android.content.Context;
import android.content.Intent;

import me.garsavio.cypedometer.utils.CommonUtils;
import me.garsavio.pedometerservice.PedometerCounterService;

public class PedometerServiceManager {

    private static final String TAG = PedometerServiceManager.class.getSimpleName();

    public static void ensureServiceRunning(final Context context) {
        // When the service is already running nothing is sent, so the wake-lock and log switches
        // are pushed only alongside a fresh start.
        if (!CommonUtils.isServiceRunning(context, PedometerCounterService.class)) {

            // Send broadcast to turn on WakeLock and logs
            Intent broadCastIntent = new Intent("me.garsavio.pedometer.algorithm_set_parameters_filter");
            broadCastIntent.putExtra("me.garsavio.pedometer.switch_wake_lock_extra", true);
            broadCastIntent.putExtra("me.garsavio.pedometer.switch_show_logs_extra",
                    true);
            context.sendBroadcast(broadCastIntent);

            // Start service
            context.startService(new Intent(context, PedometerCounterService.class));
        }
    }
}
