/*
 * Assigns the three @Bind fields of PersonTargetFragment from views found by id in its layout, and
 * clears them again in unbind.
 */
package me.garsavio.Pedometer.person;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

  public class PersonTargetFragment$$ViewBinder<T extends PersonTargetFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
      // findRequiredView fails if the id is absent under source, and uses the quoted field
      // description in its message. castView then casts the view to the declared type of the
      // field.
      target.mIvAgeGender = finder.castView(finder.findRequiredView(source, R.id.person_iv_target_gender, "field 'mIvAgeGender'"), R.id.person_iv_target_gender, "field 'mIvAgeGender'");
      target.mBUpStep = finder.castView(finder.findRequiredView(source, R.id.person_b_up_step, "field 'mBUpStep'"), R.id.person_b_up_step, "field 'mBUpStep'");
      target.mBOverStep = finder.castView(finder.findRequiredView(source, R.id.person_b_over_step, "field 'mBOverStep'"), R.id.person_b_over_step, "field 'mBOverStep'");
    }

    @Override
    public void unbind(T target) {
      // PersonTargetFragment reaches this through ButterKnife.unbind in onDestroyView.
      target.mIvAgeGender = null;
      target.mBUpStep = null;
      target.mBOverStep = null;
    }
  }
