/*
 * Part of the stand-in for the app's backend (see StandInServer): the paths of one area.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The daily request: the newest app version, its notes and the adverts that a test or run stored
 * (storeDaily); with nothing stored the newest version is the one the app says it runs and there are no
 * adverts. The day's event comes with it.
 */
public class NetworkRoutes {

    static void install(StandInServer s) {
        s.route("/api/pedometer/daily_request/", req -> {
            JSONObject daily = (JSONObject) s.state.get("daily");
            return (daily != null ? new JSONObject(daily.toString()) : new JSONObject()
                    .put("new_version", req.param("app_ver", ""))
                    .put("new_updates", "")
                    .put("advert", new JSONArray()))
                    .put("events", MainRoutes.events());
        });
    }

    /**
     * Stores what the next daily requests get. adverts: objects with number (1 = splash ad), ad_type,
     * image_url, stay_time, share, share_title, share_content, share_icon, full_screen, url.
     */
    public static void storeDaily(StandInServer s, String newVersion, String newUpdates, JSONArray adverts) throws Exception {
        s.state.put("daily", new JSONObject()
                .put("new_version", newVersion)
                .put("new_updates", newUpdates)
                .put("advert", adverts));
    }
}
