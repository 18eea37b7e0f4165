/*
 * Fills the activity's five annotated view fields from the inflated layout and clears them again.
 * bind looks up each view by resource id and casts it to the field's type, and unbind nulls the
 * same fields in the same order.
 */
package me.garsavio.Pedometer.advertisements;

import android.view.View;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

// Generated code from Butter Knife. Do not modify!
public class AdvertisementActivity$$ViewBinder<T extends me.garsavio.Pedometer.advertisements.AdvertisementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines does one field. findRequiredView fails when the id is absent from source,
    // and castView converts the view to the field's declared type. The quoted string only names
    // the field in error messages.
    view = finder.findRequiredView(source, R.id.advertise_pwv_container, "field 'mPwvContainer'");
    target.mPwvContainer = finder.castView(view, R.id.advertise_pwv_container, "field 'mPwvContainer'");

    view = finder.findRequiredView(source, R.id.assistant_ll_back_button, "field 'mLlBackHome'");
    target.mLlBackHome = finder.castView(view, R.id.assistant_ll_back_button, "field 'mLlBackHome'");

    view = finder.findRequiredView(source, R.id.advertise_ll_send_session, "field 'mLlSendSession'");
    target.mLlSendSession = finder.castView(view, R.id.advertise_ll_send_session, "field 'mLlSendSession'");

    view = finder.findRequiredView(source, R.id.advertise_ll_send_timeline, "field 'mLlSendTimeline'");
    target.mLlSendTimeline = finder.castView(view, R.id.advertise_ll_send_timeline, "field 'mLlSendTimeline'");

    view = finder.findRequiredView(source, R.id.advertise_ll_action_bar, "field 'mLlActionBar'");
    target.mLlActionBar = finder.castView(view, R.id.advertise_ll_action_bar, "field 'mLlActionBar'");
  }

  /**
   * Drops the activity's references to the bound views, leaving every field that bind set back at
   * null.
   */
  @Override public void unbind(T target) {
    target.mPwvContainer = null;
    target.mLlBackHome = null;
    target.mLlSendSession = null;
    target.mLlSendTimeline = null;
    target.mLlActionBar = null;
  }
}
