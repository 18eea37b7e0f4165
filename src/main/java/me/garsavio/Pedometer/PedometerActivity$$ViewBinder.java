/*
 * Wires the main screen's tab bar and guide page into its fields. bind looks up each view by id in
 * the source and casts it into the target's field. unbind sets both fields back to null so that
 * the screen no longer holds the views.
 */
package me.garsavio.Pedometer;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

/**
 * Binds the main screen's tab bar and guide page. The Meizu subclass reuses it through T.
 */
public class PedometerActivity$$ViewBinder<T extends PedometerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.main_tl_tab_bar, "field 'mTlTabBar'");
        target.mTlTabBar = finder.castView(view, R.id.main_tl_tab_bar, "field 'mTlTabBar'");
        // findRequiredView raises an error that carries the quoted field name when the source has
        // no view with this id.
        view = finder.findRequiredView(source, R.id.main_iv_guide_page, "field 'mFlGuidePage'");
        target.mFlGuidePage = finder.castView(view, R.id.main_iv_guide_page, "field 'mFlGuidePage'");
    }

    @Override
    public void unbind(T target) {
        target.mTlTabBar = null;
        target.mFlGuidePage = null;
    }
}
