/*
 * Starts WeChat-based sign-in and opens the WeChat ranking profile. bindWechat checks that the
 * WeChat app is installed and then runs bindWechatWithCallback. That method does nothing for a
 * logged-in user and otherwise drives a LoginHelper whose callbacks show and dismiss a progress
 * dialog, broadcast the login result locally and forward it to an optional LoginSuccess.
 * jumpToWechatRanking first fetches a ticket from the server through WebScheduler and only after
 * that request succeeds sends WeChat a profile-jump request carrying the ticket.
 */
package me.garsavio.Pedometer.Account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.umeng.analytics.MobclickAgent;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Base.network.OperationCallback;
import me.garsavio.Pedometer.Base.network.SimpleJsonOperation;
import me.garsavio.Pedometer.Base.network.WebScheduler;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.utils.ProgressDialogUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.jzn.R;

import org.json.JSONObject;

public class WechatAccountUtils {
    private static final String logTag = "DEBUG-WCL: " + WechatAccountUtils.class.getSimpleName();

    /**
     * Caller hooks for the WeChat login flow; bindWechatWithCallback forwards success and failure
     * to these and accepts null when the caller needs no notice.
     */
    public interface LoginSuccess {
        void onLoginStart();

        void onLoginSucceed();

        void onLoginFailed();
    }

    /**
     * Shows a toast instead of starting login when WeChat is not installed, and passes a null
     * callback, so the caller learns the result only through the local broadcasts.
     */
    public static void bindWechat(Activity activity) {
        if (WXSharePlatform.isWXAppInstalled(GarsavioApp.getInstance())) {
            bindWechatWithCallback(null, activity);
        }
        else {
            ToastHelper.getInstance().show(activity.getResources().getString(R.string.no_weixin_app));
        }
    }

    public static void jumpToWechatRanking() {
        // The request is asynchronous and the WeChat request is built inside onSuccess, so nothing
        // reaches WeChat when the server call fails; the user then sees a network error toast.
        SimpleJsonOperation operation = new SimpleJsonOperation("weixin/auth_device/", new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast assumes SimpleJsonOperation delivers a JSONObject as the result.
                JSONObject json = (JSONObject) result;
                jumpToBizProfile(json);
            }

            @Override
            public void onFailure() {
                ToastHelper.getInstance().showResource(R.string.load_network_error_msg);
            }

            private void jumpToBizProfile(JSONObject jsonObject) {
                String wID = "gh_000000000000";
                JumpToBizProfile.Req req = new JumpToBizProfile.Req();
                req.toUserName = wID;
                // optString yields an empty string when the response has no "ticket" key, so the
                // request is still sent without one.
                req.extMsg = jsonObject.optString("ticket");
                req.profileType = 1;

                WXSharePlatform.getWXAPI(GarsavioApp.getInstance()).sendReq(req);

                // The analytics event is recorded after sendReq returns, whatever sendReq
                // returned.
                UMengUtils.recordEvent("ContestCheckWeixinRanking");
            }
        });
        WebScheduler.getInstance().sendOperation(operation);
    }

    public static void bindWechatWithCallback(final LoginSuccess callback, Activity activity) {
        // A user who is already logged in gets no dialog, no broadcast and no callback.
        if (!User.getInstance().isLoggedIn()) {
            MobclickAgent.onEvent(activity, "BindWechat");

            final ProgressDialog progressDialog = new ProgressDialog(activity);
            LoginHelper helper = new LoginHelper();
            helper.setCallback(
                    new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoginStart() {
                            // A second onLoginStart first closes the dialog already showing, then
                            // shows it again with the logging message; setCancelable(false) keeps
                            // the back key from closing it mid-login.
                            progressDialog.setCancelable(false);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog.setMessage(activity.getText(R.string.account_logging));
                            progressDialog.show();

                            // The delayed dismiss runs on the main thread 5000 ms after the start,
                            // so the dialog closes after five seconds even if neither
                            // onLoginSucceed nor onLoginFailed arrives.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> progressDialog.dismiss(), 5000);

                            final String logTag = WechatAccountUtils.logTag;
                        }

                        @Override
                        public void onLoginSucceed() {
                            // Two local broadcasts, "login_succeed" and then "wechat_login", go
                            // only to receivers registered with LocalBroadcastManager in this
                            // process.
                            Intent intent = new Intent("login_succeed");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("wechat_login"));

                            progressDialog.dismiss();
                            // Both the local dialog and the shared ProgressDialogUtils dialog are
                            // closed before the caller's callback runs.
                            ProgressDialogUtils.getInstance().dismissDialog();
                            if (callback != null)
                                callback.onLoginSucceed();

                            final String logTag = WechatAccountUtils.logTag;
                        }

                        @Override
                        public void onLoginFailed() {
                            progressDialog.dismiss();
                            ProgressDialogUtils.getInstance().dismissDialog();
                            if (callback != null)
                                callback.onLoginFailed();

                            final String logTag = WechatAccountUtils.logTag;
                        }
                    }
            );

            // The callback is set before startLogin so every login event reaches the dialog
            // handling above.
            helper.startLogin();
        }
    }
}
