/*
 * Draws the home-screen widget for today's steps. onUpdate fills the widget layout from
 * StepCounterManager with a portrait chosen by step thresholds. When user info exists it shows
 * separate step and calorie texts; when it does not, it shows a single today-steps line plus a
 * settings button. It then makes the container open the main activity and the settings button open
 * it with the goto_usercenter extra. Finally it pushes the views to every instance of this
 * provider through its component name.
 */
package me.garsavio.Pedometer.RemoteViews;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.jzn.R;

public class PedometerAppWidget extends AppWidgetProvider {

    /**
     * Lifecycle callbacks
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A fresh RemoteViews is built on each update, so every view state the widget needs must
        // be set again here.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_pedometer_widget);
        final StepCounterManager counter = StepCounterManager.getInstance();

        // Same thresholds as the notification: below 1000 gives little, below 5000 normal,
        // otherwise large; for example, 1200 steps gives normal.
        if (counter.getTodaySteps() < 1000) views.setImageViewResource(R.id.widget_iv_portrait, R.drawable.widget_little);
        else if (counter.getTodaySteps() < 5000) views.setImageViewResource(R.id.widget_iv_portrait, R.drawable.widget_normal);
        else views.setImageViewResource(R.id.widget_iv_portrait, R.drawable.widget_large);

        // With user info the settings button is hidden and steps and calories get separate views
        // joined by the divider; without it, the calorie and divider views are GONE so they take
        // no space.
        if (UserInfoManager.hasUserInfo()) {
            views.setViewVisibility(R.id.widget_iv_settings, View.GONE);
            views.setViewVisibility(R.id.widget_tv_calories, View.VISIBLE);
            views.setViewVisibility(R.id.widget_iv_divider, View.VISIBLE);
            views.setTextViewText(R.id.widget_tv_data, Html.fromHtml(String.format(stepsFormat, counter.getTodaySteps())));
            views.setTextViewText(R.id.widget_tv_calories, Html.fromHtml(String.format(caloriesFormat, UserInfoManager.stepsToCalories(counter.getTodaySteps()))));
        } else {
            views.setViewVisibility(R.id.widget_iv_settings, View.VISIBLE);
            views.setViewVisibility(R.id.widget_tv_calories, View.GONE);
            views.setViewVisibility(R.id.widget_iv_divider, View.GONE);
            views.setTextViewText(R.id.widget_tv_data, Html.fromHtml(String.format(todayStepsFormat, counter.getTodaySteps())));
        }
        // The two pending intents use different request codes, so the system keeps them distinct
        // even though both target the main activity class.
        views.setOnClickPendingIntent(R.id.widget_rl_container, PendingIntent.getActivity(context, settingsRequestCode, new Intent(context, MeizuUtils.getMainActivityClass()), 0));
        final Intent intent = new Intent(context, MeizuUtils.getMainActivityClass());
        intent.putExtra("goto_usercenter", true);
        views.setOnClickPendingIntent(R.id.widget_iv_settings, PendingIntent.getActivity(context, userCenterRequestCode, intent, 0));
        // Updating by ComponentName applies the same views to every placed widget of this
        // provider, so appWidgetIds is not needed.
        appWidgetManager.updateAppWidget(new ComponentName(context, PedometerAppWidget.class), views);
    }

    /**
     * Each format has one %d placeholder; Html.fromHtml turns the big and small tags into size
     * spans.
     */
    private static final String todayStepsFormat = "<small>\u4eca\u65e5\u5df2\u8d70</small> <big>%d</big> <small>\u6b65</small>";
    private static final String stepsFormat = "<big>%d</big> <small>\u6b65</small>";
    private static final String caloriesFormat = "<big>%d</big> <small>\u5927\u5361</small>";

    private static RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_pedometer_widget);
        final StepCounterManager counter = StepCounterManager.getInstance();

        if (counter.getTodaySteps() < 1000) views.setImageViewResource(R.id.widget_iv_portrait, R.drawable.widget_little);
        else if (counter.getTodaySteps() < 5000) views.setImageViewResource(R.id.widget_iv_portrait, R.drawable.widget_normal);
        else views.setImageViewResource(R.id.widget_iv_portrait, R.drawable.widget_large);

        if (UserInfoManager.hasUserInfo()) {
            views.setViewVisibility(R.id.widget_iv_settings, View.GONE);
            views.setViewVisibility(R.id.widget_tv_calories, View.VISIBLE);
            views.setViewVisibility(R.id.widget_iv_divider, View.VISIBLE);
            views.setTextViewText(R.id.widget_tv_data, Html.fromHtml(String.format(stepsFormat, counter.getTodaySteps())));
            views.setTextViewText(R.id.widget_tv_calories, Html.fromHtml(String.format(caloriesFormat, UserInfoManager.stepsToCalories(counter.getTodaySteps()))));
        } else {
            views.setViewVisibility(R.id.widget_iv_settings, View.VISIBLE);
            views.setViewVisibility(R.id.widget_tv_calories, View.GONE);
            views.setViewVisibility(R.id.widget_iv_divider, View.GONE);
            views.setTextViewText(R.id.widget_tv_data, Html.fromHtml(String.format(todayStepsFormat, counter.getTodaySteps())));
        }
        
        return views;
    }

    /**
     * Request code
     */
    private static final int settingsRequestCode = 17241;
    /**
     * Must differ from settingsRequestCode: with equal codes and flags 0, getActivity would return
     * the first PendingIntent, whose intent lacks the goto_usercenter extra, because extras do not
     * count when matching.
     */
    private static final int userCenterRequestCode = 21125;

    /**
     * Log string tag
     */
    private static final String logTag = "DEBUG-WCL: " + PedometerAppWidget.class.getSimpleName();
}
