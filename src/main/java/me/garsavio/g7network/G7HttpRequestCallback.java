package me.garsavio.g7network;

/**
 * Listener of one request sent by G7HttpClient. onRequestStart runs on the thread that sends the request,
 * the others on the main thread.
 */
public interface G7HttpRequestCallback {
    void onRequestStart();

    void onRequestReturn(G7HttpResponse response);

    void onRequestProgress(Integer... values);

    void onRequestCancelled(G7HttpResponse response);
}
