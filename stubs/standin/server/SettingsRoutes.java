/*
 * Part of the stand-in for the app's backend (see StandInServer): the paths of one area.
 */
package standin.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The assistant-push setting kept per user, and QQ health's step report (kept per QQ user).
 */
public class SettingsRoutes {

    static void install(StandInServer s) {
        s.route("/api/pedometer/assistant_push/", req -> {
            Map<String, Boolean> pushes = assistantPush(s);
            if (req.param("operation") != null) {
                pushes.put(req.user(), "1".equals(req.param("operation")));
            }
            return new JSONObject().put("succeed", true).put("receive_push", pushes.getOrDefault(req.user(), true));
        });
        s.route("/v3/health/report_steps", req -> {
            if (req.param("access_token", "").isEmpty() || req.param("openid", "").isEmpty()) {
                return new JSONObject().put("ret", 100030).put("msg", "no token");
            }
            qqHealthReports(s).put(req.param("openid"), new JSONObject(req.params));
            return new JSONObject().put("ret", 0).put("msg", "ok");
        });
    }

    public static Map<String, Boolean> assistantPush(StandInServer s) {
        return s.state("assistant_push", ConcurrentHashMap::new);
    }

    /** The last step report, by QQ openid. */
    public static Map<String, JSONObject> qqHealthReports(StandInServer s) {
        return s.state("qq_health_reports", ConcurrentHashMap::new);
    }
}
