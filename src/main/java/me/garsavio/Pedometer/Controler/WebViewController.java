package me.garsavio.Pedometer.Controler;

import android.annotation.SuppressLint;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Drives a WebView for the app's web pages: JavaScript on, links offered first to the
 * UrlLoadingListener (which returns true when it has handled them), else loaded in place.
 */
public class WebViewController {

    public interface UrlLoadingListener {
        boolean shouldOverrideUrlLoading(String url);
    }

    private final WebView webView;
    private UrlLoadingListener urlLoadingListener;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewController(WebView webView) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return urlLoadingListener != null && urlLoadingListener.shouldOverrideUrlLoading(url);
            }
        });
    }

    public void setUrlLoadingListener(UrlLoadingListener listener) {
        this.urlLoadingListener = listener;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Loads a link of the current page in this same view. */
    public void navigateTo(String url) {
        webView.loadUrl(url);
    }

    /** Goes back in the page history; false when there is none. */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onStop() {
        webView.stopLoading();
    }

    public void onDestroy() {
        webView.destroy();
    }
}
