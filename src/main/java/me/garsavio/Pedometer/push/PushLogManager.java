/*
 * Logs push events by building the push-log query URL and scheduling a SimpleOperation on a new
 * WebOperationScheduler for the given context.
 */
package me.garsavio.Pedometer.push;

import android.content.Context;

import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;

/**
 * Reports push registrations and what the user did with a push message to the server.
 */
public class PushLogManager {
    private static PushLogManager instance;

    public static PushLogManager getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new PushLogManager();
        }
        return instance;
    }

    public final void sendRequest(String url, Context context) {
        new SimpleOperation(url, null, null).schedule(new WebOperationScheduler(context));
    }

    public static void logEvent(String event, String taskId, Context context) {
        // event and taskId are placed into the query string exactly as given.
        getInstance().sendRequest("/pub/push_log/?event=" + event + "&task_id=" + taskId, context);
    }
}
