/*
 * Settings screen. onCreate draws each switch from its stored source: preferences,
 * BroadcastManager audience 4, or the health connection flag. It then starts a feedback-count
 * request. updateUserInfo swaps the screen between logged-in and logged-out layouts and fetches
 * the gold coin count. It runs on create, on every resume and when a local "login_succeed"
 * broadcast arrives. Toggle handlers write the new state and redraw the switch through
 * setSwitchImage. The generated processor and view binder connect the views and handlers.
 */
package me.garsavio.Pedometer.Settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Set;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.GarsavioDoctor.Dialog.ProgressDialogFragment;
import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Base.SupportMethods;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Competition.WebResults.AccountCoin;
import me.garsavio.Pedometer.Data.DeviceSettingManager;
import me.garsavio.Pedometer.Feedback.FeedbackSelectionActivity;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.NetworkControl;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.Pedometer.medal.MedalUtil;
import me.garsavio.Pedometer.medal.MyMedalActivity;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.ModelUtil;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;
import me.garsavio.shealth.SHealthUtils;

/**
 * Shows the settings for the user, allows switching of options of running, etc.
 */

@ContentView(id = R.layout.activity_settings)
public class SettingsActivity extends PActivity {

    static final String TAG = "DEBUG-DEV: " + SettingsActivity.class.getSimpleName();
    /**
     * Boolean preference keys; every read here defaults to true, so a key never written shows its
     * switch as on.
     */
    public static final String ASSISTANT_PUSH_KEY = "assistant_push";
    public static final String COMPETITION_NOTIFY_KEY = "competition_notify";
    public static final String PEDOMETER_NOTIFY_KEY = "pedometer_notify";
    @Bind(R.id.settings_iv_pedometer_notify) ImageView mIVPedometerNotify;
    @Bind(R.id.settings_iv_competition_notify) ImageView mIVCompetitionNotify;
    @Bind(R.id.settings_iv_assistant_toggle) ImageView mIvAssistantToggle;
    @Bind(R.id.settings_iv_notification_widget) ImageView mIvNotificationWidget;
    @Bind(R.id.settings_iv_qq_health_notify) ImageView mIVQHealthNotify;
    @Bind(R.id.settings_iv_shealth_notify) ImageView mIVSHealthNotify;
    @Bind(R.id.settings_iv_login) ImageView mIVLogin;
    @Bind(R.id.settings_piv_portrait) PortraitImageView mWIVPortrait;
    @Bind(R.id.settings_tv_nickname) TextView mTVNickname;
    @Bind(R.id.settings_medal) ImageView mMedal;
    @Bind(R.id.settings_ll_logout) LinearLayout mLLLogout;
    @Bind(R.id.settings_ll_weixin_login) RelativeLayout mLLPortrait;
    @Bind(R.id.settings_v_ask_doctor_line) View mVAskDoctorLine;
    @Bind(R.id.settings_ll_assistant_push) LinearLayout mAssistantPush;
    @Bind(R.id.settings_assistant_push_line) View mAssistantPushLine;
    @Bind(R.id.settings_gold_coin_view) View mGoldCoinView;
    @Bind(R.id.settings_gold_coin_num) TextView mGoldCoinNum;
    @Bind(R.id.debug) View mDebugView;
    @Bind(R.id.settings_v_feedback_badge) View mBadge;
    /**
     * Shows and dismisses the progress dialog tagged "waiting" in toggleAssistantPush.
     */
    private SupportMethods supportMethods;
    /**
     * Application context assigned in onCreate; all preference reads and writes below go through
     * it.
     */
    private Context context;
    private LocalBroadcastManager broadcastManager;
    /**
     * Created on first use by startSHealthSync or disableSHealthSync, then reused so that
     * disconnect acts on the same instance that was started.
     */
    SHealthUtils sHealthUtils;

    /**
     * Registered in onResume and unregistered in onStop, so it refreshes user info only while the
     * screen is visible.
     */
    BroadcastReceiver loginSucceedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUserInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActionBarController().setTitle(R.string.setting);
        this.getActionBarController().showBackButton();

