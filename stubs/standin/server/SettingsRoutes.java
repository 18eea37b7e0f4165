/*
 * Part of the stand-in for the app's backend (see StandInServer): the paths of one area.
 */
package standin.server;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The assistant-push setting kept per user, QQ health's step report (kept per QQ user), the web doctor's
 * sign-in page naming the user and source it was sent, and the doctor app's download.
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
        s.route("/cooperation/wap/acme_pedometer/simple/login/", req -> new StandInServer.Reply(200,
                "<html><body>user " + req.param("user_id") + " from " + req.param("source") + "</body></html>",
                "text/html; charset=utf-8"));
        s.route("/download/garsavio_doctor.apk", req -> new StandInServer.Reply(200,
                Files.readAllBytes(Paths.get("stubs/standin/server/garsavio_doctor.apk")), "application/vnd.android.package-archive"));
    }

    public static Map<String, Boolean> assistantPush(StandInServer s) {
        return s.state("assistant_push", ConcurrentHashMap::new);
    }

    /** The last step report, by QQ openid. */
    public static Map<String, JSONObject> qqHealthReports(StandInServer s) {
        return s.state("qq_health_reports", ConcurrentHashMap::new);
    }
}
