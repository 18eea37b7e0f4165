/*
 * Stand-in for the Samsung Health SDK (the Samsung Health app is a host service that cannot be had here):
 * only the members the app calls. HealthDataStore keeps the rows it is given in memory.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public class HealthResultHolder<T extends HealthResultHolder.BaseResult> {
    public interface ResultListener<T> {
        void onResult(T result);
    }

    public static class BaseResult {
        public static final int STATUS_SUCCESSFUL = 1;

        public int getStatus() {
            return STATUS_SUCCESSFUL;
        }
    }

    private final T result;

    HealthResultHolder(T result) {
        this.result = result;
    }

    public T await() {
        return result;
    }

    public void setResultListener(ResultListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }
}
