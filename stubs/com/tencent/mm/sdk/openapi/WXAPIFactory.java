/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had. It plays the WeChat app:
 * whether it is installed is a setting (setWXAppInstalled), every request the app sends is recorded
 * in `requests` for a run to read back, and WeChat's answer comes back as WeChat sends it, by
 * starting the app's <package>.wxapi.WXEntryActivity, whose handleIntent hands it to the app.
 * A sign-in answers with a one-time code for the account chosen by signInAs (none chosen: the user
 * cancels); the app's server turns the code into the account (accountForCode).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
    public static final List<BaseReq> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    private static volatile boolean installed = true;
    private static volatile JSONObject account;

    public static void setWXAppInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    /** The WeChat account the next sign-in hands back; null makes the user cancel. */
    public static void signInAs(String unionId, String nickname, String headImgUrl) {
        try {
            account = unionId == null ? null
                    : new JSONObject().put("union_id", unionId).put("nickname", nickname).put("headimgurl", headImgUrl);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account a sign-in code stands for (WeChat's side of the server's code exchange); once only. */
    public static JSONObject accountForCode(String code) {
        return code == null ? null : codes.remove(code);
    }

    public static void reset() {
        requests.clear();
        codes.clear();
        installed = true;
        account = null;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed || !req.checkArgs()) {
                    return false;
                }
                requests.add(req);
                Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_command_type", req.getType())
                        .putExtra("_wxapi_baseresp_transaction", req.transaction);
                if (req instanceof SendAuth.Req) {
                    JSONObject chosen = account;
                    if (chosen == null) {
                        answer.putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
                    } else {
                        String code = UUID.randomUUID().toString();
                        codes.put(code, chosen);
                        answer.putExtra("_wxapi_sendauth_resp_token", code);
                    }
                    answer.putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
                } else if (!(req instanceof SendMessageToWX.Req)) {
                    return true; // Opening a profile page sends nothing back.
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                int type = intent.getIntExtra("_wxapi_command_type", 0);
                if (type == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    auth.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                    resp = auth;
                } else if (type == SendMessageToWX.TYPE) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