        // Fills the @Bind fields; every field use below depends on this call having run first.
        ButterKnife.bind(this);

        // Obtained from the application context, so onResume and onStop register and unregister on
        // the same instance.
        this.broadcastManager = LocalBroadcastManager.getInstance(GarsavioApp.getAppContext());
        this.supportMethods = new SupportMethods(this);
        this.context = GarsavioApp.getAppContext();

        // pedometer & competition
        setSwitchImage(mIVPedometerNotify, PreferenceUtils.get(context, PEDOMETER_NOTIFY_KEY, true));
        setSwitchImage(mIVCompetitionNotify, PreferenceUtils.get(context, COMPETITION_NOTIFY_KEY, true));
        setSwitchImage(mIvAssistantToggle, PreferenceUtils.get(context, ASSISTANT_PUSH_KEY, true));
        // This switch shows whether BroadcastManager has audience 4, not a stored preference.
        setSwitchImage(mIvNotificationWidget, BroadcastManager.getInstance().hasAudience(4));

        // 腾讯健康
        final boolean isQHealthNotifyOn = PreferenceUtils.get(context, "health_center", false);
        setSwitchImage(mIVQHealthNotify, isQHealthNotifyOn);

        // samsung health
        final boolean isSHealthNotifyOn = SHealthUtils.isConnectionEnabled(this);
        setSwitchImage(mIVSHealthNotify, isSHealthNotifyOn);
        // Draws the logged-in or logged-out state and, when logged in, starts the gold coin
        // request.
        updateUserInfo();

        // 未读的反馈数
        loadFeedbackHistory();

