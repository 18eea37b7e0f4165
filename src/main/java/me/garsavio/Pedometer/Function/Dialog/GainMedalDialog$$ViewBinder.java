/*
 * Binds the medal dialog's text, medal, logo and screenshot-area views to its fields by resource
 * id, and unbind sets all four back to null.
 */
package me.garsavio.Pedometer.Function.Dialog;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class GainMedalDialog$$ViewBinder<T extends GainMedalDialog>
    implements ButterKnife.ViewBinder<T>
{

    /**
     * findRequiredView fails with the quoted field description if an id is absent from the layout.
     * castView converts the found view to the declared type of the field it fills.
     */
    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source)
    {
        target.mText = finder.castView(finder.findRequiredView(source, R.id.mission_complete_text, "field 'mText'"), R.id.mission_complete_text, "field 'mText'");
        target.mMedal = finder.castView(finder.findRequiredView(source, R.id.medal, "field 'mMedal'"), R.id.medal, "field 'mMedal'");
        target.mLogo = finder.findRequiredView(source, R.id.bottom_logo, "field 'mLogo'");
        target.mScreenShot = finder.findRequiredView(source, R.id.screen_shot_area, "field 'mScreenShot'");
    }

    @Override
    public void unbind(T t)
    {
        t.mText = null;
        t.mMedal = null;
        t.mLogo = null;
        t.mScreenShot = null;
    }

}
