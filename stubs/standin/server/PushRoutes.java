/*
 * Part of the stand-in for the app's backend (see StandInServer): the paths of one area.
 */
package standin.server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push registrations (client id per user) and the push event log.
 */
public class PushRoutes {

    static void install(StandInServer s) {
        s.route("/pub/set_push_info/", req -> {
            clients(s).put(req.user(), new JSONObject(req.params));
            return new JSONObject().put("succeed", true);
        });
        s.route("/pub/push_log/", req -> {
            events(s).add(req.param("event") + ":" + req.param("task_id"));
            return new JSONObject().put("succeed", true);
        });
    }

    /** The push info last set, by user. */
    public static Map<String, JSONObject> clients(StandInServer s) {
        return s.state("push_clients", ConcurrentHashMap::new);
    }

    /** The logged push events, "event:task_id", oldest first. */
    public static List<String> events(StandInServer s) {
        return s.state("push_events", CopyOnWriteArrayList::new);
    }
}
