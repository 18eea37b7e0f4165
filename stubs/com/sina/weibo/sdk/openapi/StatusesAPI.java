/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had. It plays Weibo: each
 * post (text, and image when one is sent) is recorded in `posts` for a run to read back, and Weibo
 * answers on the main thread with the new status as JSON, or the error set with failNextPost.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusesAPI {
    public static final List<Pair<String, Bitmap>> posts = new CopyOnWriteArrayList<>();
    private static volatile String nextError;

    public StatusesAPI(Context context, String appKey) {
    }

    public static void failNextPost(String message) {
        nextError = message;
    }

    public static void reset() {
        posts.clear();
        nextError = null;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, null, listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        post(content, bitmap, listener);
    }

    private void post(final String content, Bitmap bitmap, final RequestListener listener) {
        posts.add(Pair.create(content, bitmap));
        final String error = nextError;
        nextError = null;
        final int id = posts.size();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onWeiboException(new WeiboException(error));
            } else {
                try {
                    listener.onComplete(new JSONObject().put("id", id).put("text", content).toString());
                } catch (Exception e) {
                    listener.onWeiboException(new WeiboException(String.valueOf(e)));
                }
            }
        });
    }
}
