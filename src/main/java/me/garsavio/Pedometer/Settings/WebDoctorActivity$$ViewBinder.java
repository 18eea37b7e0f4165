/*
 * Binds WebDoctorActivity's views for ButterKnife: bind finds each required view by id through the
 * Finder, fails when one is missing, and casts it into mWebView or mErrorMsg; unbind nulls both
 * fields.
 */
package me.garsavio.Pedometer.Settings;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class WebDoctorActivity$$ViewBinder<T extends WebDoctorActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mWebView = finder.castView(finder.findRequiredView(source, R.id.web_wjv_pager, "field 'mWebView'"), R.id.web_wjv_pager, "field 'mWebView'");
        target.mErrorMsg = finder.castView(finder.findRequiredView(source, R.id.web_tv_error_msg, "field 'mErrorMsg'"), R.id.web_tv_error_msg, "field 'mErrorMsg'");
    }

    @Override public void unbind(T target) {
        target.mWebView = null;
        target.mErrorMsg = null;
    }
}
