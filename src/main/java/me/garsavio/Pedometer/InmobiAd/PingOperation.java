/*
 * Sends a request to the full tracking url given to it, with only the user agent as a parameter,
 * no common parameters and the caller's request method. It is built with a null callback.
 */
package me.garsavio.Pedometer.InmobiAd;

import android.content.Context;

import me.garsavio.Pedometer.WebOperations.WebOperation;

/**
 * Calls one ad tracking URL (shown, clicked) as it is given.
 */
public class PingOperation extends WebOperation {
    private final String url;
    private final int method;
    private final String userAgent;

    public PingOperation(Context context, String url, int method, String userAgent) {
        // The cast picks the callback constructor for the null argument.
        super((WebOperationCallback) null);
        setContext(context);
        this.url = url;
        this.method = method;
        this.userAgent = userAgent;
    }

    @Override
    public String getPath() {
        return url;
    }

    @Override
    protected String[] getParams() {
        return new String[]{"ua", userAgent};
    }

    @Override
    protected boolean needsCommonParams() {
        return false;
    }

    @Override
    protected int getRequestMethod() {
        return method;
    }
}
