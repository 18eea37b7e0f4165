package me.garsavio.Pedometer.Account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;

import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * The signed-in account, kept in the "user" preferences so that it survives a restart. The
 * server's login reply fills it (setLoggedIn); logout clears the account but keeps the device's
 * push client id and the last reported app version.
 */
public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GarsavioApp.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean("logged_in", false);
    }

    /** Stores the account the server handed back for a WeChat sign-in. */
    public void setLoggedIn(JSONObject account) {
        prefs().edit()
                .putBoolean("logged_in", true)
                .putString("username", account.optString("username"))
                .putString("uid", account.optString("uid"))
                .putString("union_id", account.optString("union_id"))
                .putString("nickname", account.optString("nickname"))
                .putString("portrait", account.optString("headimgurl"))
                .putString("medal", account.optString("medal"))
                .putString("uuid", account.optString("uuid", null))
                .apply();
    }

    public void logout() {
        prefs().edit().remove("logged_in").remove("username").remove("uid").remove("union_id")
                .remove("nickname").remove("portrait").remove("medal").remove("uuid").apply();
        LocalBroadcastManager.getInstance(GarsavioApp.getAppContext()).sendBroadcast(new Intent("wechat_login_out"));
    }

    /** The server's login name, sent as `u` on every call. */
    public String getUsername() {
        return prefs().getString("username", "");
    }

    /** The server's id of the account. */
    public String getUserId() {
        return prefs().getString("uid", "");
    }

    /** The WeChat union id, which names the user to friends and competitions. */
    public String getUnionId() {
        return prefs().getString("union_id", "");
    }

    public String getNickname() {
        return prefs().getString("nickname", "");
    }

    public String getPortraitUrl() {
        return prefs().getString("portrait", "");
    }

    /** Key of the newest medal the user gained, empty when none. */
    public String getMedal() {
        return prefs().getString("medal", "");
    }

    /** Stores the newest medal the server reports, shown beside the user's name. */
    public void setLatestMedalName(String medal) {
        prefs().edit().putString("medal", medal).apply();
    }

    public String getUUID() {
        return prefs().getString("uuid", null);
    }

    public String getClientId() {
        return prefs().getString("client_id", null);
    }

    public void setClientId(String clientId) {
        prefs().edit().putString("client_id", clientId).apply();
    }

    public String getAppVersion() {
        return prefs().getString("app_version", null);
    }

    public void setAppVersion(String appVersion) {
        prefs().edit().putString("app_version", appVersion).apply();
    }
}
