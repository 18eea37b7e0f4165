package me.garsavio.Pedometer.Account;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.Pedometer.Base.network.OperationCallback;
import me.garsavio.Pedometer.Base.network.SimpleJsonOperation;
import me.garsavio.Pedometer.Base.network.WebScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.jzn.R;

/**
 * Signs in with WeChat: asks WeChat for a sign-in code (its answer comes back through
 * wxapi.WXEntryActivity to onAuthResponse), has the server turn the code into the account
 * (weixin/login/), and stores that account in User.
 */
public class LoginHelper {

    /** Told how a login went; a callback overrides the forms it needs. */
    public interface LoginCallback {
        default void onLoginStart() {
        }

        default void onLoginComplete(boolean successed, String message) {
            if (successed) {
                onLoginSucceed();
            } else {
                onLoginFailed();
            }
        }

        default void onLoginSucceed() {
        }

        default void onLoginFailed() {
        }
    }

    /** The login that waits for WeChat's answer. */
    private static LoginHelper pending;

    private LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void startLogin() {
        Context context = GarsavioApp.getAppContext();
        if (callback != null) {
            callback.onLoginStart();
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pedometer_login";
        pending = this;
        if (!WXSharePlatform.getWXAPI(context).sendReq(req)) {
            pending = null;
            complete(false, context.getString(R.string.no_weixin_app));
        }
    }

    /** WeChat's answer to the sign-in, handed on by WXEntryActivity. */
    public static void onAuthResponse(SendAuth.Resp resp) {
        final LoginHelper helper = pending;
        pending = null;
        if (helper == null) {
            return;
        }
        final Context context = GarsavioApp.getAppContext();
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            helper.complete(false, context.getString(R.string.login_cancelled));
            return;
        }
        WebScheduler.getInstance().sendOperation(new SimpleJsonOperation("weixin/login/?code=" + resp.code, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                User.getInstance().setLoggedIn((JSONObject) result);
                helper.complete(true, null);
            }

            @Override
            public void onFailure() {
                helper.complete(false, context.getString(R.string.load_network_error_msg));
            }
        }));
    }

    private void complete(boolean succeeded, String message) {
        if (callback != null) {
            callback.onLoginComplete(succeeded, message);
        }
    }
}
