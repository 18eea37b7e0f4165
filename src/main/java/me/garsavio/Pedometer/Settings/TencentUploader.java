/*
 * Keeps the step counter's health-center sync tied to a saved Tencent login. Credentials live in
 * preferences as a primary triple (open id, access token, absolute expiry in milliseconds) and a
 * backup triple filled from an incoming Bundle. restoreSession loads the primary triple into the
 * shared tencent object; after that, syncIfEnabled either uploads today's steps or clears the
 * enable flag, and promptBindOrExchange compares primary and backup to decide between a bind
 * dialog and an exchange dialog. Confirming either dialog promotes the backup and logs in again,
 * and a completed login saves credentials, sets the flag and uploads.
 */
package me.garsavio.Pedometer.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import me.garsavio.GarsavioDoctor.Dialog.AlertDialogFragment;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Base.G7SupportActivity;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;

public class TencentUploader {
    /**
     * Preference keys for the live credentials. saveCredentials writes all three, and
     * restoreSession treats a session as present only when none of them is empty.
     */
    private static final String openIdKey = "tencent_open_id";
    private static final String accessTokenKey = "tencent_access_token";
    private static final String expireInKey = "tencent_expire_in";
    /**
     * A second triple holding credentials handed in through saveBackupFromBundle. It stays apart
     * until a dialog's confirm button promotes it or another button drops it; hasBackupCredentials
     * looks only at the open id.
     */
    private static final String openIdBackupKey = "tencent_open_id_backup";
    private static final String accessTokenBackupKey = "tencent_access_token_backup";
    private static final String expireInBackupKey = "tencent_expire_in_backup";

    /**
     * Boolean preference that turns syncing on; every read here defaults it to false when absent.
     */
    public static final String healthCenterKey = "health_center";
    /**
     * Keys read from the Bundle in saveBackupFromBundle; the value under the expiry key is a count
     * of seconds, not an absolute time.
     */
    private static final String bundleOpenIdKey = "openid";
    private static final String bundleAccessTokenKey = "accesstoken";
    private static final String bundleExpireTimeKey = "accesstokenexpiretime";

    private final String reportStepsUrl;

    private static final String logTag = "DEBUG-WCL: " + TencentUploader.class.getSimpleName();
    /**
     * context supplies dialog strings and the Activity casts in the login methods; appContext is
     * used for every preference read and write.
     */
    Context context;
    private Context appContext;
    /**
     * Single instance shared by every method: restoreSession and restoreBackupSession load
     * credentials into it, and saveCredentials and uploadSteps read them back out.
     */
    private Tencent tencent;

