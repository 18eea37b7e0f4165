/*
 * Shows the settings screen. It draws each toggle's state as a switch image, shows a login block
 * with portrait, nickname, medal and gold coins, plus a feedback badge, and routes each row tap to
 * a handler that flips a preference, runs a web operation or opens another screen. initView sets
 * the six switch images, renders the user block and starts the feedback-history request. onResume
 * renders the user block again, reads badge_count and registers loginReceiver for login_succeed.
 * Web results come back through GoldCoinCallback, FeedbackHistoryCallback and an inline callback
 * in toggleAssistantPush, which write into the bound view fields.
 */
package me.garsavio.Pedometer.Settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.GarsavioDoctor.Dialog.ProgressDialogFragment;
import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Base.PFragment;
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
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;
import me.garsavio.shealth.SHealthUtils;

@ContentView(id = R.layout.activity_settings)
public class SettingsFragment extends PFragment {
    /**
     * These preference keys are always read with a default of true here, so an unset key shows its
     * switch as on.
     */
    public static final String pedometerNotifyKey = "pedometer_notify";
    public static final String competitionNotifyKey = "competition_notify";
    public static final String assistantPushKey = "assistant_push";
    static final String logTag = "DEBUG-WCL: " + SettingsActivity.class.getSimpleName();

    /**
     * The view fields are package-private so SettingsFragment$$Processor can assign them.
     */
    @ViewBinding(id = R.id.settings_iv_pedometer_notify)
    ImageView mIVPedometerNotify;
    @ViewBinding(id = R.id.settings_iv_competition_notify)
    ImageView mIVCompetitionNotify;
    @ViewBinding(id = R.id.settings_iv_assistant_toggle)
    ImageView mIvAssistantToggle;
    @ViewBinding(id = R.id.settings_iv_notification_widget)
    ImageView mIvNotificationWidget;
    @ViewBinding(id = R.id.settings_iv_qq_health_notify)
    ImageView mIVQHealthNotify;
    @ViewBinding(id = R.id.settings_iv_shealth_notify)
    ImageView mIVSHealthNotify;
    @ViewBinding(id = R.id.settings_iv_login)
    ImageView mIVLogin;
    @ViewBinding(id = R.id.settings_piv_portrait)
    PortraitImageView mWIVPortrait;
    @ViewBinding(id = R.id.settings_tv_nickname)
    TextView mTVNickname;
    @ViewBinding(id = R.id.settings_medal)
    ImageView mMedal;
    @ViewBinding(id = R.id.settings_ll_logout)
    LinearLayout mLLLogout;
    @ViewBinding(id = R.id.settings_ll_weixin_login)
    RelativeLayout mLLPortrait;
    @ViewBinding(id = R.id.settings_ll_ask_doctor)
    LinearLayout mLlAskDoctor;
    @ViewBinding(id = R.id.settings_v_ask_doctor_line)
    View mVAskDoctorLine;
    @ViewBinding(id = R.id.settings_ll_assistant_push)
    LinearLayout mAssistantPush;
    @ViewBinding(id = R.id.settings_assistant_push_line)
    View mAssistantPushLine;
    @ViewBinding(id = R.id.settings_gold_coin_view)
    View mGoldCoinView;
    @ViewBinding(id = R.id.settings_gold_coin_num)
    TextView mGoldCoinNum;
    @ViewBinding(id = R.id.debug)
    View mDebugView;
    @ViewBinding(id = R.id.settings_v_feedback_badge)
    View mBadge;
    /**
     * Created lazily by toggleSHealthCenter, disableSHealth and startSHealthSync, then reused, so
     * disconnect acts on the same instance that start connected.
     */
    SHealthUtils sHealthUtils;
    private SupportMethods supportMethods;
    /**
     * Renders the user block again on each login_succeed broadcast, while registered between
     * onResume and onStop.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUserViews();
        }
    };
    private LocalBroadcastManager broadcastManager;
    /**
     * Set in initView to the application context and used for every preference read and write in
     * this class.
     */
    private Context context;

