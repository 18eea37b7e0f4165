package me.garsavio.start;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.garsavio.TestSupport;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.InmobiAd.InmobiAdvertisementActivity;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.Settings.IntroActivity;
import me.garsavio.Pedometer.advertisements.AdvertisementActivity;
import me.garsavio.cypedometer.activities.WelcomeActivity;
import me.garsavio.jzn.R;
import standin.server.AdRoutes;
import standin.server.NetworkRoutes;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting the app as the manifest does: welcome, then the intro on a first run and the main screen (with a
 * splash ad when there is one) after that; and the intro pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Started in setUp; the ad tests read and change its state, route and log members directly.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        // reset() runs before every test, so each test begins from the server's reset state rather
        // than from what the previous test left.
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Checks that the manifest's launcher intent names WelcomeActivity, then builds that activity
     * with the intent; setup() takes it through create, start and resume, so its start-up work has
     * begun when this returns.
     */
    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    private static Intent waitForNext(Activity activity) {
        // A one-element array carries the intent out of the lambda, because getNextStartedActivity
        // removes the intent it returns, so the polled value is the only copy.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitFor(BooleanSupplier condition) {
        // Every wait in this class goes through this one call, so changing the 200 changes all of
        // them.
        TestSupport.waitFor(200, condition);
    }

    @Test
    public void firstRunOpensTheIntroAndLaterRunsTheMainScreen() {
        Activity welcome = launch();
        // On a first run the welcome screen opens the intro and finishes itself.
        assertEquals(IntroActivity.class.getName(), waitForNext(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // No ad is stored and the ad server has none: the main screen follows the welcome screen.
        Activity again = launch();
        // This second launch runs in the same test, so it sees whatever preferences the first
        // launch stored.
        assertEquals(MeizuUtils.getMainActivityClass().getName(), waitForNext(again).getComponent().getClassName());
    }

    @Test
    public void introPagesLeadToTheMainScreen() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.intro_vp_content);
        View start = intro.findViewById(R.id.intro_iv_start);
        // For pages 1 to 3 the start button is still hidden before each click; a click on the
        // pager moves one page on, and idling the main looper lets the posted page change land
        // before the check.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, start.getVisibility());
            pager.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // After the third click, on the last page, the start button shows and the download box is
        // ticked.
        assertEquals(View.VISIBLE, start.getVisibility());
        assertTrue(((CheckBox) intro.findViewById(R.id.intro_cb_download)).isChecked());
        start.performClick();
        assertEquals(MeizuUtils.getMainActivityClass().getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The ticked box queued the doctor app's download, over Wi-Fi only.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The queued request's id is read back from the preference the app wrote, with -1 as the
        // default when none was stored.
        DownloadManager.Request queued = shadowOf(downloads).getRequest(PreferenceUtils.get(app, "key_GarsavioDoctor_downloadID", -1L));
        assertEquals(app.getString(R.string.download_cydoctor_url), shadowOf(queued).getUri().toString());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(queued).getAllowedNetworkTypes());
    }

    /** A returning user's launch stores the splash ad that the daily request hands out. */
    private void storeSplashAd(String imageUrl) throws Exception {
        // Sets app_learned_prefs, as the returning-user cases all do before launching.
        PreferenceUtils.set(app, "app_learned_prefs", true);
        NetworkRoutes.storeDaily(server, "2.4.4", "", new JSONArray().put(new JSONObject().put("number", 1)
                .put("ad_type", "splash").put("image_url", imageUrl).put("stay_time", 3)
                .put("url", StandInServer.HOST + "/landing")));
        Activity first = launch();
        waitFor(() -> first.isFinishing());
        // Drains every intent the first launch started, so none of them can be taken for one
        // started by the second launch, for example by the assertNull that follows.
        while (shadowOf(first).getNextStartedActivity() != null) {
            // These are the screens the first launch opened.
        }
    }

    @Test
    public void splashAdFromTheDailyRequestCountsDownAndOpensTheAdPage() throws Exception {
        storeSplashAd(StandInServer.HOST + "/media/ad.png");
        Activity welcome = launch();
        // Waits until the countdown text contains an s, then checks that the skip control shows
        // and that no screen has opened yet.
        waitFor(() -> ((TextView) welcome.findViewById(R.id.welcome_tv)).getText().toString().contains("s"));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_tv_skip).getVisibility());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Tapping the ad image opens AdvertisementActivity, which loads the landing URL in its
        // WebView and shows its action bar.
        welcome.findViewById(R.id.welcome_iv_web_image).performClick();
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), page.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(AdvertisementActivity.class, page).setup().get();
        assertEquals(StandInServer.HOST + "/landing",
                shadowOf((WebView) ad.findViewById(R.id.advertise_pwv_container)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.advertise_ll_action_bar).getVisibility());
    }

    @Test
    public void splashAdWhoseImageCantBeHadMovesOn() throws Exception {
        // The test expects this image URL to fail, so the welcome screen must go straight on to
        // the main screen.
        storeSplashAd(StandInServer.HOST + "/media/gone.png");
        Activity welcome = launch();
        assertEquals(MeizuUtils.getMainActivityClass().getName(), waitForNext(welcome).getComponent().getClassName());
    }

    /** The screens a welcome screen opens in the next ten seconds. */
    private static List<String> openedIn10s(Activity welcome) throws InterruptedException {
        List<String> opened = new ArrayList<>();
        // Each of the 100 rounds advances the main looper by 100 ms, 10 s of app time in all, and
        // sleeps 20 ms of real time so the server's answers can arrive; every round drains all
        // started intents in order.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Intent next; (next = shadowOf(welcome).getNextStartedActivity()) != null; ) {
                opened.add(next.getComponent().getClassName());
            }
        }
        return opened;
    }

    @Test
    public void aFailedDailyRequestOnAFirstRunOpensOnlyTheIntro() throws Exception {
        // The daily request answers 500; the wait on the server log makes sure the request was
        // really made before the screens are counted, and exactly one screen, the intro, must
        // open.
        server.route("/api/pedometer/daily_request/", req -> StandInServer.Reply.error(500, "down"));
        Activity welcome = launch();
        waitFor(() -> server.log.stream().anyMatch(line -> line.contains("/api/pedometer/daily_request/")));
        assertEquals(List.of(IntroActivity.class.getName()), openedIn10s(welcome));
    }

    @Test
    public void liveAdImageArrivingAfterTheCountdownOpensNothingMore() throws Exception {
        PreferenceUtils.set(app, "app_learned_prefs", true);
        // Stores an ad, then points its media URL at a route that holds the image back.
        AdRoutes.storeAd(server, "春季健步走", StandInServer.HOST + "/landing");
        ((JSONObject) server.state.get("ad")).getJSONObject("content").getJSONObject("media")
                .put("url", StandInServer.HOST + "/media/slow.png");
        CountDownLatch imageSent = new CountDownLatch(1);
        // The handler blocks until the latch opens or ten seconds pass, then serves the image
        // bytes read from the stubs folder.
        server.route("/media/slow.png", req -> {
            imageSent.await(10, TimeUnit.SECONDS);
            return new StandInServer.Reply(200, Files.readAllBytes(new File("stubs/standin/server/ad.png").toPath()), "image/png");
        });
        Activity welcome = launch();
        try {
            waitFor(() -> welcome.findViewById(R.id.welcome_tv_skip).getVisibility() == View.VISIBLE);
            // Eight seconds of looper time run the countdown out while the image is still held
            // back, so the main screen must already have been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            assertEquals(MeizuUtils.getMainActivityClass().getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Opening the latch in finally frees the blocked server thread even when an assertion
            // above fails.
            imageSent.countDown();
        }
        // Once the late image arrives, no further screen opens and no show ping is sent.
        assertEquals(List.of(), openedIn10s(welcome));
        assertEquals(0, (int) AdRoutes.pings(server).getOrDefault("show", 0));
    }

    @Test
    public void liveAdIsShownPingedAndOpensItsLandingPage() throws Exception {
        PreferenceUtils.set(app, "app_learned_prefs", true);
        AdRoutes.storeAd(server, "春季健步走", StandInServer.HOST + "/landing");
        Activity welcome = launch();
        View image = welcome.findViewById(R.id.welcome_iv_web_image);
        // Waits until the image has a click listener and the server has counted exactly one show
        // ping before tapping.
        waitFor(() -> image.hasOnClickListeners());
        waitFor(() -> AdRoutes.pings(server).getOrDefault("show", 0) == 1);

        image.performClick();
        Intent ad = null;
        // The tap may start more than one activity, so all queued intents are drained and the
        // Inmobi page is picked out.
        for (Intent next; (next = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(InmobiAdvertisementActivity.class.getName())) {
                ad = next;
            }
        }
        assertNotNull(ad);
        InmobiAdvertisementActivity page = Robolectric.buildActivity(InmobiAdvertisementActivity.class, ad).setup().get();
        assertEquals(StandInServer.HOST + "/landing",
                shadowOf((WebView) page.findViewById(R.id.inmobi_webview)).getLastLoadedUrl());
        // The ad's title shows in the page's custom action bar; the click ping must then reach
        // exactly one.
        assertEquals("春季健步走",
                ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_textview_title)).getText().toString());
        waitFor(() -> AdRoutes.pings(server).getOrDefault("click", 0) == 1);
    }
}
