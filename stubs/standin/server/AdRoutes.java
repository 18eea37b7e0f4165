/*
 * Part of the stand-in for the app's backend (see StandInServer): the paths of one area.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The splash-ad server: hands out the ad a run stored, with tracking URLs that point back here, and counts the
 * pings they get; serves the ad image.
 */
public class AdRoutes {

    static void install(StandInServer s) {
        s.route("/showad/v2/", req -> {
            JSONObject ad = (JSONObject) s.state.get("ad");
            return new JSONObject().put("ads", ad == null ? new JSONArray() : new JSONArray().put(ad));
        });
        s.route("/inmobi/ping/", req -> {
            pings(s).merge(req.param("e", ""), 1, Integer::sum);
            return new JSONObject();
        });
        s.route("/media/ad.png", req -> new StandInServer.Reply(200,
                Files.readAllBytes(new File("stubs/standin/server/ad.png").toPath()), "image/png"));
    }

    /** Stores the ad that the next request gets. */
    public static void storeAd(StandInServer s, String title, String landingUrl) throws Exception {
        s.state.put("ad", new JSONObject()
                .put("adInfo", title)
                .put("content", new JSONObject()
                        .put("media", new JSONObject().put("url", StandInServer.HOST + "/media/ad.png"))
                        .put("landingUrl", landingUrl))
                .put("eventTracking", new JSONObject()
                        .put("showEvent", new JSONObject().put("urls", new JSONArray().put(StandInServer.HOST + "/inmobi/ping/?e=show")))
                        .put("clickEvent", new JSONObject().put("urls", new JSONArray().put(StandInServer.HOST + "/inmobi/ping/?e=click")))));
    }

    /** How often each tracking event was pinged. */
    public static Map<String, Integer> pings(StandInServer s) {
        return s.state("pings", ConcurrentHashMap::new);
    }
}
