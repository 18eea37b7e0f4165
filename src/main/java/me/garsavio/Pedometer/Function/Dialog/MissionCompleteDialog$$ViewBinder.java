/*
 * Binds the mission-complete dialog's logo and screenshot-area views to its fields, and clears
 * both on unbind.
 */
package me.garsavio.Pedometer.Function.Dialog;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class MissionCompleteDialog$$ViewBinder<T extends MissionCompleteDialog>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source)
    {
        // Both lookups skip castView, so each field receives the view exactly as found under its
        // id.
        target.mLogo = finder.findRequiredView(source, R.id.bottom_logo, "field 'mLogo'");
        target.mScreenShot = finder.findRequiredView(source, R.id.screen_shot_area, "field 'mScreenShot'");
    }

    @Override
    public void unbind(T t)
    {
        t.mLogo = null;
        t.mScreenShot = null;
    }

}
