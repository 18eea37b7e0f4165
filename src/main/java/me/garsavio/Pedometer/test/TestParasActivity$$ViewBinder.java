/*
 * Connects the four views of TestParasActivity's layout to its fields by id. Each view must exist
 * and is cast to its field's type, and unbind nulls the same four fields.
 */
package me.garsavio.Pedometer.test;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class TestParasActivity$$ViewBinder<T extends TestParasActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id throws, with the quoted field name in its message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.test_et_set_step, "field 'mEtSetStep'");
    target.mEtSetStep = finder.castView(view, R.id.test_et_set_step, "field 'mEtSetStep'");
    view = finder.findRequiredView(source, R.id.test_b_set_over, "field 'mBSetOver'");
    target.mBSetOver = finder.castView(view, R.id.test_b_set_over, "field 'mBSetOver'");
    view = finder.findRequiredView(source, R.id.test_b_set_recover, "field 'mBSetRecover'");
    target.mBSetRecover = finder.castView(view, R.id.test_b_set_recover, "field 'mBSetRecover'");
    view = finder.findRequiredView(source, R.id.test_tv_show_uuid, "field 'mTvShowUuid'");
    target.mTvShowUuid = finder.castView(view, R.id.test_tv_show_uuid, "field 'mTvShowUuid'");
  }

  /**
   * This must clear exactly the fields set in bind, so adding a bound view needs a line in both
   * methods.
   */
  @Override public void unbind(T target) {
    target.mEtSetStep = null;
    target.mBSetOver = null;
    target.mBSetRecover = null;
    target.mTvShowUuid = null;
  }
}