    @Override
    protected void initView(View view) {
        super.initView(view);

        broadcastManager = LocalBroadcastManager.getInstance(GarsavioApp.getAppContext());

        // The cast requires the host activity to be an AppCompatActivity; supportMethods shows and
        // dismisses the progress dialog in toggleAssistantPush.
        supportMethods = new SupportMethods(((AppCompatActivity) getActivity()));

        ButterKnife.bind(getActivity());
        context = GarsavioApp.getAppContext();

        setSwitchImage(mIVPedometerNotify,
                PreferenceUtils.get(context, pedometerNotifyKey, true));
        setSwitchImage(mIVCompetitionNotify,
                PreferenceUtils.get(context, competitionNotifyKey, true));
        setSwitchImage(mIvAssistantToggle,
                PreferenceUtils.get(context, assistantPushKey, true));
        // The widget switch has no preference behind it; its state is whether BroadcastManager has
        // audience 4, the same check that toggleNotificationWidget flips.
        setSwitchImage(mIvNotificationWidget,
                BroadcastManager.getInstance().hasAudience(4));

        // Unlike the keys above, health_center defaults to off.
        boolean qHealthOn = PreferenceUtils.get(context, "health_center", false);
        setSwitchImage(mIVQHealthNotify, qHealthOn);

        // SHealthUtils keeps its own enabled flag, written by startSHealthSync and by both disable
        // paths.
        boolean sHealthOn = SHealthUtils.isConnectionEnabled(getActivity());
        setSwitchImage(mIVSHealthNotify, sHealthOn);

        updateUserViews();

        // Requested once per initView; until the response arrives, onResume's badge uses the
        // badge_count stored by an earlier response.
        loadFeedbackHistory();

        // The debug entry is shown and wired only when this flag is set; otherwise it keeps its
        // layout visibility and gets no listener.
        if (ModelUtil.isFeatureEnabled) {
            mDebugView.setVisibility(View.VISIBLE);
            mDebugView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    openTestPage();
                }
            });
        }

    }

    private void openTestPage() {
        NV.open(this, TestActivity.class);
    }


    /**
     * Does nothing until mVAskDoctorLine is bound; after that, the ask-doctor row and its divider
     * are shown only for a logged-in user.
     */
    private void updateAskDoctorVisibility() {
        if (mVAskDoctorLine != null) {
            if (!User.getInstance().isLoggedIn()) {
                mLlAskDoctor.setVisibility(View.GONE);
                mVAskDoctorLine.setVisibility(View.GONE);
            } else {
                mLlAskDoctor.setVisibility(View.VISIBLE);
                mVAskDoctorLine.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        updateUserViews();
        // Reads the count FeedbackHistoryCallback stored: for example 2 unread shows the badge,
        // while 0 or an unset key hides it.
        int badgeCount = PreferenceUtils.get(context, "badge_count", 0);
        findViewById(R.id.settings_v_feedback_badge).setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
        // Unregistering first means repeated onResume calls without an onStop in between leave
        // loginReceiver registered once, not several times.
        broadcastManager.unregisterReceiver(loginReceiver);
        broadcastManager.registerReceiver(loginReceiver, new IntentFilter("login_succeed"));
    }

    @Override
    public void onStop() {
        super.onStop();
        broadcastManager.unregisterReceiver(loginReceiver);


    }

    /**
     * Each refresh method repeats initView's lookup for a single switch, re-reading its source
     * without touching any other state.
     */
    private void refreshPedometerSwitch() {
        setSwitchImage(mIVPedometerNotify,
                PreferenceUtils.get(context, pedometerNotifyKey, true));
    }

    private void refreshCompetitionSwitch() {
        setSwitchImage(mIVCompetitionNotify,
                PreferenceUtils.get(context, competitionNotifyKey, true));
    }

    private void refreshAssistantSwitch() {
        setSwitchImage(mIvAssistantToggle,
                PreferenceUtils.get(context, assistantPushKey, true));
    }

    private void refreshNotificationWidgetSwitch() {
        setSwitchImage(mIvNotificationWidget,
                BroadcastManager.getInstance().hasAudience(4));
    }

    private void refreshQHealthSwitch() {
        boolean qHealthOn = PreferenceUtils.get(context, "health_center", false);
        setSwitchImage(mIVQHealthNotify, qHealthOn);
    }

    private void refreshSHealthSwitch() {
        boolean sHealthOn = SHealthUtils.isConnectionEnabled(getActivity());
        setSwitchImage(mIVSHealthNotify, sHealthOn);
    }

    /**
     * A null view is ignored, so a call before the fields are bound does nothing; true draws
     * switch_on and false draws switch_off.
     */
    static void setSwitchImage(final ImageView view, final boolean isOn) {
        if (view != null) {
            view.setImageResource(isOn ? R.drawable.switch_on : R.drawable.switch_off);
        }
    }


    /**
     * Draws the user block for the current login state. When logged in, each call also starts a
     * new gold-coin request, and initView, onResume, loginReceiver and logout all call it.
     */
    public final void updateUserViews() {
        updateAskDoctorVisibility();
        final User user = User.getInstance();
        if (user.isLoggedIn()) {
            // A null or empty portrait URL falls back to the tab_portrait drawable.
            if (User.getInstance().getPortraitUrl() != null && !User.getInstance().getPortraitUrl().isEmpty()) {
                mWIVPortrait.loadPortrait(User.getInstance().getPortraitUrl());
            } else {
                mWIVPortrait.setImageResource(R.drawable.tab_portrait);
            }
            mTVNickname.setText(User.getInstance().getNickname());
            mLLLogout.setVisibility(View.VISIBLE);
            mIVLogin.setVisibility(View.GONE);
            // Disabling the login row stops its gotoLogin listener from firing while logged in;
            // the logged-out branch enables it again.
            mLLPortrait.setEnabled(false);
            mAssistantPush.setVisibility(View.VISIBLE);
            mAssistantPushLine.setVisibility(View.VISIBLE);

            // A non-empty medal code picks its drawable through MedalUtil at MedalLevel.MIDDLE and
            // makes the medal open MyMedalActivity when tapped.
            if (!TextUtils.isEmpty(user.getMedal())) {
                // 用户有勋章
                mMedal.setVisibility(View.VISIBLE);
                mMedal.setImageResource(MedalUtil.getMedalDrawable(user.getMedal(), MedalUtil.MedalLevel.MIDDLE));
                mMedal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        openMedalPage();
                    }
                });
            }


            // GoldCoinCallback shows or hides mGoldCoinView when this response arrives; the
            // logged-out branch hides it right away.
            loadGoldCoin(User.getInstance().getUnionId());
        } else {
            mWIVPortrait.setImageResource(R.drawable.icon_share_weixin);
            mTVNickname.setText(getString(R.string.weixin_login));
            mLLLogout.setVisibility(View.GONE);
            mIVLogin.setVisibility(View.VISIBLE);
            mLLPortrait.setEnabled(true);
            mAssistantPush.setVisibility(View.GONE);
            mAssistantPushLine.setVisibility(View.GONE);
            // Hiding the medal and coin views clears whatever an earlier logged-in render showed.
            mMedal.setVisibility(View.GONE);
            mGoldCoinView.setVisibility(View.GONE);
        }
    }

    private void openMedalPage() {
        NV.open(getActivity(), MyMedalActivity.class);
    }

    /**
     * Asks the server to invert the assistant push setting, sending 0 when DeviceSettingManager
     * reports it on and 1 when off. The switch image changes only after a successful response
     * reports receivePush.
     */
    @ClickResponder(idStr = {"settings_iv_assistant_toggle"})
    public void toggleAssistantPush(final View v) {
        //操作，1 接收，0: 不接收。
        int operation = DeviceSettingManager.getInstance(getActivity().getApplicationContext()).isAssistantPushOn() ? 0 : 1;

        // The network check runs before the progress dialog opens, so an offline tap leaves no
        // dialog to dismiss.
        if (!NetworkControl.isNetworkConnected(getActivity())) {
            showToast(getResources().getString(R.string.net_error));
            return;
        }

        // set progress dialog visible
        supportMethods.showDialog(new ProgressDialogFragment().setTitle(getString(R.string.loading)), "waiting");
        // The "waiting" tag passed to showDialog must match the dismissDialog calls in both
        // callback paths.
        DeviceSettingManager.SetAssistantPushOperation webOperation =
                new DeviceSettingManager.SetAssistantPushOperation(operation,
                        new DeviceSettingManager.EmptyWebOperationCallback(getActivity().getApplication()) {

                            @Override
                            public final void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                                // A null result or payload is routed to onRequestFailed with a
                                // null exception, which dismisses the dialog and shows the network
                                // error toast.
                                if (result == null || result.getData() == null) {
                                    onRequestFailed(operation, null);
                                    return;
                                }
                                supportMethods.dismissDialog("waiting");
                                DeviceSettingManager manager = DeviceSettingManager.getInstance(SettingsFragment.this.getActivity().getApplicationContext());
                                DeviceSettingManager.GetAssistantPushOperation.AssistantPushInfo pushInfo = (DeviceSettingManager.GetAssistantPushOperation.AssistantPushInfo) result.getData();

                                // When success is false the stored state is left alone and the
                                // server's errorMsg is shown.
                                if (pushInfo.success) {
                                    // receivePush is written to both DeviceSettingManager and the
                                    // assistant_push preference, so initView's preference read and
                                    // the next toggle's manager read agree.
                                    manager.setAssistantPushOn(pushInfo.receivePush);
                                    PreferenceUtils.set(SettingsFragment.this.context, assistantPushKey, pushInfo.receivePush);
                                    setSwitchImage((ImageView) v, pushInfo.receivePush);
                                } else {
                                    SettingsFragment.this.showToast(pushInfo.errorMsg);
                                }
                            }

                            @Override
                            public final void onRequestFailed(WebOperation operation, Exception exception) {
                                super.onRequestFailed(operation, exception);
                                supportMethods.dismissDialog("waiting");
                                SettingsFragment.this.showToast(SettingsFragment.this.getResources().getString(R.string.net_error));
                            }
                        });
        new WebOperationScheduler(GarsavioApp.getAppContext()).execute(webOperation, new G7HttpRequestCallback[0]);
    }

    @ClickResponder(idStr = {"settings_ll_weixin_login"})
    public void gotoLogin(final View v) {
        WechatAccountUtils.bindWechat(getActivity());
    }

    /**
     * Shared by both notification switches: if v is mIVPedometerNotify the pedometer_notify key is
     * used, otherwise competition_notify. The stored value, default true, is inverted, saved and
     * drawn; for example unset becomes stored false and shows switch_off.
     */
    @ClickResponder(idStr = {"settings_iv_pedometer_notify", "settings_iv_competition_notify"})
    public void toggleSettings(final View v) {
        String prefKey = v == mIVPedometerNotify ? pedometerNotifyKey : competitionNotifyKey;
        boolean current = PreferenceUtils.get(context, prefKey, true);
        PreferenceUtils.set(context, prefKey, !current);
        setSwitchImage((ImageView) v, !current);
    }

    @ClickResponder(idStr = "settings_iv_notification_widget")
    public void toggleNotificationWidget(final View v) {
        BroadcastManager manager = BroadcastManager.getInstance();
        // The new state !on is drawn right after BroadcastManager is switched; no result is
        // awaited.
        boolean on = manager.hasAudience(4);
        if (!on) {
            manager.enableAudience(4);
        } else {
            manager.disableAudience(4);
        }

        setSwitchImage((ImageView) v, !on);
    }

    /**
     * Turning on needs an available network and a successful TencentUploader.login, and the image
     * turns on only in that listener. This method reads health_center but never writes it.
     */
    @ClickResponder(idStr = "settings_iv_qq_health_notify")
    public void toggleTencentHealth(final View v) {
        boolean qqHealthEnabled = PreferenceUtils.get(
                context, "health_center", false);
        if (!qqHealthEnabled) {
            if (isNetworkAvailable()) {
                final TencentUploader tencentUploader = new TencentUploader(getActivity());
                tencentUploader.login(new TencentUploader.LoginSuccessListener() {
                    @Override
                    public void onSuccess() {
                        setQHealthSwitchOn();
                    }
                });

            } else {
                ToastHelper.getInstance().showResource(R.string.load_network_error_msg);
            }
        } else {
            // Turning off unbinds and clears the image at once, without waiting for any result.
            final TencentUploader tencentUploader = new TencentUploader(getActivity());
            tencentUploader.unbind();
            setSwitchImage(mIVQHealthNotify, false);
        }
    }

    private void setQHealthSwitchOn() {
        setSwitchImage(mIVQHealthNotify, true);
    }

    /**
     * Enabling goes through a confirmation dialog; only its shealth_ok button starts syncing, and
     * closing the dialog any other way leaves the switch off.
     */
    @ClickResponder(id = R.id.settings_iv_shealth_notify)
    public void toggleSHealthCenter(final View v) {
        boolean sHealthEnabled = SHealthUtils.isConnectionEnabled(getActivity());
        if (!sHealthEnabled) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_s_health, null);
            // The themed wrapper applies cyDialogTheme to the AlertDialog built from it.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.cyDialogTheme);
            final AlertDialog dialog = new AlertDialog.Builder(wrapper).setView(view).create();
            view.findViewById(R.id.shealth_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    dialog.dismiss();
                    startSHealthSync();
                }
            });
            dialog.show();
        } else {
            // Disabling follows the same steps as disableSHealth: clear the image, disconnect the
            // lazily created SHealthUtils, then store enabled as false.
            setSwitchImage(mIVSHealthNotify, false);
            if (sHealthUtils == null) {
                sHealthUtils = new SHealthUtils(getActivity());
            }
            sHealthUtils.disconnect();
            SHealthUtils.setConnectionEnabled(getActivity(), false);
        }
    }

    /**
     * This checks isAvailable on the active network rather than NetworkControl.isNetworkConnected;
     * no active network counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean available = (networkInfo != null && networkInfo.isAvailable());
        return available;
    }

    @ClickResponder(idStr = {"settings_ll_rate"})
    public void gotoRate(final View v) {
        MashupAppUtils.rateApp(getActivity());
    }

    @ClickResponder(idStr = {"settings_ll_intro"})
    public void gotoIntro(final View v) {
        NV.open(this, IntroActivity.class, "k1", false);
    }

    @ClickResponder(idStr = {"settings_ll_feedback"})
    public void gotoFeedBack(final View v) {
        NV.open(this, FeedbackSelectionActivity.class);
    }

    @ClickResponder(idStr = {"settings_ll_upgrade"})
    public void gotoUpgrade(final View v) {
        UpdateUtils.checkUpdate(getActivity(), false, true);
    }

    @ClickResponder(idStr = {"settings_ll_about"})
    public void gotoAbout(final View v) {
        NV.open(this, AboutActivity.class);
    }

    /**
     * Renders the user block again after logout; the logged-out branch hides the logout, medal,
     * coin and assistant push rows.
     */
    @ClickResponder(idStr = {"settings_ll_logout"})
    public void logout(final View v) {
        User.getInstance().logout();
        updateUserViews();
    }

    private void disableSHealth() {
        setSwitchImage(mIVSHealthNotify, false);
        if (sHealthUtils == null) {
            sHealthUtils = new SHealthUtils(getActivity());
        }
        sHealthUtils.disconnect();
        SHealthUtils.setConnectionEnabled(getActivity(), false);
    }

    /**
     * The listener is attached before start() so a result reported during start is still seen. The
     * enabled flag is set only in onConnectionResult, from the actual outcome.
     */
    private void startSHealthSync() {
        if (sHealthUtils == null) {
            sHealthUtils = new SHealthUtils(getActivity());
        }

        sHealthUtils.setDataConnectionListener(new SHealthUtils.DataConnectionListener() {
            @Override
            public void onConnectionResult(boolean success) {
                setSwitchImage(mIVSHealthNotify, success);
                if (success) {
                    SHealthUtils.setConnectionEnabled(getActivity(), true);
                    showToast("同步成功");
                } else {
                    SHealthUtils.setConnectionEnabled(getActivity(), false);
                    showToast("同步失败，请稍候重试");
                }
            }

            // onNeedCheck(true) only shows an advisory toast and changes no state.
            public void onNeedCheck(boolean need) {
                if (need) {
                    showToast("同步数据取决于之前数据是否已经手动同步到微信");
                }
            }
        });
        sHealthUtils.start();
    }

    @ClickResponder(idStr = "settings_ll_ask_doctor")
    public void gotoAskDoctor(View view) {
        UMengUtils.recordEvent("WebAskDoctor");
        WebDoctorActivity.launch(getActivity());
    }

    @ClickResponder(idStr = "settings_ll_garsavio_download")
    public void gotoDownloadGarsavio(View view) {
        MashupAppUtils.downloadApp(getActivity(), getResources().getString(R.string.garsavio_doctor_package_name));
    }


    private void loadGoldCoin(String openId) {
        // For example, id abc gives /gold_coin/get_user_gold_coin/?union_id=abc; a null id is
        // formatted as the text null.
        String url = String.format("/gold_coin/get_user_gold_coin/?union_id=%s", openId);
        // The response is parsed as AccountCoin and handed to GoldCoinCallback along with this
        // fragment.
        SimpleOperation operation = new SimpleOperation(url, AccountCoin.class, new GoldCoinCallback(this));
        WebOperationScheduler scheduler = new WebOperationScheduler(getActivity());
        scheduler.execute(operation, new G7HttpRequestCallback[0]);
    }

    private void loadFeedbackHistory() {
        // The response is parsed as FeedbackHistory; FeedbackHistoryCallback stores the unread
        // count and then calls updateBadge.
        SimpleOperation operation = new SimpleOperation("/feedback/history/", FeedbackSelectionActivity.FeedbackHistory.class, new FeedbackHistoryCallback(this));
        new WebOperationScheduler(getActivity()).execute(operation, new G7HttpRequestCallback[0]);
    }

    /**
     * Any positive count shows the badge and zero or a negative count hides it, for example 3
     * makes it visible and 0 hides it.
     */
    void updateBadge(int feedbackCount) {
        if (feedbackCount > 0) {
            mBadge.setVisibility(View.VISIBLE);
        } else {
            mBadge.setVisibility(View.GONE);
        }
    }

}
