/*
 * Runs the launch screen: a preinstalled build may first ask the user to confirm, then the app's
 * services start and the next screen is chosen. When the learned flag is unset, the screen goes
 * straight to the intro and reports device details. Otherwise, after a 100 ms delay, it shows an
 * ad image cached in default shared preferences or fetched over the network, each with a skip view
 * and a countdown that ticks once a second. The handler, countdownTask, countdownTotal and
 * elapsedSeconds are shared by every ad path, and most exits go through goToNextScreen, which
 * ignores calls once the activity is finishing.
 */
package me.garsavio.cypedometer.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.garsavio.Assistant.utils.ResUtils;
import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Base.network.NetworkHelper;
import me.garsavio.Pedometer.DailyRequest.DailyRequestManager;
import me.garsavio.Pedometer.InmobiAd.GetAdOperation;
import me.garsavio.Pedometer.InmobiAd.InmobiAdData;
import me.garsavio.Pedometer.InmobiAd.InmobiAdvertisementActivity;
import me.garsavio.Pedometer.InmobiAd.PingOperation;
import me.garsavio.Pedometer.InmobiAd.UpdateInmobiAdInfo;
import me.garsavio.Pedometer.Manager.PedometerAdManager;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.Settings.IntroActivity;
import me.garsavio.Pedometer.Settings.TencentUploader;
import me.garsavio.Pedometer.Upgrade.ProgramUpdateManager;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.advertisements.AdvertisementActivity;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.GarsavioApp.CountlyUtil;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.base.os.DeviceUtility;
import me.garsavio.base.utils.NetUtils;
import me.garsavio.cypedometer.PedometerApp;
import me.garsavio.cypedometer.R;
import me.garsavio.cypedometer.networks.DailyInfo;

