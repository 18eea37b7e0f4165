package me.garsavio.pedometerservice;

import android.os.Handler;
import android.os.Looper;

/**
 * While the service runs, sends its counts to the app once a minute, so the app's day, half-hour
 * slot, notification and widget move on even when no step comes.
 */
public class StepController {
    private static final long TICK_MS = 60 * 1000L;
    private static Handler handler;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The service made the manager in onCreate, before it started the timer. As the other
            // ticks do, the records are saved first, so that after midnight the new day's count is
            // sent rather than the day before's.
            PedometerManager.getInstance(null).saveAllRecords();
            PedometerManager.getInstance(null).sendAllBroadcasts();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public static synchronized void startTimer() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(tick, TICK_MS);
        }
    }
}
