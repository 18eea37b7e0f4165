/*
 * Wraps a push payload so its integer msgType field can be classified, and separately reports the
 * device's push client id to the server. The four checks compare against codes 501 to 504 with a
 * default of -1, so a payload without msgType matches none of them. uploadPushInfo copies the
 * client id, UUID and stored app version from the User singleton into static fields. It sends a
 * request only when a UUID exists and either an update is forced or the installed version name
 * differs from the stored one.
 */
package me.garsavio.Pedometer.push;

import android.content.Context;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.jzn.R;

import org.json.JSONObject;

public class PushResult {

    public static final String msgTypeKey = "msgType";
    public static final int typeAssistantData = 501;
    public static final int typeAssistantHome = 502;
    public static final int typeAdPage = 503;
    public static final int typeWebDoctor = 504;

    public final boolean isAssistantData() {
        return this.message.optInt(msgTypeKey, -1) == typeAssistantData;
    }

    public final boolean isAssistantHome() {
        return this.message.optInt(msgTypeKey, -1) == typeAssistantHome;
    }

    public final boolean isAdPage() {
        return this.message.optInt(msgTypeKey, -1) == typeAdPage;
    }

    public final boolean isWebDoctor(){
        return this.message.optInt(msgTypeKey, -1) == typeWebDoctor;
    }

    private JSONObject message;
    private static String clientId = null;
    private static String uuid = null;
    private static String appVersion = null;
    private static String pushApp = null;

    public static void uploadPushInfo(boolean shouldUpdate, boolean removePushWindow) {

        Context context = GarsavioApp.getAppContext();

        clientId = User.getInstance().getClientId();
        uuid = User.getInstance().getUUID();
        appVersion = User.getInstance().getAppVersion();

        String currentAppVersion = null;

        // Without a UUID nothing is sent and the stored version is left unchanged.
        if (uuid != null) {

            try {
                // If this lookup fails, currentAppVersion stays null, and only shouldUpdate can
                // then trigger the upload.
                currentAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {

            }

            // The comparison ignores case. If "1.2.0" is stored and "1.3.0" is installed, the
            // request is sent and "1.3.0" is stored first, so the next call on the same install
            // skips.
            if ((shouldUpdate) || (currentAppVersion != null && !currentAppVersion.equalsIgnoreCase(appVersion))) {

                User.getInstance().setAppVersion(currentAppVersion);

                // send our clientId via set_push_info
                if (context.getResources().getBoolean(R.bool.on_test)) {
                    pushApp = "PEDOMETER_TEST";
                } else {
                    pushApp = "PEDOMETER_ONLINE";
                }

                // active is "1" when removePushWindow is true and "0" otherwise. push_app follows
                // the on_test resource flag.
                String url = "/pub/set_push_info/?client_id=" + clientId + "&push_app=" + pushApp + "&tag_list=[]&active="+ (removePushWindow?"1":"0");
                PushLogManager.getInstance().sendRequest(url, context);
            }
        }
    }

    public PushResult(JSONObject message) {
        this.message = message;
    }
}
