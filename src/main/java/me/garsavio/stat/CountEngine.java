package me.garsavio.stat;

/**
 * Counts the app's visible activities: a visit starts when the first one starts and ends when the last one
 * stops; the time spent in the foreground is added up.
 */
public class CountEngine {
    private static final CountEngine instance = new CountEngine();

    private int startedActivities;
    private int visits;
    private long visitStart;
    private long foregroundMillis;

    public static CountEngine getInstance() {
        return instance;
    }

    public synchronized void onStart() {
        if (startedActivities++ == 0) {
            visits++;
            visitStart = System.currentTimeMillis();
        }
    }

    public synchronized void onStop() {
        if (--startedActivities == 0) {
            foregroundMillis += System.currentTimeMillis() - visitStart;
        }
    }
}
