/*
 * Fills NewsActivity's web view and error-text fields from required views found by id in the
 * source and cast to each field's type; unbind sets both back to null so the activity no longer
 * holds them.
 */
package me.garsavio.Assistant.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.Pedometer.Base.PedoWebView;
import me.garsavio.jzn.R;

public class NewsActivity$$ViewBinder<T extends NewsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mWebView = finder.castView(finder.findRequiredView(source, R.id.web_wjv_pager, "field 'mWebView'"), R.id.web_wjv_pager, "field 'mWebView'");
        target.mErrorMsg = finder.castView(finder.findRequiredView(source, R.id.web_tv_error_msg, "field 'mErrorMsg'"), R.id.web_tv_error_msg, "field 'mErrorMsg'");
    }

    @Override
    public void unbind(T target) {
        target.mWebView = null;
        target.mErrorMsg = null;
    }
}
