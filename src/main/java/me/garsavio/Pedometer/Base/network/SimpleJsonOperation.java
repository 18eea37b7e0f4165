package me.garsavio.Pedometer.Base.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import me.garsavio.base.GarsavioApp.NetworkConfig;

/**
 * GET of a path of the app's server (the common parameters appended) whose reply is a JSON object.
 */
public class SimpleJsonOperation extends Operation<JSONObject> {
    private final OperationCallback callback;

    public SimpleJsonOperation(String relUrl, final OperationCallback callback) {
        super(buildUrl(relUrl), error -> callback.onFailure());
        this.callback = callback;
    }

    private static String buildUrl(String relUrl) {
        NetworkConfig.getInstance().getQueryParams(); // Builds the common parameters when they are not built yet.
        return NetworkHelper.appendCommonParams(relUrl);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        callback.onSuccess(response);
    }
}
