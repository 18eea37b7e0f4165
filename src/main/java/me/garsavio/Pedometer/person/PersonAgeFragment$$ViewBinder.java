/*
 * Wires the five view fields of PersonAgeFragment to their views in the given source, and clears
 * them again. bind looks up each id with findRequiredView, which fails with the quoted field
 * description if the view is missing, and then casts the view to the field's type.
 */
package me.garsavio.Pedometer.person;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class PersonAgeFragment$$ViewBinder<T extends PersonAgeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mIvAgeGender = finder.castView(finder.findRequiredView(source, R.id.person_iv_age_gender, "field 'mIvAgeGender'"), R.id.person_iv_age_gender, "field 'mIvAgeGender'");
        target.mTvAgeValue = finder.castView(finder.findRequiredView(source, R.id.person_tv_age_value, "field 'mTvAgeValue'"), R.id.person_tv_age_value, "field 'mTvAgeValue'");
        target.mRvAgeList = finder.castView(finder.findRequiredView(source, R.id.person_rv_age_list, "field 'mRvAgeList'"), R.id.person_rv_age_list, "field 'mRvAgeList'");
        target.mBUpStep = finder.castView(finder.findRequiredView(source, R.id.person_b_up_step, "field 'mBUpStep'"), R.id.person_b_up_step, "field 'mBUpStep'");
        target.mBDownStep = finder.castView(finder.findRequiredView(source, R.id.person_b_down_step, "field 'mBDownStep'"), R.id.person_b_down_step, "field 'mBDownStep'");
    }

    @Override
    public void unbind(T target) {
        // Setting every field back to null means the fragment no longer refers to views from a
        // destroyed layout.
        target.mIvAgeGender = null;
        target.mTvAgeValue = null;
        target.mRvAgeList = null;
        target.mBUpStep = null;
        target.mBDownStep = null;
    }
}
