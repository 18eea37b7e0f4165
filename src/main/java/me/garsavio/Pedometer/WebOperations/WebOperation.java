/*
 * The abstract base class turns a subclass's path and alternating key/value parameters into a
 * UTF-8 HTTP request, parses the JSON reply through an optional content parser, and reports the
 * outcome to registered callbacks. The URL is the server base URL (for relative paths) plus the
 * path, the common query parameters and a "u" user parameter. When the reply arrives,
 * requestResultReturned decides success from the parse outcome and the status code, and attaches
 * an exception on failure. onRequestReturn then passes either the parsed result or that exception
 * to every non-null callback. A scheduler sets the context and activity before sending.
 */
package me.garsavio.Pedometer.WebOperations;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import me.garsavio.GarsavioDoctor.Utility.LogUtils;
import me.garsavio.GarsavioDoctor.Utility.StringUtils;
import me.garsavio.Pedometer.Account.LoginHelper;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7network.G7HttpRequest;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.ReqAttr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@ReqAttr(charset = "utf-8")
public abstract class WebOperation extends G7HttpRequest implements
        G7HttpRequestCallback {
    private static final String logTag = "DEBUG-WCL: " + WebOperation.class.getSimpleName();
    protected static final String networkErrorMessage = "你的网络状况不好，请稍后再试";

    /**
     * The data is null when there is no content parser or the reply is not valid JSON. It is a
     * single parsed object for a JSON object reply and an ArrayList for a JSON array reply.
     */
    public static class WebOperationRequestResult {
        private Object data;

        public WebOperationRequestResult(Object data) {
            this.data = data;
        }

        public final Object getData() {
            return data;
        }

        private void setData(Object data) {
            this.data = data; // 只有这里（容器类）调用了这个方法，不必为public
        }
    }

    /**
     * Callers read the text through toString. The text is kept in its own field and is not passed
     * to the Exception constructor.
     */
    public static class WebOperationHttpException extends Exception {
        private static final long serialVersionUID = 8516962562905040046L;

        private final String message;
        private final int statusCode;

        public WebOperationHttpException(int code, String message) {
            this.statusCode = code;
            this.message = message;
        }

        public final int getStatusCode() {
            return statusCode;
        }

        @Override
        public String toString() {
            return message;
        }
        
    }

    /**
     * For each request, every registered callback gets one of the two calls. A failure always
     * arrives as a WebOperationHttpException.
     */
    public interface WebOperationCallback {
        void onRequestSucceeded(WebOperation operation, WebOperationRequestResult result);
        void onRequestFailed(WebOperation operation, Exception exception);
    }

    /**
     * A path beginning with "http" is used as the whole base, so getBaseUrl is skipped and a 302
     * does not start a new login.
     */
    public abstract String getPath();

    /**
     * Entries alternate key, value. Pairs with an empty or null key or value are skipped, and an
     * unpaired trailing key is ignored.
     */
    protected abstract String[] getParams();

    protected FragmentActivity activity;
    protected Context context;

    protected ArrayList<WebOperationCallback> callbacks = new ArrayList<WebOperation.WebOperationCallback>();

    /**
     * Null entries are allowed; the notify loops skip them.
     */
    public WebOperation(WebOperationCallback... callbacks) {
        this.callbacks.addAll(Arrays.asList(callbacks));
    }

    /**
     * Returns the scheduler's task id, or -1 when no scheduler is given.
     */
    public final int schedule(WebOperationScheduler scheduler) {
        return scheduler != null?scheduler.execute(this):-1;
    }

    private Context getContext() {
        return context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    private FragmentActivity getActivity() {
        return activity;
    }

    public final void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Example: status 500 with body {"error_msg":"busy"} gives "busy". A non-JSON body, or JSON
     * without error_msg, keeps the default network message. A 302 on a relative path also starts a
     * new login and replaces the message.
     */
    private Exception createException(int statusCode, String response) {
        String errorMessage = networkErrorMessage;

        if (TextUtils.isEmpty(response)) {
            return new WebOperationHttpException(statusCode, errorMessage);
        }

        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(response);
            errorMessage = json.optString("error_msg", networkErrorMessage);
        } catch (Exception e) {
            LogUtils.debug(e);
        }

        if (statusCode == 302 && !getPath().startsWith("http")) {
            ensureLooperPrepared();

            LoginHelper helper = new LoginHelper();
            helper.startLogin();

            errorMessage = "正在为您重新登录";
        }

        return new WebOperationHttpException(statusCode, errorMessage);
    }

    /**
     * Looper.prepare throws if the thread already has a Looper, hence the check. Threads that
     * already have one are left untouched.
     */
    private static void ensureLooperPrepared() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    @Override
    protected void requestResultReturned(G7HttpResponse mResponse, int statusCode, String responseData) {
        boolean parsed = true;
        try {
            // A failure in the base class (a reply that can't be parsed) is logged and makes the
            // request fail, with the exception below.
            super.requestResultReturned(mResponse, statusCode, responseData);
        } catch (Exception e) {
            e.printStackTrace();
            parsed = false;
        }

        // A status of -1, or any 2xx, counts as success only if parsing did not throw. So a 200
        // with a reply the parser rejects fails, as does a 404 whatever its body.
        final boolean isSuccess = parsed && (statusCode == -1 || (statusCode >= 200 && statusCode < 300));
        mResponse.setIsSuccess(isSuccess);

        if (!isSuccess) {
            mResponse.setException(createException(statusCode, responseData));
        }
    }

    /**
     * @return whether the common network parameters are appended to the URL
     */
    protected boolean needsCommonParams() {
        return true;
    }

    /**
     * Always returns a non-null wrapper; its data stays null when parseResult returns null.
     */
    @Override
    public Object parseContent(String responseData) {
        WebOperationRequestResult parsedData = new WebOperationRequestResult(null);
        WebOperationRequestResult result = parseResponseData(context, responseData);
        if (result != null) {
            parsedData.setData(result.getData());
        }

        return parsedData;
    }

    @Override
    protected String getUrl() {
        String path = getPath();
        StringBuilder url = new StringBuilder();
        if (!path.startsWith("http")) {
            url.append(getBaseUrl());
        }
        url.append(path);

        appendParams(url);
        return url.toString();
    }

    protected String getBaseUrl() {
        return NetworkConfig.getInstance().getServerUrl();
    }

    /**
     * Each appended piece checks for an existing "?" so the first parameter gets "?" and later
     * ones get "&". The "u" parameter is added even when needsCommonParams returns false.
     */
    protected final void appendParams(StringBuilder url) {
        if (needsCommonParams()) {
            // commonDoctorParams
            if (url.toString().indexOf("?") < 0)
                url.append("?" + NetworkConfig.getInstance().getQueryParams());
            else
                url.append("&" + NetworkConfig.getInstance().getQueryParams());
        }

        // add_u param
        String u = "NA";
        final User userManager = User.getInstance();
        if (userManager.isLoggedIn())
            u = StringUtils.encode(userManager.getUsername());

        if (url.toString().indexOf("?") < 0)
            url.append("?u=" + u);
        else
            url.append("&u=" + u);
    }

    @Override
    protected int getConnectionTimeout() {
        // Value in milliseconds.
        return 9000; // 9s
    }

    protected int getRetryCount() {
        return 0;
    }

    protected int getRequestMethod() {
        return 0;
    }

    /**
     * Example: {"id", "5", "name", "", "x"} gives "id=5". The empty value drops "name" and the
     * lone "x" is never read. Values are URL-encoded as UTF-8 but keys are not. substring(1)
     * removes the leading "&" of the first pair.
     */
    @Override
    protected String getRequestData() {
        StringBuilder requestData = new StringBuilder();
        final String[] params = getParams();
        if (params == null)
            return "";

        // Stopping at length - 1 keeps index + 1 in range for arrays of odd length.
        for (int index = 0; index < params.length - 1; index += 2) {
            String key = params[index];
            String value = params[index + 1];

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                try {
                    // If encoding throws, the value is sent unencoded.
                    value = URLEncoder.encode(value, getCharset());
                } catch (UnsupportedEncodingException e) {
                }
                requestData.append(String.format("&%s=%s", key, value, getCharset()));
            }
        }

        return requestData.length() > 0 ? requestData.substring(1) : "";
    }

    /**
     * @return UTF-8 by default
     */
    private static String getCharset() {
        return "UTF-8";
    }

    /**
     * Returns null without a parser, or when the top-level JSON value is neither an object nor an
     * array (a bare number, for example), or when reading the array fails. Invalid JSON instead
     * gives a wrapper with null data.
     */
    protected WebOperationRequestResult parseResult(Context context, String responseData) {
        WebOperationRequestResult parsedData = null;

        if (getContentParser() != null) {
            Object tokener = null;

            try {
                tokener = new JSONTokener(responseData).nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
                return new WebOperationRequestResult(null);
            }

            if (tokener instanceof JSONObject) {
                Object obj = getContentParser().fromJSONString(responseData);
                parsedData = new WebOperationRequestResult(obj);
            } else if (tokener instanceof JSONArray) {
                try {
                    JSONArray array = NBSJSONArrayInstrumentation.init(responseData);
                    ArrayList<Object> objList = new ArrayList<Object>();
                    for (int order = 0; order < array.length(); order++) {
                        // Each array element is turned back into a string and parsed on its own.
                        // An array of N objects thus yields a list of N parsed objects.
                        Object obj = getContentParser().fromJSONString(array.getString(order));
                        objList.add(obj);
                    }

                    parsedData = new WebOperationRequestResult(objList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return parsedData;
    }

    /** 
     * Sub-class should override this if needed.
     */
    protected JSONableObject getContentParser() {
        return null;
    }

    private WebOperationRequestResult parseResponseData(Context context, String responseData) {
        return parseResult(context, responseData);
    }

    @Override
    public void onRequestStart() {
    }

    /**
     * An exception thrown by one callback is logged and ends the loop, so later callbacks are not
     * notified.
     */
    private void notifySuccess(WebOperationRequestResult result) {
        if (!callbacks.isEmpty()) {
            try {
                for (WebOperationCallback receiver : callbacks) {
                    if (receiver != null) {
                        receiver.onRequestSucceeded(this, result);
                    }
                }
            } catch (Exception e) {
                LogUtils.debug(e);
                e.printStackTrace();
            }
        }
    }

    private void notifyFailure(Exception exception) {
    	// The counter advances on every failure, even when there are no callbacks.
    	NetworkConfig.advanceRefreshCounter();
        if (!callbacks.isEmpty()) {
            // Any other exception type, or null, is replaced by a 504 with the default message.
            // This is the same substitution onRequestReturn makes.
            if (exception == null || !(exception instanceof WebOperationHttpException))
                exception = new WebOperationHttpException(504, networkErrorMessage);

            try {
                for (WebOperationCallback receiver : callbacks) {
                    if (receiver != null) {
                        receiver.onRequestFailed(this, exception);
                    }
                }
            } catch (Exception e) {
                LogUtils.debug(e);
            }
        }
    }

    @Override
    public void onRequestReturn(G7HttpResponse mResponse) {
        if (mResponse.isSuccess()) {
            // The cast expects the response data to be the wrapper that parseContent builds.
            WebOperationRequestResult result = (WebOperationRequestResult) mResponse.getData();
            notifySuccess(result);
        } else {
            Exception exception = mResponse.getException();
            if (exception == null || !(exception instanceof WebOperationHttpException)) {
                exception = new WebOperationHttpException(504, networkErrorMessage);
            }

            notifyFailure(exception);
        }
    }

    @Override
    public void onRequestProgress(Integer... values) {
        if (values.length > 1) {
            String progress = String.format(Locale.getDefault(), "%d %d", values[0], values[1]);
        }
    }

    @Override
    public void onRequestCancelled(G7HttpResponse mResponse) {
    }

    @Override
    protected boolean forceLoad() {
        return true;
    }

    @Override
    protected String cacheFileName() {
        // cache is keyed by the request path
        return getPath();
    }
}
