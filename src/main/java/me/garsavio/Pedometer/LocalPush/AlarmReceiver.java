package me.garsavio.Pedometer.LocalPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;

/**
 * Receives the alarms StepCounterLocalPushService arms, posts the push each names, and starts the
 * service again so that the next alarms are armed.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A push whose switch was turned off after its alarm was armed is not posted.
        String switchKey = StepCounterLocalPushService.LOCAL_PUSH_ACTION.equals(action) ? "pedometer_notify" : "competition_notify";
        if (!PreferenceUtils.get(context, switchKey, true)) {
            // Only the next alarms are armed below, for the switches that are on.
        } else if (StepCounterLocalPushService.LOCAL_PUSH_ACTION.equals(action)) {
            StepCounterLocalPushService.showStepCounterPush(context);
        } else if (StepCounterLocalPushService.COMPETITION_ACTION.equals(action)) {
            StepCounterLocalPushService.showCompetitionEndPush(context);
        } else if (StepCounterLocalPushService.COMPETITION_AFTERNOON_ACTION.equals(action)) {
            StepCounterLocalPushService.sendAfternoonCompetitionPush(context);
        } else if (StepCounterLocalPushService.COMPETITION_EVENING_ACTION.equals(action)) {
            StepCounterLocalPushService.sendEveningCompetitionPush(context);
        }
        context.startService(new Intent(context, StepCounterLocalPushService.class));
    }
}
