/*
 * Receives push callbacks and turns them into actions. A new client id is stored on the User
 * singleton and then reported through PushResult.uploadPushInfo. Each message string is parsed as
 * JSON and read into a MessageDigest by parseDigest. PushResult then classifies it by msgType, and
 * one of four show methods posts a system notification whose tap intent depends on that type.
 * Every show method except the web doctor one first logs an event carrying the task id. A message
 * whose type matches none of the four codes is dropped without a notification.
 */
package me.garsavio.Pedometer.push;

import android.content.Context;
import android.content.Intent;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.LogUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Settings.WebDoctorActivity;
import me.garsavio.jzn.R;
import me.garsavio.push.OnGetuiPushListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler implements OnGetuiPushListener {

    @Override
    public final void onGetClientId(String clientId) {
        User.getInstance().setClientId(clientId);
        PushResult.uploadPushInfo(false, User.getInstance().isLoggedIn());
    }

    @Override
    public final void onReceiveMessage(Context context, String msg) {
        LogUtils.debug(msg);

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(msg);
            PushResult pushMessage = new PushResult(jsonObject);
            // The digest is read before the type is checked, so every branch gets the same object,
            // possibly only partly filled.
            MessageDigest messageDigest = parseDigest(jsonObject);
            // The checks run in the order 501, 502, 503, 504. A missing msgType is read as -1,
            // which, like any other unknown code, falls through with nothing shown.
            if (pushMessage.isAssistantData()) {
                // 小管家数据
                showAssistantData(context, messageDigest);
            } else if (pushMessage.isAssistantHome()) {
                // 打开小管家
                showAssistantHome(context, messageDigest);
            } else if (pushMessage.isAdPage()) {
                // 跳转至广告页面
                showAdPage(context, messageDigest);
            }else if (pushMessage.isWebDoctor()) {
                // 跳转至网页医生
                showWebDoctor(context, messageDigest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String pushMessageKey = "push_message";


    /**
     * Logs the visit with the task id, then shows a notification titled with the app name, with
     * the push title as its text and NV.buildIntent on the application context as its tap intent.
     */
    private static void showAssistantData(Context context, MessageDigest messageDigest) {
        PushLogManager.logEvent("visit_assistant_data", messageDigest.taskId, context);

        UIUtils.showNotification(context, R.id.calories_iv_icecream_gray,
                NV.buildIntent(context.getApplicationContext(), "activity_center_notification_filter"),
                context.getString(R.string.app_name),
                messageDigest.title);
    }

    /**
     * Same steps as showAssistantData, with its own event name, icon and intent key.
     */
    private static void showAssistantHome(Context context, MessageDigest messageDigest) {
        PushLogManager.logEvent("visit_assistant_home", messageDigest.taskId, context);

        UIUtils.showNotification(context, R.id.calories_iv_dot_coke,
                NV.buildIntent(context.getApplicationContext(), "activity_assistant_center"),
                context.getString(R.string.app_name),
                messageDigest.title);
    }

    private static void showAdPage(Context context, MessageDigest messageDigest) {
        PushLogManager.logEvent("visit_ad_page", messageDigest.taskId, context);

        new StringBuilder("digest: ").append(messageDigest.digest)
                .append(", taskId: ").append(messageDigest.taskId)
                .append(", title: ").append(messageDigest.title)
                .append(", url: ").append(messageDigest.url)
                .append(", all: ").append(messageDigest.toString());
        // The ad URL travels as an extra on an implicit action intent, so the component that
        // handles that action reads the URL from it. A null url left by a failed parse is passed
        // on as is.
        Intent intent = new Intent("me.garsavio.pedometer.AD_PAGE");
        intent.putExtra("me.garsavio.pedometer.push_ad_page_url_extra", messageDigest.url);

        UIUtils.showNotification(context, R.id.calories_iv_coke_red, intent,
                context.getString(R.string.app_name),
                messageDigest.title);
    }


    /**
     * Unlike the other branches, this one logs no event and uses neither taskId nor url. Its
     * intent names WebDoctorActivity directly.
     */
    private static void showWebDoctor(Context context, MessageDigest messageDigest) {

        Intent intent = new Intent(context, WebDoctorActivity.class);
        UIUtils.showNotification(context, R.id.calories_iv_coke_gray, intent,
                context.getString(R.string.app_name),
                messageDigest.title);
    }

    /**
     * Holds the fields read by parseDigest. Any field stays null when its key could not be read.
     */
    public static class MessageDigest {

        public String digest;
        public String taskId;
        public String title;
        public String url;
    }

    private static MessageDigest parseDigest(JSONObject jsonObject) {
        MessageDigest messageDigest = new MessageDigest();
        // The reads stop at the first missing or mistyped key. For example, if task_id is absent,
        // digest is set but taskId, title and url stay null, and the partial object is still
        // returned.
        try {
            messageDigest.digest = jsonObject.getString("digest");
            // task_id is read as an int and written back as decimal text, so 42 becomes "42".
            messageDigest.taskId = String.format("%d", jsonObject.getInt("task_id"));
            messageDigest.title = jsonObject.getString("title");
            messageDigest.url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageDigest;
    }

    private static final String logTag = "DEBUG-WCL: " + PushMessageHandler.class.getSimpleName();
}
