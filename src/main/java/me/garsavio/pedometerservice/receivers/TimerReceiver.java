package me.garsavio.pedometerservice.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import me.garsavio.pedometerservice.MainUtils;
import me.garsavio.pedometerservice.PedometerManager;

/**
 * The service's two repeating alarms: the record timer (every 30 minutes) stores the counting
 * state and sends it to the app; the api timer (every hour) starts the service again if it was
 * stopped. After a reboot the service is started again too.
 */
public class TimerReceiver extends BroadcastReceiver {
    public static final String RECORD_TIMER_ACTION = "me.garsavio.pedometer.record_timer_filter";
    public static final String API_TIMER_ACTION = "me.garsavio.pedometer.api_timer_filter";

    public static void startRecordTimer(Context context) {
        startTimer(context, RECORD_TIMER_ACTION, 30 * 60 * 1000L);
    }

    public static void startApiTimer(Context context) {
        startTimer(context, API_TIMER_ACTION, 60 * 60 * 1000L);
    }

    private static void startTimer(Context context, String action, long interval) {
        Intent intent = new Intent(action).setClass(context, TimerReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (RECORD_TIMER_ACTION.equals(intent.getAction())) {
            PedometerManager manager = PedometerManager.getInstance(context);
            manager.saveAllRecords();
            manager.sendAllBroadcasts();
        } else {
            MainUtils.startServiceIfAutoStart(context);
        }
    }
}
