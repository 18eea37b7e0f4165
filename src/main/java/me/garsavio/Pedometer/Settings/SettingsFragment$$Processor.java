/*
 * Connects SettingsFragment to its layout and its click handlers. It supplies activity_settings as
 * the layout, attaches a listener to each tappable row that forwards the tap to the matching
 * fragment method, then fills the fragment's package-private view fields. layoutResource and
 * bindViewsInternal override V4FragmentProcessor hooks, and bindViewsInternal casts to T and hands
 * over to bindViews. Listeners are attached first and fields assigned second. When a listener
 * lookup returns null, that row simply gets no handler.
 */
package me.garsavio.Pedometer.Settings;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.g7anno.processor.V4FragmentProcessor;
import me.garsavio.jzn.R;

/**
 * T is bounded by SettingsFragment, so after the cast the code can reach the fragment's fields and
 * click methods with their real types.
 */
public class SettingsFragment$$Processor<T extends SettingsFragment> extends V4FragmentProcessor {

    /**
     * Both arguments are ignored, so every SettingsFragment gets the same layout.
     */
    @Override
    protected int layoutResource(android.support.v4.app.Fragment target, Context context) {
        return getLayoutId();
    }

    private static int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindViewsInternal(android.support.v4.app.Fragment fragment, View view) {
        // T erases to SettingsFragment, so passing any other fragment type fails here with a
        // ClassCastException.
        final T target = (T) fragment;
        bindViews(target, view);
    }

