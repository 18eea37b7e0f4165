package me.garsavio.Pedometer.Base.model;

import android.util.Log;

/**
 * Loads data of type T and tells its listener each status change: 1 loading, 3 data ready,
 * 4 failed.
 */
public abstract class CYModel<T> {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_READY = 3;
    public static final int STATUS_FAILED = 4;

    public interface OnModelStatusChangedListener {
        void onModelStatusChanged(CYModel model, int status);
    }

    private OnModelStatusChangedListener listener;
    private T data;

    public void setOnModelStatusChangedListener(OnModelStatusChangedListener listener) {
        this.listener = listener;
    }

    public void loadData() {
        setStatus(STATUS_LOADING);
        doLoadData();
    }

    /**
     * Starts the load; the subclass ends it with setData and setStatus(3), or setFailedStatus.
     */
    protected abstract void doLoadData();

    public Object getData() {
        return data;
    }

    protected void setData(T data) {
        this.data = data;
    }

    protected void setStatus(int status) {
        if (listener != null) {
            listener.onModelStatusChanged(this, status);
        }
    }

    /**
     * Reports status 4; code tells the cause, for the log.
     */
    protected void setFailedStatus(int code) {
        Log.w(getClass().getSimpleName(), "load failed: " + code);
        setStatus(STATUS_FAILED);
    }
}
