/*
 * Shows one news item in a web view, swapped for a tappable message when the network is missing or
 * loading fails. The id comes from the id query parameter of the intent's data URI, at creation
 * and on each new intent. loadPage builds the detail URL from server address, id and screen width,
 * passes it through buildUrl and loads it. errorState tells a tap whether to open wireless
 * settings or retry, and steers onResume.
 */
package me.garsavio.Assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.net.MalformedURLException;
import java.net.URL;

import me.garsavio.G7Annotation.Utils.LogUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Base.PedoWebView;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.utils.AppUtils;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.jzn.R;

public class NewsActivity extends PActivity {
    private static final String TAG = NewsActivity.class.getSimpleName();

    private static final String APP_TAG = "examplehealthpedometer";

    /**
     * Values of errorState: STATE_LOADING marks the no-network message from onCreate, STATE_ERROR
     * a failed page load.
     */
    private static final int STATE_LOADING = 0;

    private static final int STATE_ERROR = 1;

    /**
     * Starts at 0, equal to STATE_LOADING, so onResume also checks that the error text is visible
     * before treating it as a pending retry.
     */
    int errorState;

    @Bind(R.id.web_wjv_pager)
    PedoWebView mWebView;

    @Bind(R.id.web_tv_error_msg)
    TextView mErrorMsg;

    @IntentArgs(key = "z0")
    protected int mNewsId;

    @IntentArgs(key = "z5")
    protected String mUrl = "";

    @IntentArgs(key = "z6")
    protected String mTitle = "";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {

            // parseInt throws NumberFormatException for a missing or non-numeric id, which is
            // caught and leaves id at 0.
            int id = 0;
            try {
                id = Integer.parseInt(uri.getQueryParameter("id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Only a positive id replaces the current one and reloads; id=0 or id=-3 keeps the
            // page shown.
            if (id > 0) {
                mNewsId = id;
                loadPage();
            }
        }
    }

    private void parseNewsId(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            int id = 0;
            try {
                id = Integer.parseInt(uri.getQueryParameter("id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (id > 0) {
                mNewsId = id;
            }
        }
    }

    /**
     * Starts this activity only for a logged-in user, otherwise shows a toast; the intent has no
     * data URI, so parseNewsId changes nothing.
     */
    private static void startNewsIfLoggedIn(Activity activity) {
        User user = User.getInstance();
        if (user.isLoggedIn()) {
            activity.startActivity(new Intent(activity, NewsActivity.class));
        } else {
            ToastHelper.getInstance().show("用户未登录");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarController().showBackButton();
        getActionBarController().setTitle(R.string.news_title);
        getActionBarController().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setContentView(R.layout.activity_web_events);
        // Binding follows setContentView because the views are found in that layout, and must
        // precede showWebView and loadPage, which use them.
        ButterKnife.bind(this);
        parseNewsId(getIntent());

        showWebView();
        if (AppUtils.isNetworkAvailable()) {
            loadPage();
        } else {
            showError(getResources().getString(R.string.connect_network_error_msg));
            // Marks the no-network case so tapping the message opens wireless settings and
            // onResume retries once the network is back.
            errorState = STATE_LOADING;
        }
    }

    private void setupActionBar() {
        getActionBarController().showBackButton();
        getActionBarController().setTitle(R.string.news_title);
        getActionBarController().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    final void loadPage() {
        PedoWebView webView = mWebView;
        int width = getWindowManager().getDefaultDisplay().getWidth();
        String newsUrl = String.format("%s/webapp/news/%s/detail/?w=%d", NetworkConfig.getInstance().getServerUrl(), mNewsId, width);
        String url = buildUrl(newsUrl);
        webView.loadUrl(url);
        // Both listeners are set again on every call: a finished page shows the web view, a
        // received error shows the load-failure message.
        mWebView.setPageFinishedListener(() -> {
            showWebView();
        });
        mWebView.setReceivedErrorListener(() -> {
            showNetworkError();
        });
    }

    private void showNetworkError() {
        showError(getResources().getString(R.string.load_network_error_msg));
        errorState = STATE_ERROR;
    }

    private void restoreWebView() {
        showWebView();
    }

    final void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mErrorMsg.setVisibility(View.INVISIBLE);
    }

    final void showError(String message) {
        mErrorMsg.setText(message);
        mErrorMsg.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.INVISIBLE);

        mErrorMsg.setOnClickListener(v -> onErrorClicked());
    }

    // 无网络时打开无线设置，加载失败时重新加载
    private void onErrorClicked() {
        if (errorState == STATE_LOADING) {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else {
            loadPage();
        }
    }

    /**
     * A non-empty url without an http or https scheme is replaced whole by server address plus
     * mUrl, e.g. news/5 becomes server + mUrl; the result then gets shared parameters where
     * appendAuthParams applies. Empty input skips both steps.
     */
    private String buildUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // 非 http/https 开头时，改用服务器地址拼接 mUrl
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = NetworkConfig.getInstance().getServerUrl() + mUrl;
            }
            url = appendAuthParams(url);
            LogUtils.debug("webview url: " + url);
        }
        try {
            URL inValidUrl = new URL(url);
            String host = inValidUrl.getHost();
            if (!host.contains(".examplehealth.")) {
                host.contains(".exampledoctor.");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 对指定域名的 url 附加公共参数，否则原样返回
     */
    @NonNull
    private static String appendAuthParams(@NonNull final String url) {
        // Only URLs containing one of the two listed domain strings get the shared query
        // parameters.
        if (!(url.contains("examplehealth.example")) && !(url.contains("exampledoctor.example"))) {
            return url;
        }

        StringBuilder builder;
        if (url.contains("#")) {
            // 对于携带锚点的url，先取锚点之前的部分追加参数
            builder = new StringBuilder(url.substring(0, url.indexOf("#")));
        } else {
            builder = new StringBuilder(url);
        }

        // e.g. a/p?x=1#top becomes a/p?x=1& plus the params plus #top, while a/p becomes a/p? plus
        // the params.
        builder.append(url.contains("?") ? "&" : "?");
        builder.append(NetworkConfig.getInstance().getQueryParams());

        if (url.contains("#")) {
            // 在最后补上 锚点和其后的几块内容
            builder.append(url.substring(url.indexOf("#")));
        }
        return builder.toString();
    }

    private static String getEmptyUrl() {
        return "";
    }

    private String getNewsUrl() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        String newsUrl = String.format("%s/webapp/news/%s/detail/?w=%d", NetworkConfig.getInstance().getServerUrl(), mNewsId, width);
        return appendAuthParams(newsUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries only when the no-network message from onCreate is showing and the network is now
        // up; every other resume reloads the current page.
        if (errorState == STATE_LOADING && mErrorMsg.getVisibility() == View.VISIBLE
                && AppUtils.isNetworkAvailable()) {
            showWebView();
            loadPage();
        } else {
            mWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed and the field cleared before super.onDestroy, so any later use of
        // mWebView would throw NullPointerException.
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        mWebView.stopLoading();
        super.onStop();
    }
}
