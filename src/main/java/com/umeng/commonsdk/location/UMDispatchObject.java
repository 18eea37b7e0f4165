/*
 * Pairs a status code with a result object; it starts as STATUS_ERROR with a null result until the
 * handler sets it.
 */
package com.umeng.commonsdk.location;

public class UMDispatchObject {
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = -1;
    private int status = STATUS_ERROR;
    private Object result;

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final Object getResult() {
        return this.result;
    }

    public final void setResult(Object result) {
        this.result = result;
    }
}
