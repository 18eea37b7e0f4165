/*
 * Keeps the day's event in a static field that the other calls read; the event is fetched from
 * /api/pedometer/daily_request/. start schedules the request, and on success the reply's events
 * object replaces the stored one, while a failure leaves it unchanged. hasDailyRequest and
 * getDailyRequest read that field. shouldShowDialog and markDialogShown compare with a saved day
 * string, so the dialog is offered at most once per calendar day.
 */
package me.garsavio.Pedometer.DailyRequest;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Fetches the day's event (page, share text and the dialog offered once a day) at start-up.
 */
public class DailyRequestManager {
    /**
     * Preference key under which the yyyy-MM-dd day of the last shown dialog is saved.
     */
    private static final String PREF_DIALOG_SHOWN = "daily_request_dialog_shown_date";

    public static class DailyRequest extends JSONableObject {
        @JSONDict(key = "url")
        public String url;

        @JSONDict(key = "title")
        public String title;

        @JSONDict(key = "content")
        public String content;

        @JSONDict(key = "events_data")
        public String eventsData;

        @JSONDict(key = "dialog_data")
        public String dialogData;
    }

    public static class DailyReply extends JSONableObject {
        @JSONDict(key = "events")
        public DailyRequest events;
    }

    private static DailyRequest dailyRequest;

    public static void start(Context context) {
        new SimpleOperation("/api/pedometer/daily_request/", DailyReply.class, new WebOperation.WebOperationCallback() {
            @Override
            public void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                DailyReply reply = (DailyReply) result.getData();
                // A null reply clears the stored event rather than keeping the earlier one.
                dailyRequest = reply == null ? null : reply.events;
            }

            @Override
            public void onRequestFailed(WebOperation operation, Exception exception) {
            }
        }).schedule(new WebOperationScheduler(context));
    }

    public static boolean hasDailyRequest() {
        // An event counts only when its events_data is non-empty; a url or title alone is not
        // enough.
        return dailyRequest != null && !TextUtils.isEmpty(dailyRequest.eventsData);
    }

    public static DailyRequest getDailyRequest() {
        return dailyRequest;
    }

    /**
     * The dialog is offered once a day, when the event has one.
     */
    public static boolean shouldShowDialog() {
        // True when the event has dialog data and the saved day differs from today's. The empty
        // default means a first run always passes the date check. Requires a stored event, because
        // it reads dailyRequest.dialogData directly.
        return !TextUtils.isEmpty(dailyRequest.dialogData)
                && !today().equals(PreferenceUtils.get(GarsavioApp.getAppContext(), PREF_DIALOG_SHOWN, ""));
    }

    public static void markDialogShown() {
        PreferenceUtils.set(GarsavioApp.getAppContext(), PREF_DIALOG_SHOWN, today());
    }

    private static String today() {
        // Locale.US keeps the digits ASCII, so the saved string compares equal across device
        // locales. The day follows the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
