/*
 * Holds one Volley RequestQueue per application context, built with a disk cache in the cache
 * directory's volley folder and a network layer over HttpURLConnection. Operations are added to
 * that queue. The ImageLoader is made on first use and shares the same queue. getInstance rebuilds
 * everything when the application context changes, stopping the old queue first.
 */
package me.garsavio.Pedometer.Base.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.garsavio.Pedometer.Base.cache.BitmapCache;
import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * The app's one Volley queue: sends Operations and loads images through a memory and disk cache.
 */
public class WebScheduler {
    /**
     * Replaced whenever getInstance sees a different application context.
     */
    private static WebScheduler instance;

    private final Context context;
    private final RequestQueue queue;
    private ImageLoader imageLoader;

    private WebScheduler() {
        context = GarsavioApp.getAppContext();
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new UrlConnectionNetwork());
        // The queue must be started before added requests are dispatched.
        queue.start();
    }

    public static synchronized WebScheduler getInstance() {
        // Compared by identity with the current application context.
        if (instance == null || instance.context != GarsavioApp.getAppContext()) {
            if (instance != null) {
                instance.queue.stop(); // The application changed (a new test's); it gets its own queue and caches.
            }
            instance = new WebScheduler();
        }
        return instance;
    }

    public void sendOperation(Operation<?> operation) {
        queue.add(operation);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Built lazily on the first call; later calls return the same loader.
            imageLoader = new ImageLoader(queue, new BitmapCache(context));
        }
        return imageLoader;
    }

    /**
     * Volley's network over HttpURLConnection. (Volley's own HurlStack/BasicNetwork reach the Apache HTTP
     * classes, which this Android runtime lacks.) Non-2xx replies are ServerErrors.
     */
    private static class UrlConnectionNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = System.currentTimeMillis();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // The request's timeout is used for both connecting and reading.
                conn.setConnectTimeout(request.getTimeoutMs());
                conn.setReadTimeout(request.getTimeoutMs());
                for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                byte[] body = request.getBody();
                // Only POST is set explicitly; for other methods the connection keeps its default.
                if (request.getMethod() == Request.Method.POST) {
                    conn.setRequestMethod("POST");
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = conn.getResponseCode();
                // Bodies of 4xx and 5xx replies come from the error stream, which can be null,
                // hence the check below.
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                if (in != null) {
                    try {
                        byte[] buf = new byte[8192];
                        // Reads until read returns -1 at end of stream.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            data.write(buf, 0, n);
                        }
                    } catch (IOException e) {
                        // The connection is dropped before rethrowing; the finally block still
                        // closes the stream.
                        conn.disconnect();
                        throw e;
                    } finally {
                        in.close();
                    }
                }
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key; it is skipped so
                    // only named headers are kept.
                    if (h.getKey() != null) {
                        for (String value : h.getValue()) {
                            headers.add(new Header(h.getKey(), value));
                        }
                    }
                }
                conn.disconnect();
                // Not marked as not-modified; the network time is the milliseconds since start.
                NetworkResponse response = new NetworkResponse(status, data.toByteArray(), false,
                        System.currentTimeMillis() - start, headers);
                if (status < 200 || status > 299) {
                    // The ServerError carries the full response, so its status, body and headers
                    // reach the error listener. It is not an IOException, so the catch below does
                    // not take it.
                    throw new ServerError(response);
                }
                return response;
            } catch (IOException | AuthFailureError e) {
                // An AuthFailureError from the request's headers or body passes through; every
                // IOException becomes a NoConnectionError.
                throw e instanceof AuthFailureError ? (AuthFailureError) e : new NoConnectionError(e);
            }
        }
    }
}
