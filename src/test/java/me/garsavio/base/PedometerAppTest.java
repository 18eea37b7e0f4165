package me.garsavio.base;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garsavio.Pedometer.LocalPush.StepCounterLocalPushService;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.cypedometer.PedometerApp;
import me.garsavio.pedometerservice.PedometerCounterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Application as the manifest names it: statics first, step counting started, ACTION_APP_INIT received. */
@RunWith(RobolectricTestRunner.class)
public class PedometerAppTest {

    @Test
    public void manifestAppSetsStaticsStartsCountingAndReceivesAppInit() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PedometerApp);
        assertSame(app, GarsavioApp.getInstance());
        assertSame(app, GarsavioApp.getAppContext().getApplicationContext());

        ShadowApplication shadowApp = shadowOf(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Auto-start is on by default, so the process start asks for the counter service and the reminders.
        assertEquals(Arrays.asList(StepCounterLocalPushService.class.getName(), PedometerCounterService.class.getName()),
                startedServices(shadowApp));
        assertNotNull(BroadcastManager.getInstance());

        // An entry screen announces the app init (WelcomeActivity.initApp, PedometerActivity).
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("me.garsavio.GarsavioApp.ACTION_APP_INIT"));
        shadowOf(Looper.getMainLooper()).idle();
        // (Robolectric keeps one LocalBroadcastManager for the whole run, so an earlier test's app may answer too.)
        assertTrue(startedServices(shadowApp).contains(PedometerCounterService.class.getName()));
    }

    private static List<String> startedServices(ShadowApplication shadowApp) {
        List<String> names = new ArrayList<String>();
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }
}
