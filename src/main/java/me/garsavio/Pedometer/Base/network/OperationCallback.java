package me.garsavio.Pedometer.Base.network;

/**
 * Outcome of an Operation sent through WebScheduler, heard on the main thread.
 */
public interface OperationCallback {
    /** The result is the parsed reply (a JSONObject for SimpleJsonOperation). */
    void onSuccess(Object result);

    void onFailure();
}
