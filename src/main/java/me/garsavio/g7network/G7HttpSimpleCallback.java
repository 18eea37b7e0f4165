package me.garsavio.g7network;

/**
 * A request listener that only hears the outcome: success or failure, by the response's success flag.
 */
public abstract class G7HttpSimpleCallback implements G7HttpRequestCallback {
    public abstract void onRequestSucceeded(G7HttpResponse response);

    public abstract void onRequestFailed(G7HttpResponse response);

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestReturn(G7HttpResponse response) {
        if (response.isSuccess()) {
            onRequestSucceeded(response);
        } else {
            onRequestFailed(response);
        }
    }

    @Override
    public void onRequestProgress(Integer... values) {
    }

    @Override
    public void onRequestCancelled(G7HttpResponse response) {
    }
}
