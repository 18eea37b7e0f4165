/*
 * Binds WebDoctorFragment's layout and views by resource name for V4FragmentProcessor.
 * layoutResource looks up the "fragment_web_doctor" layout id at runtime, and bindViewsInternal
 * fills the three annotated fields through getView. The names must match the fragment's
 * @ContentView and @ViewBinding values, so renaming a resource requires changing both places.
 */
package me.garsavio.Pedometer.webdoctor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import me.garsavio.g7anno.processor.V4FragmentProcessor;

public class WebDoctorFragment$$Processor<T extends WebDoctorFragment> extends V4FragmentProcessor {

    @Override
    protected void bindViewsInternal(Fragment fragment, View rootView) {
        bindViews((T) fragment, rootView);
    }

    @Override
    protected int layoutResource(Fragment fragment, Context context) {
        return resolveLayoutId((T) fragment, context);
    }

    private static int resolveLayoutId(WebDoctorFragment fragment, Context context) {
        // getIdentifier returns 0 when no layout with this name exists in the app's package.
        return fragment.getResources().getIdentifier("fragment_web_doctor", "layout", context.getPackageName());
    }

    private void bindViews(T target, View rootView) {
        // bind views
        target.mWebView = getView( rootView, "web_pwv_view", target.mWebView);
        // getView receives the field's current value along with the id name.
        target.mLlLogoutContainer = getView( rootView, "web_doc_ll_logout_container", target.mLlLogoutContainer);
        target.mTvLogin = getView( rootView, "web_doc_tv_login", target.mTvLogin);

    }
}
