/*
 * A WebView that steps back through its history on the back key when there is a page to go back
 * to, and otherwise hands the key to WebView. Its nested MyWebChromeClient supplies a lazily
 * created video poster and loading view, reports page progress to the hosting Activity's window
 * progress bar, and grants geolocation to pages. The client's constructor is private, so only this
 * outer class can create one.
 */
package me.garsavio.Pedometer.Base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import me.garsavio.jzn.R;

public class HTML5WebView2 extends WebView {

    private Context context;
    private MyWebChromeClient webChromeClient;
    private OnMeasureListener measureListener;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private OnMeasureListener getMeasureListener() {
        return this.measureListener;
    }

    private void setMeasureListener(OnMeasureListener measureListener) {
        this.measureListener = measureListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setContext(Context context) {
        this.context = context;
    }

    public HTML5WebView2(Context context) {
        super(context);
        this.context = context;
    }

    public HTML5WebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HTML5WebView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the Activity does not handle back while the WebView
        // still has history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnMeasureListener {
        void onMeasured();
    }

    public static class MyWebChromeClient extends WebChromeClient {

        private Context context;
        private Bitmap defaultVideoPoster;
        private View videoLoadingProgressView;

        /**
         * The Context is kept for resource loading and inflation, and onProgressChanged casts it
         * to Activity, so it must be one.
         */
        private MyWebChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // The poster bitmap is decoded once through the NetworkBench instrumented decoder and
            // cached for later calls.
            if (defaultVideoPoster == null) {
                defaultVideoPoster = NBSBitmapFactoryInstrumentation.decodeResource(this.context.getResources(), R.drawable.default_video_poster);
            }

            return defaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once with a null parent and reused for every video that loads.
            if (videoLoadingProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                videoLoadingProgressView = inflater.inflate(R.layout.view_video_loading_progress, null);
            }
            return videoLoadingProgressView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        // Hook up progress display.
        @Override
        public void onProgressChanged(WebView view, int progress) {
            ((Activity) this.context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants permission to every origin that asks, with retain set to false so the grant
            // is not remembered and the prompt comes again on the next request.
            callback.invoke(origin, true, false);
        }
    }

}
