/*
 * Keeps one shared helper that shows short toasts. init replaces it with one bound to the given
 * context's application context; otherwise getInstance builds it from the app context the first
 * time it is asked.
 */
package me.garsavio.Pedometer;

import android.content.Context;
import android.widget.Toast;

import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * Shows short toasts from anywhere, with the application context unless init() gave another.
 */
public class ToastHelper {
    private static ToastHelper instance;
    private Context context;

    private ToastHelper(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The application context is stored rather than the caller's, so the helper never keeps a
        // closed screen alive.
        instance = new ToastHelper(context.getApplicationContext());
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper(GarsavioApp.getAppContext());
        }
        return instance;
    }

    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showResource(int resId) {
        // The resource id is resolved through the stored context.
        show(context.getString(resId));
    }
}
