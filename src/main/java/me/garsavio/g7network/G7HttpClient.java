/*
 * Runs HTTP requests on pooled worker threads and hands each outcome back on the main thread, with
 * an optional disk cache of successful bodies. sendRequest numbers the task, fires onRequestStart
 * on the caller's thread and queues a job. The job reads the cached body or opens a connection,
 * lets the request fill the response, then posts the callbacks. The running and cancelled id sets,
 * touched by callers, workers and the main thread, decide whether callbacks hear a return or a
 * cancellation.
 */
package me.garsavio.g7network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends G7HttpRequests with HttpURLConnection on worker threads: onRequestStart runs at once, the reply
 * is read and parsed (requestResultReturned) on the worker, then each callback hears onRequestReturn (or
 * onRequestCancelled) on the main thread. Redirects are not followed: the caller sees the 3xx status.
 */
public class G7HttpClient {
    private static G7HttpClient instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each thread is a daemon named g7http, and the cached pool grows with concurrent requests, so
     * one slow request does not hold up another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "g7http");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger nextTaskId = new AtomicInteger(1);
    private final Set<Integer> running = ConcurrentHashMap.newKeySet();
    private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

    private G7HttpClient(Context context) {
        // A null context stays null, which turns caching off because cacheFile then returns null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized G7HttpClient getInstance(Context context) {
        // A new application (a test's) gets a client of its own.
        if (instance == null || (context != null && instance.context != context.getApplicationContext())) {
            instance = new G7HttpClient(context);
        }
        return instance;
    }

    public int sendRequest(G7HttpRequest request, G7HttpSimpleCallback callback) {
        return sendRequest(request.getRequestMethod(), request, callback);
    }

    /** @return the task id that cancelTask takes */
    public int sendRequest(final int method, final G7HttpRequest request, final G7HttpRequestCallback... callbacks) {
        final int taskId = nextTaskId.getAndIncrement();
        for (G7HttpRequestCallback callback : callbacks) {
            // Start callbacks run synchronously, before the job is queued.
            callback.onRequestStart();
        }
        final G7HttpResponse response = new G7HttpResponse();
        // The task is marked running before the job is queued, so cancelTask works from the moment
        // the id is returned.
        running.add(taskId);
        executor.execute(() -> {
            try {
                File cache = cacheFile(request);
                // With forceLoad false and a cached file present, the network is skipped and the
                // request sees status -1, which it counts as success.
                if (!request.forceLoad() && cache != null && cache.exists()) {
                    request.requestResultReturned(response, -1, new String(Files.readAllBytes(cache.toPath()), charset(request)));
                } else {
                    HttpURLConnection conn = open(method, request);
                    int status;
                    byte[] body;
                    try {
                        status = conn.getResponseCode();
                        // Statuses of 400 and above carry their body on the error stream, which
                        // may be null.
                        try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                            body = in == null ? new byte[0] : readAll(in);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    String text = new String(body, charset(request));
                    request.requestResultReturned(response, status, text);
                    // Only 2xx bodies are written, as raw bytes, after the request has parsed
                    // them, and the parent g7http folder is made first.
                    if (cache != null && status >= 200 && status < 300) {
                        cache.getParentFile().mkdirs();
                        Files.write(cache.toPath(), body);
                    }
                }
            } catch (Exception e) {
                // Any exception, including one while writing the cache after parsing, marks the
                // response failed, and data the request already set stays.
                response.setIsSuccess(false);
                response.setException(e);
            }
            mainHandler.post(() -> {
                running.remove(taskId);
                // The id is removed here, on the main thread, so a cancel that arrives after this
                // point finds nothing running and is ignored.
                boolean wasCancelled = cancelled.remove(taskId);
                for (G7HttpRequestCallback callback : callbacks) {
                    if (wasCancelled) {
                        callback.onRequestCancelled(response);
                    } else {
                        callback.onRequestReturn(response);
                    }
                }
            });
        });
        return taskId;
    }

    /** The task's callbacks hear onRequestCancelled instead of onRequestReturn. */
    public void cancelTask(int taskId) {
        // Cancelling does not stop the connection or the parsing; it only changes which callback
        // the task's listeners hear when it ends.
        if (running.contains(taskId)) {
            cancelled.add(taskId);
        }
    }

    private HttpURLConnection open(int method, G7HttpRequest request) throws IOException {
        String url = request.getUrl();
        String data = request.getRequestData();
        // Any method value other than the POST ordinal is sent as a GET with the data in the
        // query.
        boolean post = method == G7HttpMethod.POST.ordinal();
        if (!post && data != null && !data.isEmpty()) {
            // For example /p?x=1 with data a=1 becomes /p?x=1&a=1, and /p becomes /p?a=1; the data
            // is appended as given, not encoded.
            url += (url.contains("?") ? "&" : "?") + data;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(request.getConnectionTimeout());
        conn.setReadTimeout(request.getConnectionTimeout());
        if (post) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The body is the data string encoded in the request's charset, and this header names
            // the same charset.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset(request));
            try (OutputStream out = conn.getOutputStream()) {
                out.write((data == null ? "" : data).getBytes(charset(request)));
            }
        }
        return conn;
    }

    private File cacheFile(G7HttpRequest request) {
        String name = request.cacheFileName();
        if (name == null || context == null) {
            return null;
        }
        // Files are named by the hex of the name's String hash, e.g. "a" (hash 97) becomes 61, so
        // names with equal hashes share one file.
        return new File(new File(context.getCacheDir(), "g7http"), Integer.toHexString(name.hashCode()));
    }

    private static String charset(G7HttpRequest request) {
        ReqAttr attr = request.getClass().getAnnotation(ReqAttr.class);
        return attr == null ? "utf-8" : attr.charset();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
