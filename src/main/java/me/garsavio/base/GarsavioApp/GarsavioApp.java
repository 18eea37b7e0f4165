package me.garsavio.base.GarsavioApp;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The base library's Application: holds the process-wide instance and context that the library and the
 * app read statically, and receives the local ACTION_APP_INIT broadcast that the app's entry screens send
 * once they have started up (handled by onAppInit()).
 */
public class GarsavioApp extends Application {

    public static final String ACTION_APP_INIT = "me.garsavio.GarsavioApp.ACTION_APP_INIT";

    public static boolean isDebug;

    private static GarsavioApp instance;
    private static Context appContext;

    public static GarsavioApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        // The statics come first: static initialisers and every later start-up step read them.
        instance = this;
        appContext = getApplicationContext();
        isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAppInit();
            }
        }, new IntentFilter(ACTION_APP_INIT));
    }

    /**
     * Called on the main thread each time an entry screen announces ACTION_APP_INIT.
     */
    protected void onAppInit() {
    }
}
