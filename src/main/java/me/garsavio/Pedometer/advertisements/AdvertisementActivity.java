/*
 * Shows an advertisement page in a web view and sends the user on to the pedometer screen when
 * they leave it. The page comes from a URL passed in the launching intent or, if there is none,
 * from stored preferences. Those preferences also decide whether a back-and-share bar is shown.
 * The share buttons set shareScene and then build a WeChat webpage message from the same
 * preferences. Back steps through the web view's history before leaving, and a started download
 * also leaves for the pedometer screen.
 */
package me.garsavio.Pedometer.advertisements;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import me.garsavio.GarsavioDoctor.Utility.SNSConst;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Base.PedoWebView;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.jzn.R;

public class AdvertisementActivity extends PActivity {
    private final static String TAG = "DEBUG-WCL: " + AdvertisementActivity.class.getSimpleName();

    @Bind(R.id.advertise_pwv_container)
    PedoWebView mPwvContainer;

    @Bind(R.id.assistant_ll_back_button)
    LinearLayout mLlBackHome;
    @Bind(R.id.advertise_ll_send_session)
    LinearLayout mLlSendSession;
    @Bind(R.id.advertise_ll_send_timeline)
    LinearLayout mLlSendTimeline;
    @Bind(R.id.advertise_ll_action_bar)
    LinearLayout mLlActionBar;

    private static final int SHARE_TO_SESSION = 0;
    private static final int SHARE_TO_TIMELINE = 1;
    /**
     * Default shared preferences holding the ad's URL, its full and share flags, and the share
     * title, text and image path. setupAdView and shareAdToWechat both read it, so onCreate must
     * set it before either can run.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // Must come before any use of the annotated views below, which stay null until binding.
        ButterKnife.bind(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getAppContext());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The share and back bar starts hidden. setupAdView shows it when the ad is not full.
        mLlActionBar.setVisibility(View.GONE);

        Intent intent = this.getIntent();
        if (intent != null) {
            // When this extra is present the page loads directly and setupAdView is skipped. The
            // bar therefore stays hidden and no button listeners are set.
            String url = intent.getStringExtra("me.garsavio.pedometer.push_ad_page_url_extra");
            if (url == null) {
                setupAdView();
            } else {
                mPwvContainer.loadUrl(url);
            }
        } else {
            setupAdView();
        }

        // When the web view reports an app download, this activity opens the pedometer screen and
        // finishes.
        mPwvContainer.setStartDownloadAppListener(new PedoWebView.StartDownloadAppListener() {
            @Override
            public void onStartDownloadApp() {
                doNothing();
            }
        });

        // On a download the pedometer screen is started and this activity finished first. The
        // download URL is then handed, with read permission on the URI, to whatever app handles
        // ACTION_VIEW for it.
        mPwvContainer.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                doNothing();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Starts PedometerActivity with a plain intent and finishes this activity; navigateToPedometer
     * does the same step through NV instead.
     */
    final void doNothing() {
        startActivity(new Intent(this, PedometerActivity.class));
        this.finish();
    }

    private void loadPage(String url) {
        mPwvContainer.loadUrl(url);
    }

    private void setupAdView() {
        // When the full flag is true the bar stays hidden and no listeners are set. Example: full
        // false and share true gives back, session and timeline buttons all active; full false and
        // share false shows only back.
        if (prefs.getBoolean("first_ad_is_full_prefs", false)) {
            mLlActionBar.setVisibility(View.GONE);
        } else {
            mLlActionBar.setVisibility(View.VISIBLE);
            mLlBackHome.setOnClickListener(event -> navigateToPedometer());
            if (prefs.getBoolean("first_ad_is_share_prefs", false)) {
                mLlSendSession.setOnClickListener(event -> shareToSession());
                mLlSendTimeline.setOnClickListener(event -> shareToTimeline());
            } else {
                mLlSendSession.setVisibility(View.GONE);
                mLlSendTimeline.setVisibility(View.GONE);
            }
        }
        // The stored ad URL is loaded in every branch.
        mPwvContainer.loadUrl(prefs.getString("first_ad_url_prefs", ""));
    }

    private void navigateToPedometer() {
        NV.open(this, PedometerActivity.class);
        finish();
    }

    /**
     * shareScene must be set before shareAdToWechat reads it.
     */
    private void shareToSession() {
        shareScene = SHARE_TO_SESSION;
        shareAdToWechat();
    }

    private void shareToTimeline() {
        shareScene = SHARE_TO_TIMELINE;
        shareAdToWechat();
    }

    /**
     * Target of the current share, SHARE_TO_SESSION (0) or SHARE_TO_TIMELINE (1). Its default of 0
     * equals SHARE_TO_SESSION.
     */
    int shareScene;

    final void shareAdToWechat() {
        // A new API object is created and registered with the app id on each share.
        IWXAPI api = WXAPIFactory.createWXAPI(GarsavioApp.getAppContext(), SNSConst.WECHAT_APP_ID, true);
        api.registerApp(SNSConst.WECHAT_APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = prefs.getString("first_ad_url_prefs", "");

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = prefs.getString("first_ad_share_title_prefs", "");
        msg.description = prefs.getString("first_ad_share_content_prefs", "");

        String img_url = prefs.getString("first_ad_share_image_url_prefs", "");
        // With no stored image path the method returns here, so no request is sent and no event is
        // recorded. A path that decodes to null uses the launcher icon as the thumbnail instead.
        if (img_url.isEmpty()) {
            return;
        } else {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(img_url);
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            } else {
                msg.setThumbImage(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_launch));
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any value other than SHARE_TO_SESSION picks the timeline scene; the analytics event
        // below uses the same test.
        req.scene = shareScene == SHARE_TO_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
        if (shareScene == SHARE_TO_SESSION) {
            UMengUtils.recordEvent("WelcomeShareAdToWechatTalk");
        } else {
            UMengUtils.recordEvent("WelcomeShareAdToWechatFriends");
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press steps one page back in the web view; only with no history left does it
        // leave for the pedometer screen.
        if (mPwvContainer.canGoBack()) {
            mPwvContainer.goBack();
        } else {
            navigateToPedometer();
        }
    }
}
