/*
 * Drives the four share-sheet targets of the step counter page (WeChat chat, WeChat timeline,
 * Weibo and QQ), a QQ Zone share built directly with an image, and the share-text editor screen.
 * setUp resets StandInServer, the app's singletons and the WXAPIFactory, Tencent and StatusesAPI
 * recorders, then listens for "share_succeed" broadcasts. shareVia opens the main screen, taps its
 * share button and then one target in the "MainPageShare" dialog; each test then checks what the
 * matching recorder received, the toast and the broadcast. Shared titles are compared with
 * stepsText, built from the same step count the app reads.
 */
package me.garsavio.accounts;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.QZoneSharePlatform;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.TextInputActivity;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.jzn.R;
import standin.server.StandInServer;

import static me.garsavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share dialog's four targets, QQ Zone with an uploaded image, and the share-text editor. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * Set in setUp; used for string lookups, the package manager and shadowOf(app).
     */
    private Application app;
    /**
     * Actions of "share_succeed" broadcasts heard since setUp.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The title every step-page share should carry: the format string filled with today's steps,
     * read after freshProcess so it matches the StepCounterManager the app will build.
     */
    private String stepsText;
    /**
     * A 40x30 bitmap created once per test instance and painted red in each setUp; only the QQ
     * Zone test shares it.
     */
    private final Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        StandInServer.start().reset();
        // Drops the singletons before anything reads them; the receiver below must be registered
        // after this, since it clears LocalBroadcastManager's instance.
        AccountsTest.freshProcess();
        WXAPIFactory.reset();
        Tencent.reset();
        // Empties the recorded Weibo posts, so posts.get(0) in a test is that test's post.
        StatusesAPI.reset();
        app = RuntimeEnvironment.getApplication();
        picture.eraseColor(Color.RED);
        // getInstance here builds a fresh StepCounterManager after freshProcess dropped the old
        // one; the app's share code reads the same instance.
        stepsText = String.format("今天走了%d步", StepCounterManager.getInstance().getTodaySteps());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("share_succeed"));
    }

    /** The counter page's share button opens the share sheet; then a tap on one target. */
    private void shareVia(int button) {
        // A new main screen per call, so a test that shares twice goes through a fresh page and
        // dialog each time.
        PedometerActivity main = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        // The idle after each step runs posted work; the dialog fragment in particular is only
        // added when the main looper runs its transaction.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.stepcounter_btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null, and so a NullPointerException on the next line, if the share button did not show
        // the dialog under this tag.
        GarsavioShareDialog dialog = (GarsavioShareDialog) main.getSupportFragmentManager().findFragmentByTag("MainPageShare");
        dialog.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installQQ() {
        // Only the package name is set; that is what the app's QQ-installed check can see in the
        // package manager.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    private void assertWechatGot(int scene) {
        // The first recorded request, so each test must share once to WeChat after the reset in
        // setUp.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.requests.get(0);
        assertEquals(scene, req.scene);
        assertEquals(stepsText, req.message.title);
        // The step page shares an image, not a link or text, and a thumbnail must come with it.
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertNotNull(req.message.thumbData);
        // Delivers WeChat's answer to WXEntryActivity; the success toast and broadcast come only
        // after it.
        AccountsTest.wechatAnswers(app);
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(heard.contains("share_succeed"));
    }

    @Test
    public void shareToWechatChat() {
        shareVia(R.id.dialog_dau_share_wx);
        assertWechatGot(SendMessageToWX.Req.WXSceneSession);
    }

    @Test
    public void shareToWechatTimeline() {
        shareVia(R.id.dialog_dau_share_wx_timeline);
        assertWechatGot(SendMessageToWX.Req.WXSceneTimeline);
    }

    @Test
    public void shareToWeibo() {
        shareVia(R.id.dialog_dau_share_weibo);
        // The Weibo post goes through StatusesAPI and answers on a listener, so the test waits for
        // the toast that follows.
        waitFor(() -> ShadowToast.shownToastCount() > 0);

        // posts holds pairs; first is the status text, which for this share is the step text
        // alone.
        assertEquals(stepsText, StatusesAPI.posts.get(0).first);
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToQQ() {
        installQQ();
        shareVia(R.id.dialog_dau_share_qq);
        // The QQ share answers asynchronously, so the test waits for the broadcast before reading
        // Tencent.shares.
        waitFor(() -> heard.contains("share_succeed"));

        Pair<String, Bundle> share = Tencent.shares.get(0);
        assertEquals("qq", share.first);
        // Each share is a pair of target name and the Bundle passed to Tencent; req_type 1 is what
        // the step page sends to QQ.
        assertEquals(1, share.second.getInt("req_type"));
        assertEquals(stepsText, share.second.getString("title"));
        assertEquals(app.getString(R.string.app_site), share.second.getString("targetUrl"));
        // imageUrl is a path to a file the app wrote, so it must exist on disk when the share is
        // made.
        assertTrue(new java.io.File(share.second.getString("imageUrl")).exists());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqShareWithoutQQStopsAndAFailedOneSaysSo() {
        // QQ is not installed yet, so the app must toast and stop before calling Tencent.
        shareVia(R.id.dialog_dau_share_qq);
        assertEquals("您没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(Tencent.shares.isEmpty());

        installQQ();
        // failNextShare makes only the next share fail, with error code -6; the second tap must
        // then show the failure toast.
        Tencent.failNextShare(new UiError(-6, "failed", null));
        shareVia(R.id.dialog_dau_share_qq);
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed share sends no success broadcast.
        assertFalse(heard.contains("share_succeed"));
    }

    @Test
    public void qzoneShareUploadsTheImageFirst() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // Built and started directly, without the share dialog; the image must be uploaded before
        // the QQ Zone share is made.
        new QZoneSharePlatform(activity, "", "走了8000步", null, picture).startShare();
        waitFor(() -> heard.contains("share_succeed"));

        Bundle params = Tencent.shares.get(0).second;
        assertEquals("qzone", Tencent.shares.get(0).first);
        assertEquals(app.getString(R.string.app_name), params.getString("title"));
        // QQ Zone takes a list of image URLs; the first one is also the link the post opens.
        String url = params.getStringArrayList("imageUrl").get(0);
        assertEquals(url, params.getString("targetUrl"));
        // Reading the URL back proves the upload reached the server and the bytes can be fetched
        // again.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void textEditorReturnsTheEditedText() {
        // The text goes in and comes back under the same extra key, "hp12".
        Intent start = new Intent(app, TextInputActivity.class).putExtra("hp12", "走了8000步");
        ActivityController<TextInputActivity> controller = Robolectric.buildActivity(TextInputActivity.class, start).setup();
        TextInputActivity activity = controller.get();
        EditText text = activity.findViewById(R.id.edit_text);
        // The editor prefixes the text with the app name between # signs and a space; e.g. for an
        // app name of 4 characters the shown text is 4 + 2 + 1 + 7 = 14 long.
        String shown = "#" + app.getString(R.string.app_name) + "# 走了8000步";
        assertEquals(shown, text.getText().toString());
        // The hint counts what is left of 140 characters; with the 14-character example above it
        // reads 126.
        assertEquals("还可以输入" + (140 - shown.length()) + "字", ((TextView) activity.findViewById(R.id.input_hinter)).getText().toString());

        text.setText(shown + "，一起来");
        // The action bar's right button confirms; it must finish the activity with RESULT_OK and
        // the edited text.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_b_right).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(shown + "，一起来", shadowOf(activity).getResultIntent().getStringExtra("hp12"));
    }
}
