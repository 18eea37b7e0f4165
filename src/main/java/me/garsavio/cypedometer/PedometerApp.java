package me.garsavio.cypedometer;

import android.content.Intent;

import me.garsavio.Pedometer.LocalPush.StepCounterLocalPushService;
import me.garsavio.Pedometer.push.PushMessageHandler;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.cypedometer.services.PedometerServiceManager;
import me.garsavio.pedometerservice.MainUtils;
import me.garsavio.pedometerservice.PedometerCounterService;
import me.garsavio.push.GetuiPushService;

/**
 * The pedometer's Application (manifest android:name). After the base statics it does the start-up that
 * the step counting expects of the process: the step database, the screen-state broadcast manager, and the
 * counter service (auto-start at process start; on every ACTION_APP_INIT from an opened screen), the local
 * step reminders, and the push service's messages.
 */
public class PedometerApp extends GarsavioApp {

    /** The product id the server knows this app by (the "app" common parameter). */
    private static final int APP_ID = 1;

    /** The platform HTTP User-Agent, reported with the device info. */
    public static String httpAgent;

    public static int getAppId() {
        return APP_ID;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        httpAgent = System.getProperty("http.agent");
        PedometerCounterService.initDatabase(this);
        BroadcastManager.init(this);
        startService(new Intent(this, StepCounterLocalPushService.class));
        MainUtils.startServiceIfAutoStart(this);
        GetuiPushService.register(this, new PushMessageHandler());
    }

    @Override
    protected void onAppInit() {
        PedometerServiceManager.ensureServiceRunning(this);
    }
}
