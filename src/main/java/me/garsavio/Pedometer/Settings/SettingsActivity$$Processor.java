/*
 * Connects the settings screen's layout and click handlers at runtime. layoutResource supplies the
 * settings layout. bindViewsInternal casts the activity to the settings type and attaches one
 * listener to each clickable view. Each listener is a TracedClick, which records the click with
 * NBSEventTrace and then forwards it to an activity method.
 */
package me.garsavio.Pedometer.Settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class SettingsActivity$$Processor<T extends SettingsActivity> extends ActivityProcessor {

  @Override
  protected int layoutResource(Activity activity, Context context) {
    return layoutResId();
  }

  @Override
  protected void bindViewsInternal(Activity activity) {
    // Unchecked cast: an activity that is not a SettingsActivity fails here with
    // ClassCastException.
    T target = (T) activity;
    bindClickListeners(target);
  }

  private static int layoutResId() {
    return R.layout.activity_settings;
  }

  private void bindClickListeners(T target) {
    // Views are looked up by resource-name string, and a null result skips the listener, so a view
    // absent from the layout is tolerated rather than failing.
    View pedometerNotifyView = getView(target, "settings_iv_pedometer_notify", null);
    if (pedometerNotifyView != null) {
      // Both notify switches share toggleSettings, which tells them apart by comparing the clicked
      // view with mIVPedometerNotify.
      pedometerNotifyView.setOnClickListener(new TracedClick(target::toggleSettings));
    }
    View competitionNotifyView = getView(target, "settings_iv_competition_notify", null);
    if (competitionNotifyView != null) {
      competitionNotifyView.setOnClickListener(new TracedClick(target::toggleSettings));
    }
    View notificationWidgetView = getView(target, "settings_iv_notification_widget", null);
    if (notificationWidgetView != null) {
      notificationWidgetView.setOnClickListener(new TracedClick(target::toggleNotificationWidget));
    }
    // Unlike its neighbours, this view is looked up by numeric id rather than by name.
    View sHealthNotifyView = getView(target, R.id.settings_iv_shealth_notify, null);
    if (sHealthNotifyView != null) {
      sHealthNotifyView.setOnClickListener(new TracedClick(target::toggleSHealthCenter));
    }
    View rateView = getView(target, "settings_ll_rate", null);
    if (rateView != null) {
      rateView.setOnClickListener(new TracedClick(target::gotoRate));
    }
    View introView = getView(target, "settings_ll_intro", null);
    if (introView != null) {
      introView.setOnClickListener(new TracedClick(target::gotoIntro));
    }
    View feedbackView = getView(target, "settings_ll_feedback", null);
    if (feedbackView != null) {
      feedbackView.setOnClickListener(new TracedClick(target::gotoFeedBack));
    }
    View aboutView = getView(target, "settings_ll_about", null);
    if (aboutView != null) {
      aboutView.setOnClickListener(new TracedClick(target::gotoAbout));
    }
    View logoutView = getView(target, "settings_ll_logout", null);
    if (logoutView != null) {
      logoutView.setOnClickListener(new TracedClick(target::logout));
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to the activity's handler.
   */
  static class TracedClick implements View.OnClickListener {
    final View.OnClickListener handler;

    TracedClick(View.OnClickListener handler) {
      this.handler = handler;
    }

    @Override
    public void onClick(View view) {
      // The trace is recorded before the handler runs, so a click is recorded even when the
      // handler throws.
      NBSEventTrace.onClickEvent(view);
      handler.onClick(view);
    }
  }
}
