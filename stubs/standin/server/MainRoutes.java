/*
 * Part of the stand-in for the app's backend (see StandInServer): the paths of one area.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen's paths: the counter page's news banner, the hot tab's news and the pages they
 * open (from data.json "main"), and the event pages that the daily request names.
 */
public class MainRoutes {

    static void install(StandInServer s) {
        try {
            installRoutes(s);
        } catch (Exception e) {
            throw new IllegalStateException("data.json main", e);
        }
    }

    private static void installRoutes(StandInServer s) throws Exception {
        JSONObject main = StandInServer.data().getJSONObject("main");
        JSONArray news = main.getJSONArray("news");
        JSONArray hot = main.getJSONArray("hot_news");
        s.route("/api/pedometer/ad_or_news/", req -> {
            // Each request of a user moves on to the next news item, in turn.
            int seen = s.<java.util.Map<String, Integer>>state("main_news_seen", java.util.concurrent.ConcurrentHashMap::new)
                    .merge(req.user(), 1, Integer::sum) - 1;
            return new JSONObject().put("news", item(news.getJSONObject(seen % news.length())));
        });
        s.route("/api/pedometer/hot_news/", req -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < hot.length(); i++) {
                list.put(item(hot.getJSONObject(i)));
            }
            return new JSONObject().put("hot_news", list);
        });
        for (JSONArray items : new JSONArray[]{news, hot}) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                s.route("/news/" + it.getString("id") + "/", req -> page(it.getString("title"),
                        it.optString("body", it.getString("content"))));
            }
        }
        JSONObject events = main.getJSONObject("events");
        s.route(events.getString("page"), req -> page(events.getString("title"),
                events.getString("content") + "<p>今天" + req.param("date", "") + "：" + req.param("steps", "0") + "步</p>"));
        s.route(events.getString("dialog"), req -> page(events.getString("title"),
                "<a href=\"" + StandInServer.HOST + events.getString("page") + "\">" + events.getString("content") + "</a>"));
    }

    /**
     * The "events" object of the daily request (url, title, content, events_data, dialog_data),
     * for the daily request's reply.
     */
    public static JSONObject events() throws Exception {
        JSONObject events = StandInServer.data().getJSONObject("main").getJSONObject("events");
        String page = StandInServer.HOST + events.getString("page");
        return new JSONObject()
                .put("url", page)
                .put("title", events.getString("title"))
                .put("content", events.getString("content"))
                .put("events_data", page)
                .put("dialog_data", StandInServer.HOST + events.getString("dialog"));
    }

    private static JSONObject item(JSONObject it) throws Exception {
        return new JSONObject()
                .put("title", it.getString("title"))
                .put("content", it.getString("content"))
                .put("url", StandInServer.HOST + "/news/" + it.getString("id") + "/");
    }

    private static StandInServer.Reply page(String title, String body) {
        return new StandInServer.Reply(200, "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>", "text/html; charset=utf-8");
    }
}
