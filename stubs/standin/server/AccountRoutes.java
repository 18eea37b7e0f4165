/*
 * Stand-in server paths of the accounts area: WeChat sign-in (the app hands over WeChat's one-time
 * code, the server asks WeChat (the WeChat stand-in) whose it is and registers that user), the
 * device ticket for WeChat's ranking page, and image upload (files are kept in memory and served back).
 */
package standin.server;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountRoutes {

    /** The registered users by username (the `u` the app sends later). */
    public static Map<String, JSONObject> accounts(StandInServer s) {
        return s.state("accounts", ConcurrentHashMap::new);
    }

    /** The ticket given to each device (device_id). */
    public static Map<String, String> tickets(StandInServer s) {
        return s.state("device_tickets", ConcurrentHashMap::new);
    }

    static void install(StandInServer s) {
        s.route("/weixin/login/", req -> {
            JSONObject wechat = WXAPIFactory.accountForCode(req.param("code"));
            if (wechat == null) {
                return StandInServer.Reply.error(401, "invalid code");
            }
            Map<String, JSONObject> accounts = accounts(s);
            String username = "wx_" + wechat.getString("union_id");
            synchronized (accounts) {
                JSONObject account = accounts.get(username);
                if (account == null) {
                    account = new JSONObject().put("username", username).put("uid", String.valueOf(accounts.size() + 1))
                            .put("union_id", wechat.getString("union_id")).put("medal", "")
                            .put("uuid", UUID.randomUUID().toString());
                    accounts.put(username, account);
                }
                // WeChat's profile is the newer one.
                account.put("nickname", wechat.optString("nickname")).put("headimgurl", wechat.optString("headimgurl"));
                return account;
            }
        });
        s.route("/weixin/auth_device/", req -> {
            String device = req.param("device_id", "");
            String ticket = tickets(s).computeIfAbsent(device, d -> "ticket_" + UUID.randomUUID());
            return new JSONObject().put("ticket", ticket);
        });
        List<byte[]> files = s.state("uploads", CopyOnWriteArrayList::new);
        s.route("/upload/", req -> {
            if (req.body.length == 0) {
                return StandInServer.Reply.error(400, "empty file");
            }
            files.add(req.body);
            return new JSONObject().put("url", StandInServer.HOST + "/upload/file/?id=" + files.size());
        });
        s.route("/upload/file/", req -> {
            int id = Integer.parseInt(req.param("id", "0"));
            if (id < 1 || id > files.size()) {
                return StandInServer.Reply.error(404, "no such file");
            }
            return new StandInServer.Reply(200, files.get(id - 1), "application/octet-stream");
        });
    }
}
