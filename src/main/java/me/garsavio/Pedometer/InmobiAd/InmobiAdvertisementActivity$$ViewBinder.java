/*
 * Binds the inmobi_webview view into the activity's webView field on bind and clears it on unbind;
 * findRequiredView fails when the layout has no view with that id.
 */
package me.garsavio.Pedometer.InmobiAd;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class InmobiAdvertisementActivity$$ViewBinder<T extends InmobiAdvertisementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder fd, final T target, Object source) {
    target.webView = fd.castView(fd.findRequiredView(source, R.id.inmobi_webview, "field 'webView'"), R.id.inmobi_webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
