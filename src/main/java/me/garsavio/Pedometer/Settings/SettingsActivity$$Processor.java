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
    // Must name the same layout as @ContentView on SettingsActivity.
    return layoutResId();
  }

  @Override
  protected void bindViewsInternal(Activity activity) {
    T target = (T) activity;
    bindClickListeners(target);
  }

  private static int layoutResId() {
    return R.layout.activity_settings;
  }

  /**
   * A view missing from the layout is skipped without error, so a renamed id leaves its handler
   * unwired.
   */
  private void bindClickListeners(T target) {
    // The lookup uses the id name as a string. These names must match the idStr values in the
    // annotations.
    View pedometerNotifyView = getView(target, "settings_iv_pedometer_notify", null);
    if (pedometerNotifyView != null) {
      pedometerNotifyView.setOnClickListener(new PedometerNotifyClick(this, target));
    }
    View competitionNotifyView = getView(target, "settings_iv_competition_notify", null);
    if (competitionNotifyView != null) {
      competitionNotifyView.setOnClickListener(new CompetitionNotifyClick(this, target));
    }
    View notificationWidgetView = getView(target, "settings_iv_notification_widget", null);
    if (notificationWidgetView != null) {
      notificationWidgetView.setOnClickListener(new NotificationWidgetClick(this, target));
    }
    // Looked up by R.id here, matching the id form used in its annotation.
    View sHealthNotifyView = getView(target, R.id.settings_iv_shealth_notify, null);
    if (sHealthNotifyView != null) {
      sHealthNotifyView.setOnClickListener(new SHealthCenterClick(this, target));
    }
    View rateView = getView(target, "settings_ll_rate", null);
    if (rateView != null) {
      rateView.setOnClickListener(new RateClick(this, target));
    }
    View introView = getView(target, "settings_ll_intro", null);
    if (introView != null) {
      introView.setOnClickListener(new IntroClick(this, target));
    }
    View feedbackView = getView(target, "settings_ll_feedback", null);
    if (feedbackView != null) {
      feedbackView.setOnClickListener(new FeedbackClick(this, target));
    }
    View aboutView = getView(target, "settings_ll_about", null);
    if (aboutView != null) {
      aboutView.setOnClickListener(new AboutClick(this, target));
    }
    View logoutView = getView(target, "settings_ll_logout", null);
    if (logoutView != null) {
      logoutView.setOnClickListener(new LogoutClick(this, target));
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to toggleSettings.
   */
  static class PedometerNotifyClick implements View.OnClickListener {
    final SettingsActivity$$Processor processor;
    final SettingsActivity target;

    PedometerNotifyClick(SettingsActivity$$Processor processor, SettingsActivity target) {
      this.processor = processor;
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      target.toggleSettings(view);
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to toggleSettings.
   */
  static class CompetitionNotifyClick implements View.OnClickListener {
    final SettingsActivity$$Processor processor;
    final SettingsActivity target;

    CompetitionNotifyClick(SettingsActivity$$Processor processor, SettingsActivity target) {
      this.processor = processor;
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      target.toggleSettings(view);
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to toggleNotificationWidget.
   */
  static class NotificationWidgetClick implements View.OnClickListener {
    final SettingsActivity$$Processor processor;
    final SettingsActivity target;

    NotificationWidgetClick(SettingsActivity$$Processor processor, SettingsActivity target) {
      this.processor = processor;
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      target.toggleNotificationWidget(view);
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to toggleSHealthCenter.
   */
  static class SHealthCenterClick implements View.OnClickListener {
    final SettingsActivity$$Processor processor;
    final SettingsActivity target;

    SHealthCenterClick(SettingsActivity$$Processor processor, SettingsActivity target) {
      this.processor = processor;
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      target.toggleSHealthCenter(view);
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to gotoRate.
   */
  static class RateClick implements View.OnClickListener {
    final SettingsActivity$$Processor processor;
    final SettingsActivity target;

    RateClick(SettingsActivity$$Processor processor, SettingsActivity target) {
      this.processor = processor;
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      target.gotoRate(view);
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to gotoIntro.
   */
  static class IntroClick implements View.OnClickListener {
    final SettingsActivity$$Processor processor;
    final SettingsActivity target;

    IntroClick(SettingsActivity$$Processor processor, SettingsActivity target) {
      this.processor = processor;
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      target.gotoIntro(view);
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to gotoFeedBack.
   */
  static class FeedbackClick implements View.OnClickListener {
    final SettingsActivity$$Processor processor;
    final SettingsActivity target;

    FeedbackClick(SettingsActivity$$Processor processor, SettingsActivity target) {
      this.processor = processor;
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      target.gotoFeedBack(view);
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to gotoAbout.
   */
  static class AboutClick implements View.OnClickListener {
    final SettingsActivity$$Processor processor;
    final SettingsActivity target;

    AboutClick(SettingsActivity$$Processor processor, SettingsActivity target) {
      this.processor = processor;
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      target.gotoAbout(view);
    }
  }

  /**
   * Records the click with NBSEventTrace, then forwards it to logout.
   */
  static class LogoutClick implements View.OnClickListener {
    final SettingsActivity$$Processor processor;
    final SettingsActivity target;

    LogoutClick(SettingsActivity$$Processor processor, SettingsActivity target) {
      this.processor = processor;
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      target.logout(view);
    }
  }
}
