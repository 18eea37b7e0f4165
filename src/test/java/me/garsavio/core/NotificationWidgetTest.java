/*
 * Checks that steps from the step-counter sensor reach StepCounterManager, the service's
 * notification and the home-screen widget. The class Config installs CoreShadowAppWidgetManager,
 * so that an update sent for the whole provider reaches the widget the test creates. setUp resets
 * the process state, adds the sensor and starts PedometerCounterService. walk sends counter totals
 * and then idles the main looper, and notificationText inflates the notification's RemoteViews to
 * read its label.
 */
package me.garsavio.core;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.RemoteViews.PedometerAppWidget;
import me.garsavio.jzn.R;
import me.garsavio.pedometerservice.PedometerCounterService;

import static me.garsavio.core.CoreTestSupport.sendStepCounter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps counted by the service reach the app's day store, its notification and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoreShadowAppWidgetManager.class)
public class NotificationWidgetTest {
    private Application app;

    @Before
    public void setUp() {
        CoreTestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // The sensor is added before the service starts, so it is there when the service looks for
        // it.
        CoreTestSupport.addSensor(Sensor.TYPE_STEP_COUNTER);
        Robolectric.buildService(PedometerCounterService.class, new Intent()).create().startCommand(0, 1);
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(38792);
        // apply inflates the RemoteViews into real views so the label can be read.
        View view = notification.contentView.apply(app, null);
        return ((TextView) view.findViewById(R.id.notification_tv_calories)).getText().toString();
    }

    private void walk(int... sinceBoot) {
        for (int value : sinceBoot) {
            sendStepCounter(value);
        }
        // Idling runs the work that the counter posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationShowsStepsAndCalories() {
        // The first total, 2000, is only the baseline, so 2008 counts as 8 steps.
        walk(2000, 2008);
        assertEquals(8, StepCounterManager.getInstance().getTodaySteps());
        // Without body info, the text shows steps alone.
        assertEquals("8步", notificationText());

        // Once body info is set, a calories part is added to the text.
        UserInfoManager.updateUserInfo(0, 30, 60, 170, 5000);
        // 492 steps at once are too many to take so fast: the next reading brings them in.
        walk(2500, 2501);
        // 501 steps of 0.54 m are 0.3 km: at 60 kg, 18 kcal.
        assertEquals("501步\t\t|\t\t18大卡", notificationText());
    }

    @Test
    public void widgetShowsStepsAndCalories() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget returns the id whose view is read below.
        int id = widgets.createWidget(PedometerAppWidget.class, R.layout.view_pedometer_widget);
        UserInfoManager.updateUserInfo(0, 30, 60, 170, 5000);
        // 100 is the baseline; the jump of 500 to 600 is held back until 601 brings it in, which
        // makes 501 steps.
        walk(100, 600, 601);
        View view = widgets.getViewFor(id);
        assertEquals("501 步", ((TextView) view.findViewById(R.id.widget_tv_data)).getText().toString());
        assertEquals("18 大卡", ((TextView) view.findViewById(R.id.widget_tv_calories)).getText().toString());
        // The widget's settings icon is expected to be hidden.
        assertEquals(View.GONE, view.findViewById(R.id.widget_iv_settings).getVisibility());
    }
}