import thirdparty.sdk.core.ActivityHelper;
import thirdparty.sdk.core.KeyHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends PActivity {
    /**
     * Delay in milliseconds between initApp and showFirstAd on the ad path.
     */
    private static final int startDelay = 100;
    /**
     * Preference flag that goToNextScreen sets the first time it leaves this screen; while false,
     * startup skips ads and the next screen is the intro.
     */
    private static final String learnedPrefsKey = "app_learned_prefs";
    /**
     * Preference flag set only when the user ticks the box in the preinstall dialog; once true,
     * the dialog no longer appears.
     */
    private static final String preinstallKey = "me.garsavio.Pedometer.preinstall";

    private Context appContext;

    /**
     * Default shared preferences; showFirstAd reads the cached ad's presence flag, image URL and
     * time from here.
     */
    SharedPreferences prefs;
    ImageView firstLogoView;
    ImageView webImageView;
    TextView skipCountText;
    View skipView;

    /**
     * Held only so onDestroy can unsubscribe it.
     */
    private Subscription preloadSubscription;

    /**
     * Assigned in initApp and unsubscribed in onDestroy.
     */
    private Subscription initSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActivityHelper is attached before the layout is set.
        ActivityHelper.attach(this);

        setContentView(R.layout.activity_welcome);
        firstLogoView = (ImageView) findViewById(R.id.welcome_iv_first_logo);
        webImageView = (ImageView) findViewById(R.id.welcome_iv_web_image);
        skipCountText = (TextView) findViewById(R.id.welcome_tv);
        skipView = findViewById(R.id.welcome_tv_skip);

        appContext = getApplicationContext();
        // prefs must be loaded before the ad path runs, because showFirstAd reads it without a
        // null check.
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        showFirstLogo();
        // Every startup path begins here: either the dialog, whose buttons decide, or initApp
        // directly.
        maybeShowPreinstallDialog();
    }

    @Override
    protected void onDestroy() {
        // The subscriptions are null if initApp never ran, for example when the dialog was
        // declined, so each is checked before unsubscribing.
        if (preloadSubscription != null) {
            preloadSubscription.unsubscribe();
        }
        if (initSubscription != null) {
            initSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void doNothing() {
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    private void showFirstLogo() {
        // The is_first_release boolean resource decides, once at creation, whether the launch logo
        // is shown.
        if (getResources().getBoolean(R.bool.is_first_release)) {
            firstLogoView.setVisibility(View.VISIBLE);
        } else {
            firstLogoView.setVisibility(View.GONE);
        }
    }

    private void maybeShowPreinstallDialog() {

        // The dialog appears only when the build's is_preinstalled resource is true and the user
        // has not ticked the box before; in every other case setup starts at once.
        if (getResources().getBoolean(R.bool.is_preinstalled) && !PreferenceUtils.get(appContext, preinstallKey, false)) {
            LinearLayout linearLayout = new LinearLayout(this);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText("不再提示");
            checkBox.setTextColor(getResources().getColor(android.R.color.white));
            // The checkbox fills the width and is indented by the margin20 dimension inside the
            // dialog's custom view.
            LinearLayout.LayoutParams x = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            x.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin20);
            checkBox.setLayoutParams(x);
            linearLayout.addView(checkBox);

            // The positive button starts the app, optionally remembering the choice; the negative
            // button and a cancel both finish the activity without any setup.
            new AlertDialog.Builder(this)
                    .setTitle("系统提示")
                    .setMessage(R.string.flow_prompt_msg)
                    .setView(linearLayout)
                    .setPositiveButton("确定", (dialog, which) -> rememberChoice(checkBox))
                    .setNegativeButton("取消", (dialog, which) -> finishActivity())
                    .setOnCancelListener(dialog -> exitActivity())
                    .setCancelable(false)
                    .show();
        } else {
            initApp();
        }
    }

    /**
     * Makes the same check and shows the same dialog as maybeShowPreinstallDialog, falling back to
     * initApp in the same way.
     */
    private void showPreinstallDialog() {

        if (getResources().getBoolean(R.bool.is_preinstalled) && !PreferenceUtils.get(appContext, preinstallKey, false)) {
            LinearLayout linearLayout = new LinearLayout(this);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText("不再提示");
            checkBox.setTextColor(getResources().getColor(android.R.color.white));
            LinearLayout.LayoutParams x = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            x.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin20);
            checkBox.setLayoutParams(x);
            linearLayout.addView(checkBox);

            new AlertDialog.Builder(this)
                    .setTitle("系统提示")
                    .setMessage(R.string.flow_prompt_msg)
                    .setView(linearLayout)
                    .setPositiveButton("确定", (dialog, which) -> rememberChoice(checkBox))
                    .setNegativeButton("取消", (dialog, which) -> finishActivity())
                    .setOnCancelListener(dialog -> exitActivity())
                    .setCancelable(false)
                    .show();
        } else {
            initApp();
        }
    }

    private void rememberChoice(CheckBox checkBox) {
        // The flag is written only when the box is ticked; the app starts either way.
        if (checkBox.isChecked()) {
            PreferenceUtils.set(getApplicationContext(), preinstallKey, true);
        }
        initApp();
    }

    private void finishActivity() {
        finish();
    }

    private void exitActivity() {
        finish();
    }

    /**
     * Starts the app's services, then branches: on the ad path a delayed showFirstAd, otherwise an
     * immediate exit to the next screen.
     */
    final void initApp() {
        NetworkHelper.buildCommonParams(appContext);
        NetworkConfig.getInstance();

        // ===== UMeng =====
        UMConfigure.a(this, getString(R.string.umeng_key), this.getString(R.string.channel));
        UMConfigure.a();
        MobclickAgent.b();

        // The launch Intent's extras, which are null when it carries none, are handed to
        // TencentUploader.
        new TencentUploader(this).saveBackupFromBundle(getIntent().getExtras());

        DailyRequestManager.start(this);

        // Sends a local, in-process broadcast announcing that startup has begun.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("me.garsavio.GarsavioApp.ACTION_APP_INIT"));

        // Only a failure acts here: it leaves the screen even while an ad is counting down, and
        // goToNextScreen's isFinishing guard stops a later exit from opening a second screen.
        UpdateUtils.requestDailyData(getApplicationContext().getApplicationContext(), new UpdateUtils.DailyRequestCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                goToNextScreen();
            }
        });

        // Emits a single null on a new thread and observes it on the main thread with no handler,
        // so it performs no work.
        initSubscription = Observable.just(null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        // With the learned flag set, the ad flow starts after startDelay. Without it, the flow
        // goes straight to goToNextScreen, which then picks the intro.
        if (PreferenceUtils.get(appContext, learnedPrefsKey, false)) {
            // This Handler is created on the UI thread during onCreate, so showFirstAd runs on the
            // main looper.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showFirstAd();
                }
            }, startDelay);
        } else {
            goToNextScreen();
        }
    }

    /**
     * Repeats the service-start steps of initApp without the branch to ads, and returns null as
     * its Void result.
     */
    private Void initServices() {
        NetworkHelper.buildCommonParams(appContext);
        NetworkConfig.getInstance();

        // ===== UMeng =====
        UMConfigure.a(this, getString(R.string.umeng_key), this.getString(R.string.channel));
        UMConfigure.a();
        MobclickAgent.b();

        new TencentUploader(this).saveBackupFromBundle(getIntent().getExtras());

        DailyRequestManager.start(this);

        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("me.garsavio.GarsavioApp.ACTION_APP_INIT"));

        UpdateUtils.requestDailyData(getApplicationContext().getApplicationContext(), new UpdateUtils.DailyRequestCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                goToNextScreen();
            }
        });

        return null;
    }

    @Override
    protected void onPause() {
        // Drops any pending tick, so the countdown cannot leave the screen while it is paused.
        handler.removeCallbacks(countdownTask);
        super.onPause();
    }

    ////////////////////////////////////////////////////////
    // Update and apply DailyInfo

    private void checkUpdate(Context context) {
        // Performs the same daily-data request as initApp, leaving the screen only on failure.
        UpdateUtils.requestDailyData(context.getApplicationContext(), new UpdateUtils.DailyRequestCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                goToNextScreen();
            }
        });
    }

    private void handleDailyInfo(DailyInfo dailyInfo) {
        // The version and update text from the daily info are handed to ProgramUpdateManager.
        ProgramUpdateManager.getInstance(getApplicationContext()).setNewVersion(dailyInfo.version, dailyInfo.updateInfo);
        List<DailyInfo.AdvertBean> list = dailyInfo.adverts;
        // A non-empty advert list leaves PedometerAdManager's ad flag untouched. A null or empty
        // list clears it.
        if (list != null && !list.isEmpty()) {
            list.get(0);
        } else {
            PedometerAdManager.getInstance().clearHasAd();
        }
    }

    /**
     * The View parameter matches the signature Android requires for a layout onClick handler.
     */
    public void gotoShowAdView(View view) {
        NV.open(WelcomeActivity.this, AdvertisementActivity.class);
        UMengUtils.recordEvent("WelcomeClickAd");
        handler.removeCallbacks(countdownTask);
        // Finishes directly rather than through goToNextScreen, so the isFinishing guard and the
        // image-load cancel there are not applied.
        finish();
    }

    ////////////////////////////////////////////////////////
    // Ad related codes

    private void continueStartup() {
        // Same branch as the end of initApp: the learned flag gives a delayed showFirstAd,
        // otherwise the next screen at once.
        if (PreferenceUtils.get(appContext, learnedPrefsKey, false)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showFirstAd();
                }
            }, startDelay);
        } else {
            goToNextScreen();
        }
    }

    /**
     * Number of ticks after which the countdown leaves. It stays 0 until an ad path sets it, and
     * while it is 0 the ticks only advance elapsedSeconds.
     */
    int countdownTotal;

    private void showFirstAd() {
        // A cached ad needs both the presence flag and a non-empty image URL; if either is
        // missing, the flow falls back to a network ad through showAdOrNext.
        if (prefs.getBoolean("first_ad_is_have_prefs", false)) {
            String imageUrl = prefs.getString("first_ad_image_url_prefs", "");
            if (!imageUrl.isEmpty()) {
                // The cached display time in seconds, defaulting to 0.
                final int i = prefs.getInt("first_ad_time_prefs", 0);
                webImageView.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.VISIBLE);
                // The skip view lets the user leave at any time during the ad.
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToNextScreen();
                    }
                });
                WelcomeActivity.class.getSimpleName();
                Picasso.with(getApplicationContext())
                        .load(imageUrl)
                        .into(webImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                firstLogoView.setVisibility(View.INVISIBLE);
                                // Adding 2 makes the first number shown equal the stored time: a
                                // time of 3 gives a total of 5, shown as 3, 2, 1, 0, and the
                                // screen leaves on the tick that shows 0.
                                countdownTotal = i + 2;
                            }

                            @Override
                            public void onError() {
                                // Without the image the countdown has no length: move on.
                                goToNextScreen();
                            }
                        });
                // Counting starts before the image arrives; until onSuccess sets countdownTotal,
                // the ticks display nothing and cannot exit.
                handler.post(countdownTask);
                UMengUtils.recordEvent("WelcomeShowAd");
                // When there is no network, taps on the ad image are disabled.
                if (!NetUtils.isNetworkAvailable(GarsavioApp.getInstance())) {
                    webImageView.setClickable(false);
                }
            } else {
                showAdOrNext();
            }
        } else {
            showAdOrNext();
        }
    }

    final void showAdOrNext() {
        // The learned flag is checked again here; without it there is no ad request at all.
        if (PreferenceUtils.get(appContext, learnedPrefsKey, false)) {
            GetAdOperation.GetInmobiAdParams params = new GetAdOperation.GetInmobiAdParams();
            // 初始化各个参数
            // device_id
            DeviceUtility du = DeviceUtility.getInstance(this);
            // The device id, locale and carrier name are filled in whatever the network state.
            params.deviceId = du.getDeviceId();

            // locale
            params.locale = Locale.getDefault().toString();

            // 获取运营商信息
            TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            params.carrier = tMgr.getNetworkOperatorName();

            // 获取网络状况
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, connectionType and orientation keep the defaults of
            // GetInmobiAdParams, because both are set only inside this block.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Maps the transport to the request's connection code: Wi-Fi 2, Ethernet 1 and
                // other types 0, while mobile is refined by the telephony subtype below.
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        params.connectionType = 2;
                        break;

                    case ConnectivityManager.TYPE_MOBILE:
                        // Only the IDEN, HSDPA and LTE subtypes get their own codes (3, 4, 5);
                        // every other mobile subtype gets 0.
                        switch (tMgr.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                params.connectionType = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                params.connectionType = 4;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                params.connectionType = 5;
                                break;
                            default:
                                params.connectionType = 0;
                        }
                        break;

                    case ConnectivityManager.TYPE_ETHERNET:
                        params.connectionType = 1;
                        break;

                    default:
                        params.connectionType = 0;
                }

                // 获取设备方向
                WindowManager wm = getWindowManager();
                // Maps the display rotation to the request's orientation code: 0° gives 1, 90°
                // gives 3, 180° gives 2 and 270° gives 4.
                switch (wm.getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        params.orientation = 1;
                        break;

                    case Surface.ROTATION_90:
                        params.orientation = 3;
                        break;

                    case Surface.ROTATION_180:
                        params.orientation = 2;
                        break;

                    case Surface.ROTATION_270:
                        params.orientation = 4;
                        break;

                    default:
                        params.orientation = 1;
                        break;
                }

            }

            // The request carries the WebView user agent, which is built here on the UI thread.
            UpdateInmobiAdInfo.request(this, params, new WebOperation.WebOperationCallback() {
                @Override
                public void onRequestSucceeded(WebOperation webOperation, WebOperation.WebOperationRequestResult result) {

                    InmobiAdData data = (InmobiAdData) result.getData();

                    // A response that fails the field checks below ends the splash at once instead
                    // of showing an ad.
                    if (!hasValidAd(data)) {
                        goToNextScreen();
                        return;
                    }

                    if (!TextUtils.isEmpty(data.toString())) {
                        showInmobiAd(data);
                    }

                    // A total of 7 runs the countdown as 5…0 and leaves about six seconds after it
                    // is posted. If the image loads first, showInmobiAd restarts the countdown
                    // with 5.
                    countdownTotal = 7;

                    handler.post(countdownTask);
                }

                @Override
                public void onRequestFailed(WebOperation webOperation, Exception e) {

                    goToNextScreen();
                }

                // Only the first ad is checked. It needs content, a media URL and event tracking
                // with both a click and a show event, which are the fields showInmobiAd and
                // trackAdEvent read.
                private boolean hasValidAd(InmobiAdData data) {
                    if (data == null) {
                        return false;
                    }

                    if (data.ads == null) {
                        return false;
                    }

                    if (data.ads.size() <= 0
                            || data.ads.get(0).content == null
                            || data.ads.get(0).eventTracking == null
                            || data.ads.get(0).content == null
                            || data.ads.get(0).content.media == null
                            || data.ads.get(0).content.media.url == null
                            || data.ads.get(0).eventTracking.clickEvent == null
                            || data.ads.get(0).eventTracking.showEvent == null) {
                        return false;
                    }

                    return true;
                }
            }, getUserAgent());

        } else {
            goToNextScreen();
        }
    }

    /**
     * Fills the request parameters with the same codes as showAdOrNext, writing into the given
     * params object.
     */
    private void fillAdParams(GetAdOperation.GetInmobiAdParams params) {

        // 初始化各个参数
        // device_id
        DeviceUtility du = DeviceUtility.getInstance(this);
        params.deviceId = du.getDeviceId();

        // locale
        params.locale = Locale.getDefault().toString();

        // 获取运营商信息
        TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        params.carrier = tMgr.getNetworkOperatorName();

        // 获取网络状况
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo != null) {
            switch(networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    params.connectionType = 2;
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                    switch(tMgr.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            params.connectionType = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            params.connectionType = 4;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            params.connectionType = 5;
                            break;
                        default:
                            params.connectionType = 0;
                    }
                    break;

                case ConnectivityManager.TYPE_ETHERNET:
                    params.connectionType = 1;
                    break;

                default:
                    params.connectionType = 0;
            }

            // 获取设备方向
            WindowManager wm = getWindowManager();
            switch(wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    params.orientation = 1;
                    break;

                case Surface.ROTATION_90:
                    params.orientation = 3;
                    break;

                case Surface.ROTATION_180:
                    params.orientation = 2;
                    break;

                case Surface.ROTATION_270:
                    params.orientation = 4;
                    break;

                default:
                    params.orientation = 1;
                    break;
            }

        }
    }

    /**
     * Created with the activity on the main thread, so every tick and goToNextScreen call runs on
     * the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Ticks counted so far; only showInmobiAd resets it to 0.
     */
    int elapsedSeconds = 0;
    /**
     * Each tick schedules the next one a second later, counts, updates the skip label and leaves
     * when the count reaches countdownTotal.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The next tick is scheduled before anything else, so ticking goes on even if the
                // body throws. goToNextScreen's removeCallbacks then clears this same pending
                // tick.
                handler.postDelayed(this, 1000);
                // The first tick only counts, so the first number appears one second after the
                // countdown is posted.
                if (elapsedSeconds <= 0) {
                    elapsedSeconds ++;
                } else {
                    if (elapsedSeconds <= countdownTotal - 1) {
                        // Example with a total of 5: on the tick where elapsedSeconds is 1, it
                        // shows 5 − 1 − 1 = 3 and then increments to 2. Later ticks show 2, 1 and
                        // 0.
                        String displayString = Integer.toString((countdownTotal - 1 - (elapsedSeconds ++)))
                                + "s\n跳过";
                        SpannableString countdownText = new SpannableString(displayString);
                        TextAppearanceSpan countdownSpan = new TextAppearanceSpan(WelcomeActivity.this, R.style.CountNumber);
                        // The CountNumber style covers only the character at index 0.
                        countdownText.setSpan(countdownSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        countdownSpan = new TextAppearanceSpan(WelcomeActivity.this, R.style.TextAppearance_Small);
                        // The smaller text style spans from the first label character to just past
                        // the second, found by indexOf, so the number and the newline are not
                        // included.
                        countdownText.setSpan(countdownSpan, displayString.indexOf("跳"), displayString.indexOf("过") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        skipCountText.setText(countdownText, TextView.BufferType.SPANNABLE);
                    }
                    // The exit check tests for equality, so it fires on the tick that shows 0.
                    if (elapsedSeconds == countdownTotal) {
                        goToNextScreen();
                    }
                }
            } catch (Exception e) {
                // The exception is printed, and the tick scheduled at the top of the method still
                // runs.
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the given image the same way as the cached-ad path in showFirstAd, with a total of i +
     * 2. A failed load leaves the countdown waiting at a total of 0.
     */
    private void showToastWithDuration(String imageUrl, int i) {
        webImageView.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextScreen();
            }
        });
        WelcomeActivity.class.getSimpleName();
        Picasso.with(getApplicationContext())
                .load(imageUrl)
                .into(webImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        firstLogoView.setVisibility(View.INVISIBLE);
                        countdownTotal = i + 2;
                    }

                    @Override
                    public void onError() {
                        // Does nothing
                    }
                });
        handler.post(countdownTask);
        UMengUtils.recordEvent("WelcomeShowAd");
    }


    private void skipToNext() {
        goToNextScreen();
    }


    private void showInmobiAd(final InmobiAdData data) {

        // Unlike the cached path, the logo is hidden before the image loads.
        webImageView.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextScreen();
            }
        });
        firstLogoView.setVisibility(View.INVISIBLE);

        // fit() scales the image to the size of webImageView.
        Picasso
                .with(this)
                .load(data.ads.get(0).content.media.url)
                .fit()
                .into(webImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // A successful load discards the ticks already counted, records a show for
                        // each tracking URL and makes the image clickable.
                        handler.removeCallbacks(countdownTask);
                        trackAdEvent("show", data.ads.get(0).eventTracking);
                        webImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openClickAd(data);
                            }
                        });
                        // The restart with 5 and a count of 0 shows 3, 2, 1, 0 and leaves about
                        // four seconds after the image appears.
                        countdownTotal = 5;
                        elapsedSeconds = 0;
                        handler.post(countdownTask);
                    }

                    @Override
                    public void onError() {
                        goToNextScreen();
                    }

                    private void openClickAd(InmobiAdData data) {
                        // The click is recorded before leaving. Then, after goToNextScreen, the
                        // ad's landing URL and ad info are passed to InmobiAdvertisementActivity
                        // under the keys z5 and z6.
                        trackAdEvent("click", data.ads.get(0).eventTracking);
                        goToNextScreen();
                        NV.open(WelcomeActivity.this, InmobiAdvertisementActivity.class, "z5", data.ads.get(0).content.landingUrl, "z6", data.ads.get(0).adInfo);
                    }
                });

    }

    private void continueToNext() {
        goToNextScreen();
    }

    private void trackAdEvent(String event, InmobiAdData.EventTracking eventUrls) {

        // Any event name other than show, compared case-insensitively, pings the click URLs.
        if (event.equalsIgnoreCase("show")) {

            for (int i = 0; i < eventUrls.showEvent.urls.size(); i++) {
                // Each URL gets its own PingOperation and scheduler, and getUserAgent builds a new
                // WebView for each one.
                PingOperation pingOperation = new PingOperation(this, eventUrls.showEvent.urls.get(i), 0, getUserAgent());

                pingOperation.schedule(new WebOperationScheduler(this));
            }
        } else {
            for (int i = 0; i < eventUrls.clickEvent.urls.size(); i++) {
                PingOperation pingOperation = new PingOperation(this, eventUrls.clickEvent.urls.get(i), 0, getUserAgent());

                pingOperation.schedule(new WebOperationScheduler(this));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is handed to KeyHelper and consumed, so the back key does not close the
        // splash screen.
        KeyHelper.handleKeyDown(this.getApplicationContext(), WelcomeActivity.this, 6);
        return true;
    }

    /**
     * Reached from the skip view, the countdown, ad failures, an ad click and the daily-data
     * failure callback. Only the first call leaves the screen. It removes the countdown and cancels
     * the ad image's load, so neither a pending tick nor a late image can call it again.
     */
    final void goToNextScreen() {
        if (isFinishing()) {
            return;
        }
        NV.open(WelcomeActivity.this, resolveNextActivity());
        handler.removeCallbacks(countdownTask);
        Picasso.with(getApplicationContext()).cancelRequest(webImageView);
        finish();
    }

    /**
     * Returns the main activity when the learned flag is set. Otherwise it sets the flag, so later
     * launches take the ad path, reports device details and returns the intro screen.
     */
    private Class<?> resolveNextActivity() {
        Class<?> clz;
        if (PreferenceUtils.get(appContext, learnedPrefsKey, false)) {
            clz = MeizuUtils.getMainActivityClass();
        } else {
            PreferenceUtils.set(appContext, learnedPrefsKey, true);
            clz = IntroActivity.class;
            Map<String, String> info;
            info = new HashMap<String, String>();
            info.put("build_board", Build.BOARD);
            info.put("build_bootloader", Build.BOOTLOADER);
            info.put("build_brand", Build.BRAND);
            info.put("build_device", Build.DEVICE);
            info.put("build_display", Build.DISPLAY);
            info.put("build_hardware", Build.HARDWARE);
            info.put("build_host", Build.HOST);
            info.put("build_manufacturer", Build.MANUFACTURER);
            info.put("build", Build.ID);
            info.put("build_model", Build.MODEL);
            info.put("build_product", Build.PRODUCT);
            info.put("build_serial", Build.SERIAL);
            info.put("build_type", Build.TYPE);
            info.put("build_version_release", Build.VERSION.RELEASE);
            info.put("build_version_incremental", Build.VERSION.INCREMENTAL);
            info.put("build_tags", Build.TAGS);
            info.put("build_cpu_abi", Build.CPU_ABI);
            info.put("build_cpu_abi2", Build.CPU_ABI2);
            info.put("build_fingerprint", Build.FINGERPRINT);
            info.put("device_id", DeviceUtility.getInstance(this).getDeviceId());
            info.put("wifi_mac", DeviceUtility.getInstance(this).getWifiMac());
            // Recorded as width*height, for example 1080*1920.
            info.put("resolution", ResUtils.getScreenWidth(this) + "*" + ResUtils.getScreenHeight(this));
            info.put("web_agent", getUserAgent());
            info.put("http_agent", PedometerApp.httpAgent);
            // Phone count is looked up only on SDK 14 and later.
            if (Build.VERSION.SDK_INT >= 14) {
                Method m;
                try {
                    // getPhoneCount is called through reflection. If any of the three caught
                    // reflection exceptions occurs, it is printed and the build_phone_count key is
                    // left out.
                    m = TelephonyManager.class.getDeclaredMethod("getPhoneCount");
                    m.setAccessible(true);
                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    info.put("build_phone_count", String.valueOf(((Integer) m.invoke(manager)).intValue()));
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // The whole map is sent as a single Countly event.
            CountlyUtil.getInstance(this).track("Cyp_new_device_info_v2", info);
        }
        return clz;
    }

    /**
     * Builds the same device-detail map as resolveNextActivity under the same keys and sends the
     * same event, without touching the learned flag.
     */
    private void reportDeviceInfo() {
        final String DEVICE_INFO_v2 = "Cyp_new_device_info_v2";
        final String DEVICE_ID = "device_id";
        final String WIFI_MAC = "wifi_mac";
        String BUILD_BOARD = "build_board";
        String BUILD_BOOTLOADER = "build_bootloader";
        String BUILD_BRAND = "build_brand";
        String BUILD_DEVICE = "build_device";
        String BUILD_DISPLAY = "build_display";
        String BUILD_HARDWARE = "build_hardware";
        String BUILD_HOST = "build_host";
        String BUILD_MANUFACTURER = "build_manufacturer";
        String BUILD = "build";
        String BUILD_MODEL = "build_model";
        String BUILD_PRODUCT = "build_product";
        String BUILD_SERIAL = "build_serial";
        final String BUILD_PHONE_COUNT = "build_phone_count";
        String BUILD_TYPE = "build_type";
        String BUILD_RELEASE = "build_version_release";
        String BUILD_INCREMENTAL = "build_version_incremental";
        String BUILD_TAGS = "build_tags";
        String BUILD_CPU_ABI = "build_cpu_abi";
        String BUILD_CPU_ABI2 = "build_cpu_abi2";
        String BUILD_FINGERPRINT = "build_fingerprint";
        String RESOLUTION = "resolution";
        String WEB_AGENT = "web_agent";
        String HTTP_AGENT = "http_agent";

        HashMap<String, String> info;
        info = new HashMap<String, String>();
        info.put(BUILD_BOARD, Build.BOARD);
        info.put(BUILD_BOOTLOADER, Build.BOOTLOADER);
        info.put(BUILD_BRAND, Build.BRAND);
        info.put(BUILD_DEVICE, Build.DEVICE);
        info.put(BUILD_DISPLAY, Build.DISPLAY);
        info.put(BUILD_HARDWARE, Build.HARDWARE);
        info.put(BUILD_HOST, Build.HOST);
        info.put(BUILD_MANUFACTURER, Build.MANUFACTURER);
        info.put(BUILD, Build.ID);
        info.put(BUILD_MODEL, Build.MODEL);
        info.put(BUILD_PRODUCT, Build.PRODUCT);
        info.put(BUILD_SERIAL, Build.SERIAL);
        info.put(BUILD_TYPE, Build.TYPE);
        info.put(BUILD_RELEASE, Build.VERSION.RELEASE);
        info.put(BUILD_INCREMENTAL, Build.VERSION.INCREMENTAL);
        info.put(BUILD_TAGS, Build.TAGS);
        info.put(BUILD_CPU_ABI, Build.CPU_ABI);
        info.put(BUILD_CPU_ABI2, Build.CPU_ABI2);
        info.put(BUILD_FINGERPRINT, Build.FINGERPRINT);
        info.put(DEVICE_ID, DeviceUtility.getInstance(this).getDeviceId());
        info.put(WIFI_MAC, DeviceUtility.getInstance(this).getWifiMac());
        info.put(RESOLUTION, ResUtils.getScreenWidth(this) + "*" + ResUtils.getScreenHeight(this));
        info.put(WEB_AGENT, getUserAgent());
        info.put(HTTP_AGENT, PedometerApp.httpAgent);
        if (Build.VERSION.SDK_INT >= 14) {
            Method m;
            try {
                m = TelephonyManager.class.getDeclaredMethod("getPhoneCount");
                m.setAccessible(true);
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                info.put(BUILD_PHONE_COUNT, String.valueOf(((Integer) m.invoke(manager)).intValue()));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        CountlyUtil.getInstance(this).track(DEVICE_INFO_v2, info);
    }

    final String getUserAgent() {
        // Each call creates a new WebView to read its default user-agent string, so it must run on
        // the UI thread.
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        String webSettingString = webSettings.getUserAgentString();
        return webSettingString;
    }

    private static void logTag() {
        WelcomeActivity.class.getSimpleName();
    }
}
