/*
 * Tests the app's network layers against a StandInServer that is started and reset before each
 * test. The layers covered are SimpleOperation scheduled on a WebOperationScheduler, the daily
 * request in UpdateUtils, the WebScheduler and SimpleJsonOperation path, and PortraitImageView
 * image loading. The send helper builds a GET operation when it gets no post parameters and a POST
 * one otherwise, then blocks in waitFor until the Outcome callback marks it done. waitFor advances
 * the Robolectric main looper in 10 ms steps while real time passes, so both main-thread callbacks
 * and background network threads can progress. Each test then inspects the Outcome, the server's
 * request log or the stored preferences.
 */
package me.garsavio.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.Pedometer.Base.network.OperationCallback;
import me.garsavio.Pedometer.Base.network.SimpleJsonOperation;
import me.garsavio.Pedometer.Base.network.WebScheduler;
import me.garsavio.Pedometer.Manager.PedometerAdManager;
import me.garsavio.Pedometer.Upgrade.ProgramUpdateManager;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.g7network.G7HttpMethod;
import standin.server.NetworkRoutes;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Hears one operation's outcome and on which thread it came. */
    static class Outcome implements WebOperation.WebOperationCallback {
        Object data;
        Exception exception;
        /**
         * waitFor polls done; onMainThread records whether the callback ran on the main looper's
         * thread.
         */
        boolean done, onMainThread;

        public void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
            data = result.getData();
            finish();
        }

        public void onRequestFailed(WebOperation operation, Exception e) {
            exception = e;
            finish();
        }

        private void finish() {
            // Compares the current thread's Looper with the main one; a background thread has a
            // different looper or none, which gives false.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    /**
     * postParams are name/value pairs in sequence, for example "items" followed by a JSON string;
     * passing none selects the constructor that sends a GET.
     */
    private Outcome send(String path, Class<? extends me.garsavio.g7json.JSONableObject> result, String... postParams) {
        Outcome outcome = new Outcome();
        WebOperation op = postParams.length == 0 ? new SimpleOperation(path, result, outcome)
                : new SimpleOperation(path, result, postParams, G7HttpMethod.POST, outcome);
        // Each call makes a new scheduler from the application context.
        op.schedule(new WebOperationScheduler(app));
        // Blocks until either callback has run, or fails the test once waitFor's 10 s limit
        // passes.
        waitFor(() -> outcome.done);
        return outcome;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // The deadline is 10 000 ms of wall-clock time from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // The clock goes on as time does.
            try {
                // The real sleep gives background threads time to finish their HTTP work between
                // looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more, so one that became true right at the deadline still
        // passes; otherwise the test fails with the message "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Builds a splash advert as JSON with fixed fields, where only number and image_url vary;
     * stay_time 3 is the value the daily-request test later expects under PREF_TIME.
     */
    private static JSONObject advert(int number, String imageUrl) throws Exception {
        return new JSONObject().put("number", number).put("ad_type", "splash").put("image_url", imageUrl)
                .put("stay_time", 3).put("share", true).put("share_title", "t").put("share_content", "c")
                .put("share_icon", "").put("full_screen", false).put("url", StandInServer.HOST + "/ad/page/");
    }

    @Test
    public void operationReachesServerAndParsedResultComesBackOnMainThread() throws Exception {
        // storeDaily makes the daily_request route answer with this version, these notes and this
        // advert list.
        NetworkRoutes.storeDaily(server, "2.5.0", "新版说明", new JSONArray().put(advert(1, "img")));

        Outcome outcome = send("/api/pedometer/daily_request/", UpdateUtils.WebVersion.class);

        assertTrue(outcome.onMainThread);
        UpdateUtils.WebVersion version = (UpdateUtils.WebVersion) outcome.data;
        assertEquals("2.5.0", version.newVersion);
        assertEquals("新版说明", version.newUpdates);
        assertEquals(Integer.valueOf(1), version.advert.get(0).number);
        assertTrue(version.advert.get(0).share);
        // The last log entry is the request just made, written as the method followed by the path
        // and query.
        String request = server.log.get(server.log.size() - 1);
        assertTrue(request, request.startsWith("GET /api/pedometer/daily_request/?app="));
        // Besides app, the query must carry app_ver=2.4.4 and a u parameter.
        assertTrue(request, request.contains("&app_ver=2.4.4&") && request.contains("&u="));
    }

    @Test
    public void failuresCarryTheServersMessageOrTheNetworkMessage() {
        // An unrouted path gets a 404 reply, and the exception's toString is the server's message.
        Outcome refused = send("/api/pedometer/no_such_path/", UpdateUtils.WebVersion.class);
        WebOperation.WebOperationHttpException e = (WebOperation.WebOperationHttpException) refused.exception;
        assertTrue(refused.onMainThread);
        assertEquals(404, e.getStatusCode());
        assertEquals("no such path: /api/pedometer/no_such_path/", e.toString());

        // Nothing listens on port 1 of the loopback address, so the connection fails; the
        // operation reports this as status 504 with a fixed network message instead of any server
        // text.
        Outcome unreachable = send("http://127.0.0.1:1/api/", UpdateUtils.WebVersion.class);
        e = (WebOperation.WebOperationHttpException) unreachable.exception;
        assertEquals(504, e.getStatusCode());
        assertEquals("你的网络状况不好，请稍后再试", e.toString());
    }

    @Test
    public void arrayReplyMapsIntoListOfResultClass() throws Exception {
        // The echo route parses the posted items parameter back into an array, so the reply is
        // exactly what was sent.
        server.route("/echo/", req -> new JSONArray(req.param("items")));
        // The first image url holds a space and an ampersand, and the second entry uses non-ASCII
        // text, to show that the POST body encoding survives the round trip.
        JSONArray sent = new JSONArray().put(advert(1, "a b&c")).put(advert(2, "第二"));

        Outcome outcome = send("/echo/", UpdateUtils.Advert.class, "items", sent.toString());

        // A reply whose top level is an array yields an ArrayList of the result class instead of a
        // single object.
        List<?> list = (ArrayList<?>) outcome.data;
        assertEquals(2, list.size());
        assertEquals("a b&c", ((UpdateUtils.Advert) list.get(0)).imageUrl);
        assertEquals(Integer.valueOf(2), ((UpdateUtils.Advert) list.get(1)).number);
    }

    @Test
    public void replyWithAWrongShapedNestedValueFails() {
        // advert is expected to be a list of objects, and a bare number inside it has the wrong
        // shape.
        server.route("/wrong/", req -> new JSONObject("{\"new_version\":\"2.5.0\",\"advert\":[1]}"));

        Outcome outcome = send("/wrong/", UpdateUtils.WebVersion.class);

        // If no exception arrived, the assertion message prints whatever data came back.
        assertTrue(String.valueOf(outcome.data), outcome.exception instanceof WebOperation.WebOperationHttpException);
    }

    @Test
    public void dailyRequestStoresTheVersionAndSplashAdTheServerHolds() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Two adverts are given, number 2 first; the stored image url is the second entry's, so
        // the choice is not simply the first advert in the list.
        NetworkRoutes.storeDaily(server, "9.0.1", "更新", new JSONArray()
                .put(advert(2, "other")).put(advert(1, StandInServer.HOST + "/media/ad.png")));

        // No callback is passed here, so completion is observed through the PREF_HAS_AD preference
        // instead.
        UpdateUtils.requestDailyData(app, null);
        waitFor(() -> prefs.getBoolean(PedometerAdManager.PREF_HAS_AD, false));

        // 9.0.1 is newer than the installed 2.4.4, so shouldUpdate(true) holds.
        assertTrue(ProgramUpdateManager.getInstance(app).shouldUpdate(true));
        assertEquals(StandInServer.HOST + "/media/ad.png", prefs.getString(PedometerAdManager.PREF_IMAGE_URL, null));
        assertEquals(3, prefs.getInt(PedometerAdManager.PREF_TIME, 0));

        // The server drops its adverts and names the installed version: no ad, no update.
        server.reset();
        UpdateUtils.requestDailyData(app, null);
        // The read defaults to true, so a missing key keeps the wait going and only an explicit
        // false ends it.
        waitFor(() -> !prefs.getBoolean(PedometerAdManager.PREF_HAS_AD, true));
        assertFalse(ProgramUpdateManager.getInstance(app).shouldUpdate(true));
    }

    @Test
    public void volleyOperationAndPortraitImageReachTheServer() throws Exception {
        JSONObject[] reply = new JSONObject[1];
        // The path has no leading slash, unlike the paths given to SimpleOperation; the scheduler
        // is reached through getInstance.
        WebScheduler.getInstance().sendOperation(new SimpleJsonOperation("api/pedometer/daily_request/", new OperationCallback() {
            public void onSuccess(Object result) {
                // The one-element array lets the anonymous callback store the reply into a local
                // that has to be effectively final.
                reply[0] = (JSONObject) result;
            }

            // A failure leaves reply[0] null, so waitFor times out and the test fails.
            public void onFailure() {
            }
        }));
        waitFor(() -> reply[0] != null);
        // Without a storeDaily call, the default route reports new_version 2.4.4, the installed
        // version.
        assertEquals("2.4.4", reply[0].getString("new_version"));

        PortraitImageView portrait = new PortraitImageView(app);
        portrait.loadPortrait(StandInServer.HOST + "/media/ad.png");
        // The portrait loads asynchronously, so the test waits for a BitmapDrawable whose bitmap
        // has been decoded.
        waitFor(() -> portrait.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) portrait.getDrawable()).getBitmap() != null);
        assertEquals(160, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
    }
}
