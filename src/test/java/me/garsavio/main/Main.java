package me.garsavio.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import me.garsavio.TestSupport;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.PedometerActivity;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the main screen's tests share: a fresh process, waiting on the main looper, the main screen. */
final class Main {
    private Main() {
    }

    /** The server and the app's singletons start afresh, as in a new process. */
    static void freshProcess() {
        StandInServer.start().reset();
        WXAPIFactory.reset();
        User.getInstance().logout();
        TestSupport.forget(
                "me.garsavio.Pedometer.Manager.StepCounterManager", "instance",
                "me.garsavio.Pedometer.Manager.SleepManager", "instance",
                "me.garsavio.Pedometer.Manager.PedometerFileManager", "instance",
                "me.garsavio.Pedometer.Manager.UserInfoManager", "instance",
                "me.garsavio.Pedometer.DailyRequest.DailyRequestManager", "dailyRequest",
                "android.support.v4.content.LocalBroadcastManager", "mInstance");
    }

    /** The main screen as the launcher path starts it. */
    static ActivityController<PedometerActivity> startMain(Intent intent) {
        ActivityController<PedometerActivity> controller = Robolectric.buildActivity(PedometerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static boolean shown(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null;
    }
}