        // The debug entry is made visible and clickable only when the flag is set; otherwise it
        // keeps its layout visibility.
        if (ModelUtil.isFeatureEnabled) {
            mDebugView.setVisibility(View.VISIBLE);
            mDebugView.setOnClickListener(v -> gotoTestActivity());
        }
    }

    private void gotoTestActivity() {

        NV.open(this, TestActivity.class);
    }


    /**
     * Shown only for a logged-in user; updateUserInfo calls this first on every refresh.
     */
    private void updateAskDoctorLine() {
        if (!User.getInstance().isLoggedIn()) {
            mVAskDoctorLine.setVisibility(View.GONE);
        } else {
            mVAskDoctorLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUserInfo();

        // 反馈未读数
        int badgeCount = PreferenceUtils.get(context, "badge_count", 0);
        // Uses the count stored under "badge_count". The same view is mBadge, which
        // loadFeedbackHistory also sets, so whichever update finishes last decides visibility.
        findViewById(R.id.settings_v_feedback_badge).setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);


        // Unregistering first keeps a second onResume without an onStop from registering the
        // receiver twice; unregistering a receiver that is not registered does nothing.
        broadcastManager.unregisterReceiver(loginSucceedReceiver);
        broadcastManager.registerReceiver(loginSucceedReceiver,
                new IntentFilter("login_succeed"));

    }

    @Override
    protected void onStop() {
        super.onStop();
        // A login that finishes while the screen is stopped is not received, but the
        // updateUserInfo call in the next onResume shows it.
        broadcastManager.unregisterReceiver(loginSucceedReceiver);
    }

    /**
     * Each refresh method repeats one read from onCreate and redraws a single switch from its
     * current source.
     */
    private void refreshPedometerNotify() {
        setSwitchImage(mIVPedometerNotify, PreferenceUtils.get(context, PEDOMETER_NOTIFY_KEY, true));
    }

    private void refreshCompetitionNotify() {
        setSwitchImage(mIVCompetitionNotify, PreferenceUtils.get(context, COMPETITION_NOTIFY_KEY, true));
    }


    private void refreshAssistantToggle() {
        setSwitchImage(mIvAssistantToggle, PreferenceUtils.get(context, ASSISTANT_PUSH_KEY, true));
    }

    private void refreshNotificationWidget() {
        setSwitchImage(mIvNotificationWidget, BroadcastManager.getInstance().hasAudience(4));
    }

    private void refreshQHealthNotify() {
        final boolean isQHealthNotifyOn = PreferenceUtils.get(context, "health_center", false);
        setSwitchImage(mIVQHealthNotify, isQHealthNotifyOn);
    }

    private void refreshSHealthNotify() {
        final boolean isSHealthNotifyOn = SHealthUtils.isConnectionEnabled(this);
        setSwitchImage(mIVSHealthNotify, isSHealthNotifyOn);
    }


    /**
     * Static so the anonymous callbacks can call it; true draws switch_on and false draws
     * switch_off.
     */
    static void setSwitchImage(ImageView imageView, boolean isOn) {
        imageView.setImageResource(isOn ? R.drawable.switch_on : R.drawable.switch_off);
    }

    /**
     * 更新登录用户信息
     */
    public final void updateUserInfo() {
        // 更新问医生入口
        updateAskDoctorLine();

        // 登录用户头像和用户名更新
        User user = User.getInstance();
        if (user.isLoggedIn()) {
            // A null or empty portrait URL falls back to the default portrait drawable.
            if (null != User.getInstance().getPortraitUrl() && !User.getInstance().getPortraitUrl().isEmpty()) {
                mWIVPortrait.loadPortrait(User.getInstance().getPortraitUrl());
            } else {
                mWIVPortrait.setImageResource(R.drawable.tab_portrait);
            }
            mTVNickname.setText(User.getInstance().getNickname());

            mLLLogout.setVisibility(View.VISIBLE);
            mIVLogin.setVisibility(View.GONE);
            // The login container is disabled while logged in and enabled again in the logged-out
            // branch.
            mLLPortrait.setEnabled(false);

            // 后台推送开关
            mAssistantPush.setVisibility(View.VISIBLE);
            mAssistantPushLine.setVisibility(View.VISIBLE);

            // 勋章
            if (!TextUtils.isEmpty(user.getMedal())) {
                mMedal.setVisibility(View.VISIBLE);
                mMedal.setImageResource(MedalUtil.getMedalDrawable(user.getMedal(), MedalUtil.MedalLevel.MIDDLE));
                mMedal.setOnClickListener(v -> gotoMyMedal());
            }

            //gold coin
            final String callUrl = String.format("/gold_coin/get_user_gold_coin/?union_id=%s", User.getInstance().getUnionId());
            final WebOperationScheduler scheduler = new WebOperationScheduler(this);
            final SimpleOperation operation = new SimpleOperation(callUrl, AccountCoin.class, new WebOperation.WebOperationCallback() {
                @Override
                public void onRequestSucceeded(WebOperation operation,
                                          WebOperation.WebOperationRequestResult result) {
                    // An empty result hides the coin view. onRequestFailed leaves it unchanged.
                    if (result != null && result.getData() != null) {
                        final AccountCoin accountCoin = (AccountCoin) result.getData();
                        // Appending "" turns the count into text, for example 12 becomes "12".
                        mGoldCoinNum.setText(accountCoin.gold_coin_count + "");
                        mGoldCoinView.setVisibility(View.VISIBLE);
                    } else {
                        mGoldCoinView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onRequestFailed(WebOperation operation,
                                           Exception exception) {
                }
            });
            // Runs asynchronously; the callback updates the coin views after this method has
            // returned.
            scheduler.execute(operation);


        } else {
            // The logged-out branch hides every logged-in element, including the medal and coin
            // views that the logged-in branch may have shown.
            mWIVPortrait.setImageResource(R.drawable.icon_share_weixin);
            mTVNickname.setText(getString(R.string.weixin_login));

            mLLLogout.setVisibility(View.GONE);
            mIVLogin.setVisibility(View.VISIBLE);
            mLLPortrait.setEnabled(true);

            mAssistantPush.setVisibility(View.GONE);
            mAssistantPushLine.setVisibility(View.GONE);

            mMedal.setVisibility(View.GONE);
            mGoldCoinView.setVisibility(View.GONE);
        }
    }

    /**
     * 前往我的勋章页
     */
    private void gotoMyMedal() {
        NV.open(this, MyMedalActivity.class);
    }

    /**
     * 切换后台推送开关
     *
     * @param view View
     */
    public void toggleAssistantPush(View view) {
        // 设置后台推送开关
        int newState = DeviceSettingManager.getInstance(getApplicationContext()).isAssistantPushOn() ? 0 : 1;
        // Without a network, only a toast is shown; no request is made and the switch stays as it
        // was.
        if (!NetworkControl.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.net_error));
        } else {
            // The "waiting" tag must match the one passed to dismissDialog in both callbacks.
            supportMethods.showDialog(new ProgressDialogFragment().setTitle(getString(R.string.loading)), "waiting");
            DeviceSettingManager.SetAssistantPushOperation setAssistantPush = new DeviceSettingManager.SetAssistantPushOperation(newState, new DeviceSettingManager.EmptyWebOperationCallback(getApplication()) {
                @Override
                public final void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                    // An empty result is routed to onRequestFailed, so the dialog is dismissed on
                    // every outcome.
                    if (result != null && result.getData() != null) {
                        supportMethods.dismissDialog("waiting");
                        DeviceSettingManager settingManager = DeviceSettingManager.getInstance(SettingsActivity.this.getApplicationContext());
                        DeviceSettingManager.GetAssistantPushOperation.AssistantPushInfo pushInfo = (DeviceSettingManager.GetAssistantPushOperation.AssistantPushInfo) result.getData();
                        // 调试输出（结果未使用）
                        new StringBuilder("返回:").append(result.getData());
                        new StringBuilder("返回:").append(pushInfo.toString());
                        // On success, the manager cache, the stored preference and the switch all
                        // take the server's receivePush rather than newState. This keeps all three
                        // equal to the server.
                        if (pushInfo.success) {
                            new StringBuilder("推送开关: ").append(pushInfo.receivePush ? "开" : "关");
                            settingManager.setAssistantPushOn(pushInfo.receivePush);
                            PreferenceUtils.set(SettingsActivity.this.context, "assistant_push", pushInfo.receivePush);
                            // Assumes the clicked view is the switch ImageView; it is redrawn from
                            // the server value.
                            SettingsActivity.setSwitchImage((ImageView) view, pushInfo.receivePush);
                        } else {
                            // When the server refuses, its message is shown and the cache,
                            // preference and switch keep their old values.
                            showToast(pushInfo.errorMsg);
                        }

                    } else {
                        onRequestFailed(operation, null);
                    }

                }

                @Override
                public final void onRequestFailed(WebOperation operation, Exception exception) {
                    // Receives a null exception when called from onRequestSucceeded.
                    super.onRequestFailed(operation, exception);
                    supportMethods.dismissDialog("waiting");
                    showToast(getResources().getString(R.string.net_error));
                }
            });
            WebOperationScheduler scheduler = new WebOperationScheduler(GarsavioApp.getAppContext());
            scheduler.execute(setAssistantPush);

        }
    }

    /**
     * 登录
     *
     * @param view View
     */
    public void gotoLogin(View view) {
        WechatAccountUtils.bindWechat(this);
    }

    /**
     * 用户的开关选项， 开启/关闭 计步/比运动 提醒
     *
     * @param v View
     */
    @ClickResponder(idStr = {"settings_iv_pedometer_notify", "settings_iv_competition_notify"})
    public void toggleSettings(View v) {
        final String key;
        // Identity comparison: any view other than mIVPedometerNotify is treated as the
        // competition switch.
        if (v == mIVPedometerNotify) {
            key = PEDOMETER_NOTIFY_KEY;
        } else {
            key = COMPETITION_NOTIFY_KEY;
        }

        // The same default as onCreate keeps the toggle consistent; for example, no stored value
        // reads as true, so false is written and the switch shows off.
        boolean lastState = PreferenceUtils.get(context, key, true);
        PreferenceUtils.set(context, key, !lastState);
        setSwitchImage((ImageView) v, !lastState);
    }

    @ClickResponder(idStr = "settings_iv_notification_widget")
    public void toggleNotificationWidget(View view) {

        final BroadcastManager manager = BroadcastManager.getInstance();
        // The switch is drawn as the negation of the state read before toggling, without reading
        // BroadcastManager again.
        boolean isOn = manager.hasAudience(4);

        if (isOn) {
            manager.disableAudience(4);
        } else {
            manager.enableAudience(4);
        }

        setSwitchImage((ImageView) view, !isOn);
    }

    /**
     * 切换腾讯运动健康开关
     *
     * @param view View
     */
    public void toggleTencentHealth(View view) {
        // The stored "health_center" flag (default false) decides the direction. Turning on needs
        // a network and lights the switch only when the login callback runs. Turning off unbinds
        // and draws the switch off at once. This method does not write the flag.
        if (!PreferenceUtils.get(context, "health_center", false)) {

            boolean isNet = isNetworkAvailable();
            if (isNet) {
                new TencentUploader(this).login(this::setQHealthNotifyOn);

            } else {
                ToastHelper.getInstance().showResource(R.string.load_network_error_msg);
            }

        } else {
            new TencentUploader(this).unbind();
            setSwitchImage(mIVQHealthNotify, false);
        }

    }


    private void setQHealthNotifyOn() {
        setSwitchImage(mIVQHealthNotify, true);
    }


    @ClickResponder(id = R.id.settings_iv_shealth_notify)
    public void toggleSHealthCenter(View view) {
        // When the connection is not enabled, sync starts only from the dialog's OK button;
        // closing the dialog any other way leaves the switch off.
        if (!SHealthUtils.isConnectionEnabled(this)) {

            View dialogView = getLayoutInflater().inflate(R.layout.dialog_s_health, null);
            // The dialog is built on a themed wrapper so it uses cyDialogTheme rather than the
            // activity theme.
            Context context = new ContextThemeWrapper(this, R.style.cyDialogTheme);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(dialogView).create();
            dialogView.findViewById(R.id.shealth_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    dialog.dismiss();
                    startSHealthSync();
                }
            });
            dialog.show();

        } else {
            disableSHealthSync();
        }
    }


    /**
     * The switch is drawn off before disconnecting, and the stored connection flag is then
     * cleared.
     */
    private void disableSHealthSync() {
        setSwitchImage(mIVSHealthNotify, false);
        if (null == sHealthUtils) {
            sHealthUtils = new SHealthUtils(this);
        }
        sHealthUtils.disconnect();
        SHealthUtils.setConnectionEnabled(this, false);
    }

    private void startSHealthSync() {
        if (null == sHealthUtils) {
            sHealthUtils = new SHealthUtils(this);
        }
        // The listener is installed before start() so the callbacks that start() leads to reach
        // it. Only connectSuccess stores the enabled flag; connectFailed redraws the switch but
        // leaves the flag unchanged.
        sHealthUtils.setDataConnectionListener(new SHealthUtils.ServiceConnectionListener() {
            @Override
            public void connectSuccess() {
                setSwitchImage(mIVSHealthNotify, true);
                ToastHelper.getInstance().show("已连接到 /我的运动健康/");
                // 记录 建立链接开关
                SHealthUtils.setConnectionEnabled(SettingsActivity.this, true);
            }

            @Override
            public void requestPermission(Set<String> permissions) {
                // Each requested permission is shown as a separate toast.
                for (String s : permissions) ToastHelper.getInstance().show(s);
            }

            @Override
            public void connectFailed() {
                setSwitchImage(mIVSHealthNotify, false);
                ToastHelper.getInstance().show("无法连接到/我的运动健康 数据更新失败");
            }
        });
        sHealthUtils.start();
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives false, as does a network that is present but not available.
        return networkInfo != null && networkInfo.isAvailable();
    }


    /**
     * 去给应用评分
     *
     * @param view View
     */
    @ClickResponder(idStr = "settings_ll_rate")
    public void gotoRate(View view) {
        MashupAppUtils.rateApp(this);
    }

    /**
     * 跳转新手教程
     *
     * @param view view
     */
    @ClickResponder(idStr = "settings_ll_intro")
    public void gotoIntro(View view) {
        // Passes the extra "k1" with the value false to IntroActivity.
        NV.open(this, IntroActivity.class, "k1", false);
    }

    /**
     * 意见反馈
     *
     * @param view view
     */
    @ClickResponder(idStr = "settings_ll_feedback")
    public void gotoFeedBack(View view) {
        NV.open(this, FeedbackSelectionActivity.class);
    }

    /**
     * 版本升级
     *
     * @param view view
     */
    public void gotoUpgrade(View view) {
        UpdateUtils.checkUpdate(this, false, true);
    }

    /**
     * 关于
     *
     * @param view view
     */
    @ClickResponder(idStr = "settings_ll_about")
    public void gotoAbout(View view) {
        NV.open(this, AboutActivity.class);
    }

    /**
     * 注销
     *
     * @param view view
     */
    @ClickResponder(idStr = "settings_ll_logout")
    public void logout(View view) {
        User.getInstance().logout();
        // Redraws the screen in its logged-out state immediately after the account is cleared.
        updateUserInfo();
    }

    /**
     * 问医生
     *
     * @param view View
     */
    public void gotoAskDoctor(View view) {
        UMengUtils.recordEvent("WebAskDoctor");
        WebDoctorActivity.launch(this);
    }

    /**
     * 下载问诊应用
     *
     * @param view View
     */
    public void gotoDownloadGarsavio(View view) {
        MashupAppUtils.downloadApp(this, getResources().getString(R.string.garsavio_doctor_package_name));
    }

    /**
     * 获取金币最新数目
     *
     * @param unionId 用户id
     */
    private void loadGoldCoin(String unionId) {
        // Sends the same request and handles it the same way as the gold coin block in
        // updateUserInfo, but for the union id passed in.
        final String callUrl = String.format("/gold_coin/get_user_gold_coin/?union_id=%s", unionId);
        final WebOperationScheduler scheduler = new WebOperationScheduler(this);
        final SimpleOperation operation = new SimpleOperation(callUrl, AccountCoin.class, new WebOperation.WebOperationCallback() {
            @Override
            public void onRequestSucceeded(WebOperation operation,
                                      WebOperation.WebOperationRequestResult result) {
                if (result != null && result.getData() != null) {
                    final AccountCoin accountCoin = (AccountCoin) result.getData();
                    mGoldCoinNum.setText(accountCoin.gold_coin_count + "");
                    mGoldCoinView.setVisibility(View.VISIBLE);
                } else {
                    mGoldCoinView.setVisibility(View.GONE);
                }

            }

            // A failed request leaves the coin view as it was.
            @Override
            public void onRequestFailed(WebOperation operation,
                                       Exception exception) {
            }
        });
        scheduler.execute(operation);
    }

    /**
     * 获取反馈记录
     */
    private void loadFeedbackHistory() {
        // 获取未读数
        final WebOperationScheduler scheduler = new WebOperationScheduler(this);
        // Both an empty result and a failed request hide the badge; only a positive user_count
        // shows it.
        final SimpleOperation getFeedbackHistoryOperation = new SimpleOperation("/feedback/history/",
                FeedbackSelectionActivity.FeedbackHistory.class, new WebOperation.WebOperationCallback() {
            @Override
            public void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                if (result != null && result.getData() != null) {
                    FeedbackSelectionActivity.FeedbackHistory history = (FeedbackSelectionActivity.FeedbackHistory) result.getData();
                    updateFeedbackBadge(history.user_count);
                } else {
                    updateFeedbackBadge(0);
                }
            }

            @Override
            public void onRequestFailed(WebOperation operation, Exception exception) {
                updateFeedbackBadge(0);
            }
        });
        scheduler.execute(getFeedbackHistoryOperation);
    }

    /**
     * 更新反馈未读数
     */
    private void updateFeedbackBadge(int userCount) {
        // Any count above zero shows the badge; zero or a negative value hides it.
        if (userCount > 0) {
            mBadge.setVisibility(View.VISIBLE);
        } else {
            mBadge.setVisibility(View.GONE);
        }
    }
}
