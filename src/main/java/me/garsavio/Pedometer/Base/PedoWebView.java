/*
 * A WebView that configures itself in every constructor, except in the layout-editor preview.
 * setupWebView sets cache, storage, zoom, file and mixed-content settings. It installs a
 * WebViewClient that reports page finish and load errors to optional listeners and hands .apk
 * links to DownloadUtils, and it registers a JavaScript bridge named HTMLOUT. After each page
 * finishes, the client runs a script that sends the page's HTML back through that bridge to
 * MyJavaScriptInterface.processHTML. configureSettings, setupWebViewClient and
 * setupWebChromeClient repeat parts of this setup as separate methods.
 */
package me.garsavio.Pedometer.Base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.garsavio.Pedometer.utils.DownloadUtils;

public class PedoWebView extends WebView {

    static final String logTag = "DEBUG-WCL: " + PedoWebView.class.getSimpleName();

    public PedoWebView(Context context) {
        super(context);
        // isInEditMode is true in the layout-editor preview, where the settings and clients are
        // skipped.
        if (this.isInEditMode()) return;
        this.setupWebView();
    }

    public PedoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode()) return;
        this.setupWebView();
    }

    @SuppressWarnings("unused")
    public PedoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (this.isInEditMode()) return;
        this.setupWebView();
    }

    @SuppressLint("AddJavascriptInterface")
    private void setupWebView() {
        // clearView runs before any settings change, blanking whatever the view showed.
        clearView();

        WebSettings settings = getSettings();
        // JavaScript must stay enabled for the HTMLOUT script injected in onPageFinished to run.
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired and uses the
        // network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setSaveFormData(true);

        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // getDeclaredMethod searches only the runtime class of settings, so if that class
                // inherits setMixedContentMode instead of declaring it, a NoSuchMethodException is
                // printed and the mode is not changed here.
                Field field = WebSettings.class.getDeclaredField("MIXED_CONTENT_ALWAYS_ALLOW");
                Method method = settings.getClass().getDeclaredMethod("setMixedContentMode", int.class);
                field.setAccessible(true);
                method.setAccessible(true);

                method.invoke(settings, field.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        settings.setPluginState(WebSettings.PluginState.ON);

        // This call runs after the reflective one, so on Lollipop and later the mode left by
        // setupWebView is MIXED_CONTENT_NEVER_ALLOW.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (pageFinishedListener != null) {
                            // The field is copied into a local before the call, so the listener
                            // that was checked is the one invoked.
                            PedoWebView.PageFinishedListener pageFinishedListener = PedoWebView.this.pageFinishedListener;
                            if (pageFinishedListener != null) {
                                pageFinishedListener.onPageFinished();
                            }
                        }

                        final String logTag = PedoWebView.logTag;

                        // Runs after the page-finished listener; the script wraps the html
                        // element's innerHTML in head tags and passes it to processHTML through
                        // the HTMLOUT bridge.
                        PedoWebView.this.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Reject pages whose certificate fails validation.
                        handler.cancel();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        if (receivedErrorListener != null) {
                            receivedErrorListener.onReceivedError();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        final String logTag = PedoWebView.logTag;

                        if (url.endsWith(".apk")) {
                            final String downloadTag = PedoWebView.logTag;
                            DownloadUtils.downloadApk(url);

                            if (PedoWebView.this.startDownloadAppListener != null) {
                                PedoWebView.this.startDownloadAppListener.onStartDownloadApp();
                            }

                            return true;
                        }

                        // Returning false lets the WebView load every other URL itself.
                        return false;
                    }
                }
        );

        setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        final String logTag = PedoWebView.logTag;
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        final String logTag = PedoWebView.logTag;
                    }
                }
        );

        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The bridge name must match window.HTMLOUT in the injected script, or the call in
        // onPageFinished finds no object.
        addJavascriptInterface(new MyJavaScriptInterface(), javascriptInterfaceName);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setSaveFormData(true);

        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field field = WebSettings.class.getDeclaredField("MIXED_CONTENT_ALWAYS_ALLOW");
                Method method = settings.getClass().getDeclaredMethod("setMixedContentMode", int.class);
                field.setAccessible(true);
                method.setAccessible(true);

                method.invoke(settings, field.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        settings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * Installs a client with the same page-finish, SSL, error and .apk handling as the one in
     * setupWebView, replacing whatever client is set.
     */
    private void setupWebViewClient() {
        this.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (pageFinishedListener != null) {
                            PageFinishedListener pageFinishedListener = PedoWebView.this.pageFinishedListener;
                            if (pageFinishedListener != null) {
                                pageFinishedListener.onPageFinished();
                            }
                        }

                        final String logTag = PedoWebView.logTag;

                        PedoWebView.this.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Reject pages whose certificate fails validation.
                        handler.cancel();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        if (receivedErrorListener != null) {
                            receivedErrorListener.onReceivedError();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        final String logTag = PedoWebView.logTag;

                        if (url.endsWith(".apk")) {
                            final String downloadTag = PedoWebView.logTag;
                            DownloadUtils.downloadApk(url);

                            if (PedoWebView.this.startDownloadAppListener != null) {
                                PedoWebView.this.startDownloadAppListener.onStartDownloadApp();
                            }

                            return true;
                        }

                        return false;
                    }
                }
        );
    }

    /**
     * Installs a chrome client whose title and progress callbacks do nothing with their arguments.
     */
    private void setupWebChromeClient() {
        this.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        final String logTag = PedoWebView.logTag;
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        final String logTag = PedoWebView.logTag;
                    }
                }
        );
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Package-private so the anonymous clients can read it; null means nobody is told when a page
     * finishes.
     */
    PageFinishedListener pageFinishedListener;

    public interface PageFinishedListener {
        void onPageFinished();
    }

    public final void setPageFinishedListener(PageFinishedListener listener) {
        this.pageFinishedListener = listener;
    }

    private ReceivedErrorListener receivedErrorListener;

    public interface ReceivedErrorListener {
        void onReceivedError();
    }

    /**
     * One listener at a time: a new one replaces the previous, and null turns error reporting off.
     * It is driven from the four-argument onReceivedError callback.
     */
    public final void setReceivedErrorListener(ReceivedErrorListener listener) {
        this.receivedErrorListener = listener;
    }

    private static final String javascriptInterfaceName = "HTMLOUT";

    class MyJavaScriptInterface {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processHTML(String html) {
            final String logTag = PedoWebView.logTag;
        }
    }

    /**
     * Holds the same script string that onPageFinished loads inline.
     */
    private static final String injectHtmlScript = "javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";

    StartDownloadAppListener startDownloadAppListener;

    public interface StartDownloadAppListener {
        void onStartDownloadApp();
    }

    /**
     * Notified after DownloadUtils.downloadApk has been called for an .apk link; with null the
     * download still starts and nobody is told.
     */
    public final void setStartDownloadAppListener(StartDownloadAppListener listener) {
        this.startDownloadAppListener = listener;
    }

}
