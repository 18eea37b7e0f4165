/*
 * Shows an ad page: a WebView loads the url passed in the intent and the action bar shows the
 * passed title.
 */
package me.garsavio.Pedometer.InmobiAd;

import android.os.Bundle;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.garsavio.Pedometer.Base.HTML5WebView2;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.jzn.R;

/**
 * InMobi广告显示Activity
 */
@ContentView(id = R.layout.activity_inmobi_ads)
public class InmobiAdvertisementActivity extends PActivity {
    @Bind(R.id.inmobi_webview)
    HTML5WebView2 webView;

    @IntentArgs(key = "z5")
    public String url;

    @IntentArgs(key = "z6")
    public String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Both extras are required; if either is null the screen closes without loading anything.
        if (title != null && url != null) {
            getActionBarController().setTitle(title);
            webView.loadUrl(url);
        } else {
            finish();
        }
    }

}
