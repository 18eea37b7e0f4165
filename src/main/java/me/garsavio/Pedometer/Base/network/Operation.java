/*
 * Base Volley request that picks the HTTP method from whether form parameters are given and hands
 * those parameters to Volley for the POST body. Subclasses still supply response parsing and
 * delivery.
 */
package me.garsavio.Pedometer.Base.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.jzn.R;

/**
 * Template of all network operations based on volley framework
 * @param <T> Parse result
 */
public abstract class Operation<T> extends Request<T> {
    private Map<String, String> params;

    public Operation(String url, Map<String, String> params) {
        // A null params map means GET, and any map, even an empty one, means POST; errors show a
        // toast with the network error message.
        super((params == null) ? Method.GET: Method.POST, url, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                ToastHelper.getInstance().showResource(R.string.load_network_error_msg);
            }
        });
        this.params = params;
    }

    /**
     * Always GET with the caller's own error listener, so no body parameters are sent.
     */
    public Operation(String url, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.params = null;
    }

    @Override
    protected final Map<String, String> getParams() throws AuthFailureError {
        return this.params;
    }
}
