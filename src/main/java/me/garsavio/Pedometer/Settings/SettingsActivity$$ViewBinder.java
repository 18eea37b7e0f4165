/*
 * Fills and clears the settings activity's @Bind fields with ButterKnife. bind looks up each
 * field's view in the source by resource id and assigns it. unbind nulls the same fields so the
 * activity no longer holds references to its views. SettingsActivity.onCreate starts the binding
 * by calling ButterKnife.bind(this), so bind runs before any field is read there.
 */
package me.garsavio.Pedometer.Settings;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Clears every field that bind assigns; after this call, any use of those fields throws
   * NullPointerException until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.mIVPedometerNotify = null;
    target.mIVCompetitionNotify = null;
    target.mIvAssistantToggle = null;
    target.mIvNotificationWidget = null;
    target.mIVQHealthNotify = null;
    target.mIVSHealthNotify = null;
    target.mIVLogin = null;
    target.mWIVPortrait = null;
    target.mTVNickname = null;
    target.mMedal = null;
    target.mLLLogout = null;
    target.mLLPortrait = null;
    target.mVAskDoctorLine = null;
    target.mAssistantPush = null;
    target.mAssistantPushLine = null;
    target.mGoldCoinView = null;
    target.mGoldCoinNum = null;
    target.mDebugView = null;
    target.mBadge = null;
  }

  /**
   * Each lookup uses findRequiredView, so a missing id makes binding fail with an error naming the
   * field in its description string. The lookups run in field order, and a failure stops the ones
   * after it.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // castView converts the found view to the field's declared type (here an ImageView); a view of
    // the wrong type fails with the same field description.
    target.mIVPedometerNotify = finder.castView(finder.findRequiredView(source, R.id.settings_iv_pedometer_notify, "field 'mIVPedometerNotify'"), R.id.settings_iv_pedometer_notify, "field 'mIVPedometerNotify'");
    target.mIVCompetitionNotify = finder.castView(finder.findRequiredView(source, R.id.settings_iv_competition_notify, "field 'mIVCompetitionNotify'"), R.id.settings_iv_competition_notify, "field 'mIVCompetitionNotify'");
    target.mIvAssistantToggle = finder.castView(finder.findRequiredView(source, R.id.settings_iv_assistant_toggle, "field 'mIvAssistantToggle'"), R.id.settings_iv_assistant_toggle, "field 'mIvAssistantToggle'");
    target.mIvNotificationWidget = finder.castView(finder.findRequiredView(source, R.id.settings_iv_notification_widget, "field 'mIvNotificationWidget'"), R.id.settings_iv_notification_widget, "field 'mIvNotificationWidget'");
    target.mIVQHealthNotify = finder.castView(finder.findRequiredView(source, R.id.settings_iv_qq_health_notify, "field 'mIVQHealthNotify'"), R.id.settings_iv_qq_health_notify, "field 'mIVQHealthNotify'");
    target.mIVSHealthNotify = finder.castView(finder.findRequiredView(source, R.id.settings_iv_shealth_notify, "field 'mIVSHealthNotify'"), R.id.settings_iv_shealth_notify, "field 'mIVSHealthNotify'");
    target.mIVLogin = finder.castView(finder.findRequiredView(source, R.id.settings_iv_login, "field 'mIVLogin'"), R.id.settings_iv_login, "field 'mIVLogin'");
    target.mWIVPortrait = finder.castView(finder.findRequiredView(source, R.id.settings_piv_portrait, "field 'mWIVPortrait'"), R.id.settings_piv_portrait, "field 'mWIVPortrait'");
    target.mTVNickname = finder.castView(finder.findRequiredView(source, R.id.settings_tv_nickname, "field 'mTVNickname'"), R.id.settings_tv_nickname, "field 'mTVNickname'");
    target.mMedal = finder.castView(finder.findRequiredView(source, R.id.settings_medal, "field 'mMedal'"), R.id.settings_medal, "field 'mMedal'");
    target.mLLLogout = finder.castView(finder.findRequiredView(source, R.id.settings_ll_logout, "field 'mLLLogout'"), R.id.settings_ll_logout, "field 'mLLLogout'");
    // The field name and the resource id differ here: mLLPortrait is bound to the
    // settings_ll_weixin_login container.
    target.mLLPortrait = finder.castView(finder.findRequiredView(source, R.id.settings_ll_weixin_login, "field 'mLLPortrait'"), R.id.settings_ll_weixin_login, "field 'mLLPortrait'");
    // Fields declared as plain View need no cast, so the found view is assigned directly.
    target.mVAskDoctorLine = finder.findRequiredView(source, R.id.settings_v_ask_doctor_line, "field 'mVAskDoctorLine'");
    target.mAssistantPush = finder.castView(finder.findRequiredView(source, R.id.settings_ll_assistant_push, "field 'mAssistantPush'"), R.id.settings_ll_assistant_push, "field 'mAssistantPush'");
    target.mAssistantPushLine = finder.findRequiredView(source, R.id.settings_assistant_push_line, "field 'mAssistantPushLine'");
    target.mGoldCoinView = finder.findRequiredView(source, R.id.settings_gold_coin_view, "field 'mGoldCoinView'");
    target.mGoldCoinNum = finder.castView(finder.findRequiredView(source, R.id.settings_gold_coin_num, "field 'mGoldCoinNum'"), R.id.settings_gold_coin_num, "field 'mGoldCoinNum'");
    target.mDebugView = finder.findRequiredView(source, R.id.debug, "field 'mDebugView'");
    target.mBadge = finder.findRequiredView(source, R.id.settings_v_feedback_badge, "field 'mBadge'");
  }
}
