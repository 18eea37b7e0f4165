/*
 * Wires the six view fields of PersonHeightFragment to their views in the given source: the ruler,
 * the value label, the back and next buttons, the gender figure and the pointer image.
 * findRequiredView fails with the quoted field description if an id is missing, and castView
 * converts the view to the field's type.
 */
package me.garsavio.Pedometer.person;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class PersonHeightFragment$$ViewBinder<T extends PersonHeightFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mRrvHeightRuler = finder.castView(finder.findRequiredView(source, R.id.person_lo_height_ruler, "field 'mRrvHeightRuler'"), R.id.person_lo_height_ruler, "field 'mRrvHeightRuler'");
        target.mTvHeight = finder.castView(finder.findRequiredView(source, R.id.person_tv_height_value, "field 'mTvHeight'"), R.id.person_tv_height_value, "field 'mTvHeight'");
        // The back and next buttons use the same ids as on the age page, and each fragment binds
        // them from its own layout.
        target.mBUp = finder.castView(finder.findRequiredView(source, R.id.person_b_up_step, "field 'mBUp'"), R.id.person_b_up_step, "field 'mBUp'");
        target.mBOver = finder.castView(finder.findRequiredView(source, R.id.person_b_down_step, "field 'mBOver'"), R.id.person_b_down_step, "field 'mBOver'");
        target.mGenderImage = finder.castView(finder.findRequiredView(source, R.id.person_iv_height_gender, "field 'mGenderImage'"), R.id.person_iv_height_gender, "field 'mGenderImage'");
        target.mIvPointer = finder.castView(finder.findRequiredView(source, R.id.ruler_pointer_vertical, "field 'mIvPointer'"), R.id.ruler_pointer_vertical, "field 'mIvPointer'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field means the fragment stops referring to views from a destroyed layout.
        target.mRrvHeightRuler = null;
        target.mTvHeight = null;
        target.mBUp = null;
        target.mBOver = null;
        target.mGenderImage = null;
        target.mIvPointer = null;
    }
}
