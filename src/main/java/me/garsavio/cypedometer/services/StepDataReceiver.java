package me.garsavio.cypedometer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;

/**
 * Takes the counter service's broadcasts into the app: the step sensor sends today's total, the
 * accelerometer its running count, of which each new step is recorded. Both send the motion time
 * (ms). Steps seen since the previous broadcast go to the sleep records as movement.
 */
public class StepDataReceiver extends BroadcastReceiver {
    private static int lastAccelerateCount = -1;
    private static int lastTotal = -1;

    public static String formatMotionTime(long millis) {
        long minutes = millis / 60000;
        return String.format(Locale.CHINA, "%d小时%d分", minutes / 60, minutes % 60);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StepCounterManager manager = StepCounterManager.getInstance();
        int moved;
        if ("me.garsavio.pedometer.step_counter_sensor_value_filter".equals(intent.getAction())) {
            int total = intent.getIntExtra("intent_consts.cy_step_sensor_value_extra", 0);
            moved = lastTotal < 0 ? 0 : Math.max(0, total - lastTotal);
            lastTotal = total;
            manager.updateDisplaySteps(total);
            manager.onStepsChanged(intent.getLongExtra("intent_consts.motion_time_step_sensor_extra", 0));
        } else {
            int count = intent.getIntExtra("me.garsavio.pedometer.cy_accelerate_sensor_value_extra", 0);
            moved = lastAccelerateCount < 0 ? 0 : Math.max(0, count - lastAccelerateCount);
            lastAccelerateCount = count;
            for (int i = 0; i < moved; i++) {
                manager.recordStep(context);
            }
            manager.onStepsChanged(intent.getLongExtra("me.garsavio.pedometer.motion_time_accelerate_extra", 0));
        }
        SleepManager.getInstance().addShakeRecord(moved);
    }
}