    public TencentUploader(Context context) {
        this.context = context;
        appContext = GarsavioApp.getAppContext();
        reportStepsUrl = appContext.getString(R.string.qq_health_report_url);
        tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this.context.getApplicationContext());
    }

    /**
     * 检查同步授权
     * 1、先尝试恢复授权，如果授权正常，在后台更新步数；
     * 2、恢复授权失败则说明断开授权，设置healthCenterKey为false
     *
     * 以下情况，均为已断开同步：
     * A、从未开启过同步；
     * B、开启同步后，解绑过
     * C、开启同步后，授权过期
     */
    public final void syncIfEnabled() {
        // With the flag off nothing happens, not even a session restore.
        boolean isEnabled = PreferenceUtils.get(appContext, healthCenterKey, false);
        if (isEnabled) {
            // tencent.b() is called only once restoreSession has found all three saved values.
            // Either check failing turns the flag off, so later calls return at once until
            // saveCredentials or the expire dialog sets it again.
            if (restoreSession() && tencent.b()) {
                uploadSteps();
            } else {
                setHealthCenterEnabled(false);
            }
        }
    }

    /**
     * 根据当前授权情况处理：
     * 1、有备份授权时：弹出首次绑定或更换绑定提示
     * 2、无备份授权且已保存的授权失效时：重新授权
     */
    public final void promptBindOrExchange() {
        // Does nothing unless the context can host the dialogs shown below.
        if (context instanceof G7SupportActivity) {
            // Restored first on every path, so the saved credentials are loaded into tencent
            // before anything is checked.
            boolean validSession = restoreSession();
            // No backup plus a restored session with tencent.b() false starts loginWithTencent,
            // and no backup with nothing saved does nothing. A backup with nothing saved shows the
            // binding dialog; a backup whose open id matches the saved one is just discarded; a
            // different open id shows the exchange dialog.
            if (!hasBackupCredentials()) {
                if (validSession) {
                    if (!tencent.b()) {
                        loginWithTencent();
                    }
                }
            } else {
                if (!validSession) {
                    G7SupportActivity activity = (G7SupportActivity) context;
                    String tag = "binding";
                    activity.dismissDialog(tag);
                    activity.showDialog(createBindingDialog(), tag);
                } else {
                    if (hasSameOpenId()) {
                        clearBackupCredentials();
                    } else {
                        G7SupportActivity activity = (G7SupportActivity) context;
                        String tag = "exchange";
                        activity.dismissDialog(tag);
                        activity.showDialog(createExchangeDialog(), tag);
                    }
                }
            }
        }
    }
    /**
     * Confirm (button index 0) turns syncing back on and reloads the saved session; any other
     * button leaves the flag as it is.
     */
    private AlertDialogFragment createExpireDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage(context.getString(R.string.health_center_expire_dialog));
        String confirm = context.getString(R.string.switch_on);
        String cancel = context.getString(R.string.cancel);
        dialog.setButtons(confirm, cancel);
        dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    PreferenceUtils.set(appContext, healthCenterKey, true);
                    restoreSession();
                }
            }
        });
        return dialog;
    }

    /**
     * Shown when backup credentials exist but none are saved; its buttons share handling with the
     * exchange dialog.
     */
    private AlertDialogFragment createBindingDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage(context.getString(R.string.health_center_binding_dialog));
        String confirm = context.getString(R.string.qq_login);
        String cancel = context.getString(R.string.cancel);
        dialog.setButtons(confirm, cancel);
        dialog.setOnButtonClickListener(createDialogListener());
        return dialog;
    }

    /**
     * Shown when the saved open id and the backup open id differ.
     */
    private AlertDialogFragment createExchangeDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage(context.getString(R.string.health_center_exchange_dialog));
        String confirm = context.getString(R.string.exchange);
        String cancel = context.getString(R.string.cancel);
        dialog.setButtons(confirm, cancel);
        dialog.setOnButtonClickListener(createDialogListener());
        return dialog;
    }

    /**
     * Confirm promotes the backup credentials and then calls login, which saves and uploads on
     * success. Any other button throws the backup away, so hasBackupCredentials is false and
     * promptBindOrExchange will not show a dialog for it again.
     */
    private DialogInterface.OnClickListener createDialogListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 0 为确认按钮
                if (which == 0) {
                    // Promotion has to come first. restoreBackupSession copies the backup into
                    // tencent and the primary keys, sets the flag through saveCredentials and
                    // clears the backup; if any backup value is missing it changes nothing and
                    // login still runs.
                    restoreBackupSession();
                    login(null);
                } else {
                    clearBackupCredentials();
                    ToastHelper.getInstance().show("数据同步失败");
                }
            }
        };
    }

    private boolean isSessionValid() {
        return tencent.b();
    }
    private boolean isHealthCenterEnabled() {
        return PreferenceUtils.get(appContext, healthCenterKey, false);
    }

    private void setHealthCenterEnabled(boolean enabled) {
        PreferenceUtils.set(appContext, healthCenterKey, enabled);
    }

    /**
     * Optional callback for login; when null is passed it is skipped.
     */
    public interface LoginSuccessListener {
        public void onSuccess();
    }

    /**
     * 登录QQ并开启同步
     */
    public final void login(final LoginSuccessListener listener) {
        tencent.a();
        // Requires context to be an Activity because of this cast; any other context throws
        // ClassCastException.
        tencent.a((Activity) context, "all", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The credentials tencent now holds are stored before uploadSteps reads them, and
                // the caller's listener, if any, runs last.
                saveCredentials();
                uploadSteps();
                ToastHelper.getInstance().show("数据同步成功");
                if (listener != null) {
                    listener.onSuccess();
                }
            }
            @Override
            public void onError(UiError uiError) {
                ToastHelper.getInstance().show("数据同步失败");
            }
            @Override
            public void onCancel() {
                String tag = logTag;
            }
        });
    }

    /**
     * Runs the same completion steps as login, but without the toast or listener and with no prior
     * tencent.a() call; errors and cancels are ignored.
     */
    private void loginWithTencent() {
        tencent.b((Activity) context, "all", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                saveCredentials();
                uploadSteps();
            }
            @Override
            public void onError(UiError uiError) {
            }
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Returns true when all three saved values are non-empty, whatever the expiry. The stored
     * absolute time becomes seconds left: an expiry 7,200,000 ms after now gives "7200", and a
     * past expiry gives a negative count.
     */
    private boolean restoreSession() {
        boolean success = false;
        String openId = PreferenceUtils.get(appContext, openIdKey, "");
        String accessToken = PreferenceUtils.get(appContext, accessTokenKey, "");
        String expireIn = PreferenceUtils.get(appContext, expireInKey, "");
        if (!(TextUtils.isEmpty(openId)||TextUtils.isEmpty(accessToken)||TextUtils.isEmpty(expireIn))) {
            success = true;
            tencent.a(openId);
            // The value is written by saveCredentials with String.valueOf(long); a non-numeric
            // value would make parseLong throw NumberFormatException.
            long expire = Long.parseLong(expireIn);
            long remaining = (expire - System.currentTimeMillis()) / 1000;
            tencent.a(accessToken, String.valueOf(remaining));
        }
        return success;
    }

    /**
     * 解除绑定，并清除保存的授权
     */
    public final void unbind() {
        // Only the primary triple is removed; the backup keys stay until clearBackupCredentials.
        setHealthCenterEnabled(false);
        tencent.a();
        PreferenceUtils.remove(appContext, openIdKey);
        PreferenceUtils.remove(appContext, accessTokenKey);
        PreferenceUtils.remove(appContext, expireInKey);
    }

    /**
     * Sets the flag, then stores tencent.f(), tencent.d() and an absolute expiry. tencent.e() is
     * scaled as seconds: 7,776,000 gives now plus 7,776,000,000 ms, and the 1000L keeps the
     * product in long arithmetic.
     */
    final void saveCredentials() {
        setHealthCenterEnabled(true);
        long expireIn = System.currentTimeMillis() + tencent.e() * 1000L;
        PreferenceUtils.set(appContext
                , openIdKey, tencent.f()
                , accessTokenKey, tencent.d()
                , expireInKey, String.valueOf(expireIn));
    }

    /**
     * A plain string comparison; the only caller reaches it after hasBackupCredentials has found a
     * backup open id.
     */
    private boolean hasSameOpenId() {
        String storedOpenId = PreferenceUtils.get(appContext, openIdKey, "");
        String backupOpenId = PreferenceUtils.get(appContext, openIdBackupKey, "");
        return storedOpenId.equals(backupOpenId);
    }

    /**
     * Mirror of restoreSession over the backup keys, except that on success it also rewrites the
     * primary keys from tencent and only then clears the backup. If any part is missing, both
     * triples are left as they were.
     */
    private boolean restoreBackupSession() {
        boolean success = false;
        String openId = PreferenceUtils.get(appContext, openIdBackupKey, "");
        String accessToken = PreferenceUtils.get(appContext, accessTokenBackupKey, "");
        String expireIn = PreferenceUtils.get(appContext, expireInBackupKey, "");
        if (!(TextUtils.isEmpty(openId)||TextUtils.isEmpty(accessToken)||TextUtils.isEmpty(expireIn))) {
            success = true;
            tencent.a(openId);
            long expire = Long.parseLong(expireIn);
            long remaining = (expire - System.currentTimeMillis()) / 1000;
            tencent.a(accessToken, String.valueOf(remaining));
            saveCredentials();
            clearBackupCredentials();
        }
        return success;
    }

    private boolean hasBackupCredentials() {
        String backupOpenId = PreferenceUtils.get(appContext, openIdBackupKey, "");
        return !TextUtils.isEmpty(backupOpenId);
    }

    public final void clearBackupCredentials() {
        PreferenceUtils.remove(appContext, openIdBackupKey);
        PreferenceUtils.remove(appContext, accessTokenBackupKey);
        PreferenceUtils.remove(appContext, expireInBackupKey);
    }

    /**
     * Stores a backup only when all three keys are present. The expiry string counts seconds from
     * now and becomes an absolute time, so "3600" becomes now plus 3,600,000 ms. A value that is
     * not a String or not numeric makes Long.parseLong throw.
     */
    public final boolean saveBackupFromBundle(Bundle result) {
        boolean hasSavedData = false;
        if (result != null
                && result.containsKey(bundleOpenIdKey)
                && result.containsKey(bundleAccessTokenKey)
                && result.containsKey(bundleExpireTimeKey)) {
            hasSavedData = true;
            String openId = result.getString(bundleOpenIdKey);
            String accessToken = result.getString(bundleAccessTokenKey);
            String expireTime = result.getString(bundleExpireTimeKey);
            long expireIn = System.currentTimeMillis() + Long.parseLong(expireTime) * 1000L;
            PreferenceUtils.set(appContext
                    , openIdBackupKey, openId
                    , accessTokenBackupKey, accessToken
                    , expireInBackupKey, String.valueOf(expireIn));
        }
        return hasSavedData;
    }

    /**
     * Reports today's totals as read at call time, using whatever credentials tencent currently
     * holds; every caller here restores or saves them first.
     */
    public final void uploadSteps() {
        final StepCounterManager manager = StepCounterManager.getInstance();
        int steps = manager.getTodaySteps();
        int calory = UserInfoManager.calculateCalories(steps);
        // Stride factor from height, with a floor of 0.2. Height 170 gives (170 − 155.911) / 26.2
        // ≈ 0.538, so 1000 steps give a distance of 537 after truncation. Any height below about
        // 161.15 uses the floor, giving 200 for 1000 steps.
        float ratio = (UserInfoManager.getHeight() - 155.911f) / 26.2f;
        if (ratio < 0.2f) {
            ratio = 0.2f;
        }
        int distance = (int) (ratio * steps);

        // Flat array of name-then-value pairs; time is in Unix seconds, and duration is active
        // milliseconds cut to whole seconds.
        String[] params = new String[] {
                "access_token", tencent.d()
                , "oauth_consumer_key", tencent.c()
                , "openid", tencent.f()
                , "pf", "qzone"
                , "time", String.valueOf(System.currentTimeMillis() / 1000)
                , "distance", String.valueOf(distance)
                , "steps", String.valueOf(steps)
                , "duration", String.valueOf(manager.getActiveMillis() / 1000L)
                , "calories", String.valueOf(calory)
        };

        SimpleOperation operation = new SimpleOperation(reportStepsUrl, Result.class, params, G7HttpMethod.POST, null) {
            @Override
            protected String getUrl() {
                return reportStepsUrl;
            }
        };
        WebOperationScheduler scheduler = new WebOperationScheduler(context.getApplicationContext());
        // No callbacks are passed, so nothing here reads the Result that comes back.
        scheduler.execute(operation, new G7HttpRequestCallback[0]);
    }

    /**
     * Response body with its ret and msg JSON keys mapped to code and message.
     */
    public static class Result extends JSONableObject {
        @JSONDict(key = "ret")
        public int code;

        @JSONDict(key = "msg")
        public String message;
    }
}
