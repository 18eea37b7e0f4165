package me.garsavio.Pedometer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.Pedometer.Account.LoginHelper;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.jzn.R;

/**
 * Where WeChat comes back to the app (WeChat finds it by this name): a sign-in goes on to
 * LoginHelper; a share ends with the success toast and the "share_succeed" broadcast, or the
 * failure toast. It shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXSharePlatform.getWXAPI(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            LoginHelper.onAuthResponse((SendAuth.Resp) resp);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastHelper.getInstance().showResource(R.string.share_success);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_succeed"));
        } else {
            ToastHelper.getInstance().showResource(R.string.share_failed);
        }
    }
}