    /**
     * The first pass looks up clickable views, all by id name string except one, and the second
     * pass assigns view fields by numeric R.id.
     */
    private void bindViews(final T target, View view) {

        // bind methods with ids and idStrs
        View assistantToggle = getView(view, "settings_iv_assistant_toggle", null);
        if (assistantToggle != null) {
            assistantToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener reports the click to NBSEventTrace before forwarding it, so
                    // the trace records the tap even if the handler then throws.
                    NBSEventTrace.onClickEvent(v);
                    target.toggleAssistantPush(v);
                }
            });
        }

        // This row's listener stays attached after login; updateUserViews disables the same view,
        // bound below as mLLPortrait, so taps stop reaching gotoLogin.
        View weixinLogin = getView(view, "settings_ll_weixin_login", null);
        if (weixinLogin != null) {
            weixinLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.gotoLogin(v);
                }
            });
        }

        // Both notification switches forward to toggleSettings, which tells them apart by
        // comparing v with the mIVPedometerNotify field set in the second pass; any other view
        // counts as the competition switch.
        View pedometerNotify = getView(view, "settings_iv_pedometer_notify", null);
        if (pedometerNotify != null) {
            pedometerNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.toggleSettings(v);
                }
            });
        }

        View competitionNotify = getView(view, "settings_iv_competition_notify", null);
        if (competitionNotify != null) {
            competitionNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.toggleSettings(v);
                }
            });
        }

        // toggleNotificationWidget reads no preference; it checks BroadcastManager audience 4
        // instead.
        View notificationWidget = getView(view, "settings_iv_notification_widget", null);
        if (notificationWidget != null) {
            notificationWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.toggleNotificationWidget(v);
                }
            });
        }

        View qqHealthNotify = getView(view, "settings_iv_qq_health_notify", null);
        if (qqHealthNotify != null) {
            qqHealthNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.toggleTencentHealth(v);
                }
            });
        }

        // Only this lookup uses the numeric R.id, matching the id form of the @ClickResponder on
        // toggleSHealthCenter.
        View sHealthNotify = getView(view, R.id.settings_iv_shealth_notify, null);
        if (sHealthNotify != null) {
            sHealthNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.toggleSHealthCenter(v);
                }
            });
        }

        View rate = getView(view, "settings_ll_rate", null);
        if (rate != null) {
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.gotoRate(v);
                }
            });
        }

        View intro = getView(view, "settings_ll_intro", null);
        if (intro != null) {
            intro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.gotoIntro(v);
                }
            });
        }

        View feedback = getView(view, "settings_ll_feedback", null);
        if (feedback != null) {
            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.gotoFeedBack(v);
                }
            });
        }

        View upgrade = getView(view, "settings_ll_upgrade", null);
        if (upgrade != null) {
            upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.gotoUpgrade(v);
                }
            });
        }

        View about = getView(view, "settings_ll_about", null);
        if (about != null) {
            about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.gotoAbout(v);
                }
            });
        }

        // The logout row is both a click target here and the mLLLogout field below, whose
        // visibility updateUserViews switches with the login state.
        View logout = getView(view, "settings_ll_logout", null);
        if (logout != null) {
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.logout(v);
                }
            });
        }

        // Likewise the ask-doctor row becomes mLlAskDoctor, which updateAskDoctorVisibility hides
        // for a logged-out user.
        View askDoctor = getView(view, "settings_ll_ask_doctor", null);
        if (askDoctor != null) {
            askDoctor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.gotoAskDoctor(v);
                }
            });
        }

        // This row gets only a listener; no field is bound for it.
        View garsavioDownload = getView(view, "settings_ll_garsavio_download", null);
        if (garsavioDownload != null) {
            garsavioDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    target.gotoDownloadGarsavio(v);
                }
            });
        }


        // bind views
        target.mIVPedometerNotify = getView(view, R.id.settings_iv_pedometer_notify, target.mIVPedometerNotify);
        // Each field type must match the view type in the layout, or a ClassCastException is thrown
        // here. The third argument is the field's current value, where the listener lookups above
        // pass null.
        target.mIVCompetitionNotify = getView(view, R.id.settings_iv_competition_notify, target.mIVCompetitionNotify);
        // The six switch image fields bound here are what setSwitchImage draws on; before binding
        // they are null, and setSwitchImage skips null views.
        target.mIvAssistantToggle = getView(view, R.id.settings_iv_assistant_toggle, target.mIvAssistantToggle);
        target.mIvNotificationWidget = getView(view, R.id.settings_iv_notification_widget, target.mIvNotificationWidget);
        target.mIVQHealthNotify = getView(view, R.id.settings_iv_qq_health_notify, target.mIVQHealthNotify);
        target.mIVSHealthNotify = getView(view, R.id.settings_iv_shealth_notify, target.mIVSHealthNotify);
        // mIVLogin, mWIVPortrait, mTVNickname, mMedal and mLLLogout are the pieces updateUserViews
        // flips between the logged-in and logged-out layouts.
        target.mIVLogin = getView(view, R.id.settings_iv_login, target.mIVLogin);
        target.mWIVPortrait = getView(view, R.id.settings_piv_portrait, target.mWIVPortrait);
        target.mTVNickname = getView(view, R.id.settings_tv_nickname, target.mTVNickname);
        target.mMedal = getView(view, R.id.settings_medal, target.mMedal);
        target.mLLLogout = getView(view, R.id.settings_ll_logout, target.mLLLogout);
        // The field name differs from the id: mLLPortrait holds the settings_ll_weixin_login row.
        target.mLLPortrait = getView(view, R.id.settings_ll_weixin_login, target.mLLPortrait);
        target.mLlAskDoctor = getView(view, R.id.settings_ll_ask_doctor, target.mLlAskDoctor);
        // Divider and container views are kept as plain View, so any view type fits.
        target.mVAskDoctorLine = getView(view, R.id.settings_v_ask_doctor_line, target.mVAskDoctorLine);
        target.mAssistantPush = getView(view, R.id.settings_ll_assistant_push, target.mAssistantPush);
        target.mAssistantPushLine = getView(view, R.id.settings_assistant_push_line, target.mAssistantPushLine);
        // GoldCoinCallback writes to these two fields directly through the fragment.
        target.mGoldCoinView = getView(view, R.id.settings_gold_coin_view, target.mGoldCoinView);
        target.mGoldCoinNum = getView(view, R.id.settings_gold_coin_num, target.mGoldCoinNum);
        // mDebugView gets its listener in SettingsFragment.initView, and only when
        // ModelUtil.isFeatureEnabled.
        target.mDebugView = getView(view, R.id.debug, target.mDebugView);
        // updateBadge toggles mBadge once the feedback-history response arrives.
        target.mBadge = getView(view, R.id.settings_v_feedback_badge, target.mBadge);

    }

}
