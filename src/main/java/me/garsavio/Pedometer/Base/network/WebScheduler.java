package me.garsavio.Pedometer.Base.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import me.garsavio.Pedometer.Base.cache.BitmapCache;
import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * The app's one Volley queue: sends Operations and loads images through a memory and disk cache.
 */
public class WebScheduler {
    private static WebScheduler instance;

    private final Context context;
    private final RequestQueue queue;
    private ImageLoader imageLoader;

    private WebScheduler() {
        context = GarsavioApp.getAppContext();
        queue = Volley.newRequestQueue(context);
    }

    public static synchronized WebScheduler getInstance() {
        if (instance == null || instance.context != GarsavioApp.getAppContext()) {
            if (instance != null) {
                instance.queue.stop(); // the application changed (a new test's): its own queue and caches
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
            imageLoader = new ImageLoader(queue, new BitmapCache(context));
        }
        return imageLoader;
    }
}
