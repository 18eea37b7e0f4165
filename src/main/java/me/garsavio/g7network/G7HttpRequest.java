package me.garsavio.g7network;

/**
 * A request that G7HttpClient sends: the URL, the form data (a=1&b=2, sent in the query of a GET and as
 * the body of a POST) and how the reply becomes the response's data.
 */
public abstract class G7HttpRequest {

    protected abstract String getUrl();

    protected abstract String getRequestData();

    /** The int method (G7HttpMethod ordinal) used when the sender names none. */
    protected int getRequestMethod() {
        return G7HttpMethod.GET.ordinal();
    }

    /** The connect and read timeout, in ms. */
    protected int getConnectionTimeout() {
        return 10000;
    }

    /** When false, a reply kept under cacheFileName() is delivered (status -1) without asking the server. */
    protected boolean forceLoad() {
        return true;
    }

    /** The name a successful reply is kept under; null keeps nothing. */
    protected String cacheFileName() {
        return null;
    }

    public Object parseContent(String content) {
        return content;
    }

    /**
     * Runs on the worker thread with the reply: 2xx (and -1, a cached reply) are success; the content is
     * parsed into the response's data.
     */
    protected void requestResultReturned(G7HttpResponse response, int statusCode, String responseData) {
        response.setIsSuccess(statusCode == -1 || (statusCode >= 200 && statusCode < 300));
        response.setData(parseContent(responseData));
    }
}
