/*
 * Full-screen page that opens a partner login URL for the signed-in user in a PedoWebView, with a
 * TextView overlay for errors. onCreate hides the action bar, binds the views with ButterKnife,
 * then either loads the page or, when offline, shows the no-network message. The error label acts
 * as a button: errorState, set when the failure is shown, decides whether a tap opens wireless
 * settings or reloads the login page, and a finished page load hides the label again. The web view
 * is reloaded on each resume, stopped on stop and destroyed on destroy.
 */
package me.garsavio.Pedometer.Settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.Date;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Base.G7SupportActivity;
import me.garsavio.Pedometer.Base.PedoWebView;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.utils.AppUtils;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.crypto.MD5;
import me.garsavio.jzn.R;

public class WebDoctorActivity extends G7SupportActivity {

    @Bind(R.id.web_wjv_pager)
    PedoWebView mWebView;

    @Bind(R.id.web_tv_error_msg)
    TextView mErrorMsg;

    /**
     * Values of errorState; retryOrOpenSettings treats anything other than STATE_NO_NETWORK as a
     * load failure.
     */
    private static final int STATE_NO_NETWORK = 0;
    private static final int STATE_LOAD_FAILED = 1;
    private static final String signSalt = "SIGN_SALT_PLACEHOLDER";
    private static final String logTag = "Pedometer-ABC: " + WebDoctorActivity.class.getSimpleName();

    /**
     * Set next to each showError call, so a later tap on the label sees the matching state.
     */
    int errorState;

    /**
     * Opens the page only for a logged-in user; otherwise it shows a toast and nothing starts.
     */
    public static void launch(Activity activity) {
        if (User.getInstance().isLoggedIn()) {
            activity.startActivity(new Intent(activity, WebDoctorActivity.class));
        } else {
            ToastHelper.getInstance().show("用户未登录");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_web_events);
        // Binding has to come before showWebView, which touches both bound views.
        ButterKnife.bind(this);

        showWebView();
        if (AppUtils.isNetworkAvailable()) {
            loadLoginPage();
        } else {
            showError(getResources().getString(R.string.connect_network_error_msg));
            errorState = STATE_NO_NETWORK;
        }
    }

    void loadLoginPage() {

        PedoWebView wjv = mWebView;
        String time = String.valueOf(new Date().getTime());
        String userId = String.valueOf(User.getInstance().getUserId());

        String sign = MD5.hexDigest(signSalt + time + userId).substring(8, 24);
        UserInfoManager.getInstance();
        // The URL is the NetworkConfig base plus user_id, fixed source and partner values, and the
        // NetworkConfig query params; e.g. user 42 yields
        // ".../login/?user_id=42&source=pedometer&partner=acme_pedometer&" followed by those
        // params.
        String url = NetworkConfig.getInstance().getWebUrl() + "/cooperation/wap/acme_pedometer/simple/login/?";
        url +=  "user_id=" + userId;
        url += "&source=pedometer";
        url += "&partner=acme_pedometer";
        url += "&" + NetworkConfig.getInstance().getQueryParams();

        wjv.loadUrl(url);
        // The listeners are set after loadUrl and again on each retry; a received error switches
        // to the error label, and a finished page switches back to the web view.
        mWebView.setReceivedErrorListener(() -> {onLoadError();});
        mWebView.setPageFinishedListener(() -> {showWebOnRetry();});

    }

    private void onLoadError() {

        showError(getResources().getString(R.string.load_network_error_msg));
        errorState = STATE_LOAD_FAILED;
    }

    private void showWebOnRetry() {

        showWebView();
    }

    void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mErrorMsg.setVisibility(View.INVISIBLE);
    }

    /**
     * INVISIBLE keeps the hidden web view's layout space; the tap listener routes to
     * retryOrOpenSettings.
     */
    void showError(String error) {

        mErrorMsg.setText(error);
        mErrorMsg.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.INVISIBLE);
        mErrorMsg.setOnClickListener(view -> {retryOrOpenSettings();});
    }

    private void retryOrOpenSettings() {

        if (errorState == STATE_NO_NETWORK) {
            // Opens the platform wireless settings screen by its intent action string.
            startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        } else {
            loadLoginPage();
        }
    }

    /**
     * Builds the same URL as loadLoginPage without loading it.
     */
    private static String buildLoginUrl() {

        String userId = String.valueOf(User.getInstance().getUserId());
        String time = String.valueOf(new Date().getTime());
        String sign = MD5.hexDigest(signSalt + time + userId).substring(8, 24);
        UserInfoManager.getInstance();

        String url = NetworkConfig.getInstance().getWebUrl() + "/cooperation/wap/acme_pedometer/simple/login/?";
        url +=  "user_id=" + userId;
        url += "&source=pedometer";
        url += "&partner=acme_pedometer";
        url += "&" + NetworkConfig.getInstance().getQueryParams();

        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate has already called
        // loadUrl.
        mWebView.reload();
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before nulling the field and before super.onDestroy; nothing may
        // use mWebView afterwards.
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        mWebView.stopLoading();
        super.onStop();
    }

}
