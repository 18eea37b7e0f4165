/*
 * Wires the four view fields of PersonGenderFragment, two image buttons and two labels, to their
 * views in the given source. findRequiredView fails with the quoted field description if an id is
 * missing, and castView converts the view to the field's type; unbind nulls every field.
 */
package me.garsavio.Pedometer.person;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class PersonGenderFragment$$ViewBinder<T extends PersonGenderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mIbGirl = finder.castView(finder.findRequiredView(source, R.id.person_ib_gender_girl, "field 'mIbGirl'"), R.id.person_ib_gender_girl, "field 'mIbGirl'");
        target.mIbBoy = finder.castView(finder.findRequiredView(source, R.id.person_ib_gender_boy, "field 'mIbBoy'"), R.id.person_ib_gender_boy, "field 'mIbBoy'");
        target.mTvGirl = finder.castView(finder.findRequiredView(source, R.id.person_tv_gender_girl, "field 'mTvGirl'"), R.id.person_tv_gender_girl, "field 'mTvGirl'");
        target.mTvBoy = finder.castView(finder.findRequiredView(source, R.id.person_tv_gender_boy, "field 'mTvBoy'"), R.id.person_tv_gender_boy, "field 'mTvBoy'");
    }

    @Override
    public void unbind(T target) {
        target.mIbGirl = null;
        target.mIbBoy = null;
        target.mTvGirl = null;
        target.mTvBoy = null;
    }
}
