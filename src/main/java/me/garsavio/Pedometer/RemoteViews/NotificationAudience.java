/*
 * Shows today's step count as an ongoing notification. attach must run first: it stores the
 * context and notification manager, builds a max-priority notification whose tap opens the main
 * activity, and posts it once. Each refresh or updateViews call rebuilds the custom content view
 * from StepCounterManager and reposts it under the same fixed id, so the new one replaces the
 * previous one. cancel removes it by that id.
 */
package me.garsavio.Pedometer.RemoteViews;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.jzn.R;

public class NotificationAudience extends Audience {

    private static final String logTag = "DEBUG-WCL: " + NotificationAudience.class.getSimpleName();

    private static final int notificationId = 38792;
    /**
     * Takes two %d placeholders, filled with steps and then calories; Html.fromHtml renders the
     * small tag.
     */
    private static final String stepFormat = "%d\u6b65<small>\t\t|\t\t</small>%d\u5927\u5361";

    private Context context;
    private NotificationManager notificationManager;
    private Notification notification;

    @Override
    public final void attach(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Build base notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(createContentIntent(context));
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.notification_icon);
        this.notification = builder.build();

        updateViews(null);
    }

    @Override
    public final void refresh(Intent intent) {
        updateViews(intent);
    }

    @Override
    public final void updateViews(Intent intent) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notification);
        final int todaySteps = StepCounterManager.getInstance().getTodaySteps();
        // The portrait is chosen by thresholds: under 1000 steps gives the little image, 1000 to
        // 4999 the normal one, and 5000 or more the large one; for example, 4999 gives normal.
        contentView.setImageViewResource(R.id.notification_iv_portrait, todaySteps < 1000 ? R.drawable.widget_little : (todaySteps < 5000 ? R.drawable.widget_normal : R.drawable.widget_large));

        contentView.setTextViewText(R.id.notification_tv_calories, stepsText());
        notification.contentView = contentView;
        // Calling notify with the same id updates the existing notification in place instead of
        // adding another.
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public final void cancel() {
        notificationManager.cancel(notificationId);
    }

    /**
     * Portrait drawable for today's step count.
     *
     * @return type of the icon drawable
     */
    private static int iconForSteps() {
        final int steps = StepCounterManager.getInstance().getTodaySteps();

        if (steps < 1000) return R.drawable.widget_little;
        else if (steps < 5000) return R.drawable.widget_normal;
        else return R.drawable.widget_large;
    }

    @SuppressWarnings("deprecation")
    private static CharSequence stepsText() {
        final int steps = StepCounterManager.getInstance().getTodaySteps();
        
        // Calories need user info, so without it only the step count and its unit are returned, as
        // plain text.
        if (UserInfoManager.hasUserInfo()) {
            final int calories = UserInfoManager.stepsToCalories(steps);
            return Html.fromHtml(String.format(stepFormat, steps, calories));
        }
        return steps + "\u6b65";
    }

    private static PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MeizuUtils.getMainActivityClass());
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

}
