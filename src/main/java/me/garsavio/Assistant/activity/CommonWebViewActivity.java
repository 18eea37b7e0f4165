/*
 * Hosts one WebView page: onCreate reads the optional title and the url from the launching intent
 * and gives the view to a WebViewController. That controller then gets the back key and the stop
 * and destroy callbacks, so it must be set in onCreate before any of them run.
 */
package me.garsavio.Assistant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Controler.WebViewController;
import me.garsavio.jzn.R;

/**
 * Shows one web page: extra "url" (required) and, when given, "title" for the bar.
 */
public class CommonWebViewActivity extends PActivity {
    private WebViewController webViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        String title = getIntent().getStringExtra("title");
        // An empty or missing title leaves the activity's default title in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webViewController = new WebViewController((WebView) findViewById(R.id.common_wv_content));
        webViewController.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // When goBack reports false, the default back handling runs and closes the screen; a true
        // result keeps the activity open.
        if (!webViewController.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        webViewController.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewController.onDestroy();
    }
}
