/*
 * Stand-in server paths of the competition tab: friendships made through the invite link, and the
 * friends' race, PK days and head-to-head totals computed from the steps each user uploaded
 * (StepRoutes.stepsByDay). A day's PK closes at 21:00; only then does it get its winner.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CompetitionRoutes {

    /** Each user's friends, by union id. */
    static Map<String, Set<String>> friends(StandInServer s) {
        return s.state("friends", ConcurrentHashMap::new);
    }

    static void install(StandInServer s) {
        // The invite link, opened by the invited user (u): the two become friends.
        s.route("/api/pedometer/invite/", req -> {
            JSONObject invited = AccountRoutes.accounts(s).get(req.user());
            String inviter = req.param("src_union_id", "");
            if (invited == null || account(s, inviter) == null || inviter.equals(invited.getString("union_id"))) {
                return StandInServer.Reply.error(400, "no such users to make friends");
            }
            friendsOf(s, inviter).add(invited.getString("union_id"));
            friendsOf(s, invited.getString("union_id")).add(inviter);
            return new JSONObject().put("succeed", true);
        });
        // My friends with today's steps, most steps first.
        s.route("/api/pedometer/friends/", req -> {
            String me = req.param("union_id", "");
            String today = day(Calendar.getInstance(), 0);
            List<JSONObject> cards = new ArrayList<>();
            for (String friend : friendsOf(s, me)) {
                JSONObject account = account(s, friend);
                JSONObject pk = pkDay(s, me, friend, today);
                cards.add(new JSONObject().put("is_friend", true).put("friend", new JSONObject()
                        .put("union_id", friend).put("nickname", account.optString("nickname"))
                        .put("portrait", account.optString("headimgurl")).put("medal", account.optString("medal"))
                        .put("steps", pk.getInt("friend_steps")).put("active", pk.getBoolean("active"))
                        .put("image_url", pk.getString("image_url")).put("result_text", pk.getString("result_text"))));
            }
            cards.sort((a, b) -> b.optJSONObject("friend").optInt("steps") - a.optJSONObject("friend").optInt("steps"));
            return new JSONObject().put("succeed", true).put("result", new JSONArray(cards));
        });
        // The PK days of union_id0 against union_id1, newest (today) first, back to the first day
        // either uploaded steps, at most 10.
        s.route("/api/pedometer/pk/", req -> {
            String me = req.param("union_id0", "");
            String friend = req.param("union_id1", "");
            if (!friendsOf(s, me).contains(friend)) {
                return new JSONObject().put("succeed", false).put("err_msg", "not friends").put("result", new JSONArray());
            }
            JSONArray days = new JSONArray();
            for (String date : pkDates(s, me, friend, 10)) {
                days.put(pkDay(s, me, friend, date));
            }
            return new JSONObject().put("succeed", true).put("err_msg", "").put("result", days);
        });
        // Head-to-head totals of the closed days: days won, best run of wins, best day.
        s.route("/api/pedometer/pk_sum/", req -> {
            String[] ids = { req.param("union_id0", ""), req.param("union_id1", "") };
            int[] wins = new int[2];
            int[] runs = new int[2];
            int[] bestRuns = new int[2];
            int[] best = new int[2];
            List<String> dates = pkDates(s, ids[0], ids[1], Integer.MAX_VALUE);
            for (int i = dates.size() - 1; i >= 0; i--) {
                JSONObject pk = pkDay(s, ids[0], ids[1], dates.get(i));
                int[] steps = { pk.getInt("my_steps"), pk.getInt("friend_steps") };
                for (int side = 0; side < 2; side++) {
                    best[side] = Math.max(best[side], steps[side]);
                    boolean won = pk.getBoolean("closed") && steps[side] > steps[1 - side];
                    wins[side] += won ? 1 : 0;
                    runs[side] = won ? runs[side] + 1 : 0;
                    bestRuns[side] = Math.max(bestRuns[side], runs[side]);
                }
            }
            JSONArray result = new JSONArray();
            for (int side = 0; side < 2; side++) {
                result.put(new JSONObject().put("win_num", wins[side]).put("win_succ_num", bestRuns[side])
                        .put("step_max", best[side]).put("figure", ""));
            }
            return new JSONObject().put("succeed", true).put("err_msg", "").put("result", result);
        });
        s.route("/api/pedometer/pk_image/", req -> new StandInServer.Reply(200,
                Files.readAllBytes(Paths.get("stubs/standin/server/pk_result.png")), "image/png"));
        // The picture that invite and wake shares carry (R.string.share_default_image).
        s.route("/static/share_default.png", req -> new StandInServer.Reply(200,
                Files.readAllBytes(Paths.get("stubs/standin/server/share_default.png")), "image/png"));
    }

    private static Set<String> friendsOf(StandInServer s, String unionId) {
        return friends(s).computeIfAbsent(unionId, k -> new LinkedHashSet<>());
    }

    private static JSONObject account(StandInServer s, String unionId) {
        for (JSONObject account : AccountRoutes.accounts(s).values()) {
            if (unionId.equals(account.optString("union_id"))) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Integer> steps(StandInServer s, String unionId) {
        JSONObject account = account(s, unionId);
        return StepRoutes.stepsByDay(s, account == null ? "" : account.optString("username"));
    }

    /** Today back to the first day either side has steps for, newest first, at most max days. */
    private static List<String> pkDates(StandInServer s, String me, String friend, int max) {
        String first = day(Calendar.getInstance(), 0);
        for (String id : new String[] { me, friend }) {
            for (String date : steps(s, id).keySet()) {
                first = date.compareTo(first) < 0 ? date : first;
            }
        }
        List<String> dates = new ArrayList<>();
        for (int back = 0; dates.size() < max; back--) {
            String date = day(Calendar.getInstance(), back);
            if (date.compareTo(first) < 0) {
                break;
            }
            dates.add(date);
        }
        return dates;
    }

    /**
     * One day seen from me: both totals, and once the day has closed (21:00) the winner (1 me, -1
     * the friend, 0 a draw) with its picture and words. The friend is active while they have
     * walked on that day or one of the two before it.
     */
    private static JSONObject pkDay(StandInServer s, String me, String friend, String date) throws Exception {
        Map<String, Integer> mine = steps(s, me);
        Map<String, Integer> theirs = steps(s, friend);
        int my = mine.getOrDefault(date, 0);
        int their = theirs.getOrDefault(date, 0);
        Calendar now = Calendar.getInstance();
        boolean closed = date.compareTo(day(now, 0)) < 0 || now.get(Calendar.HOUR_OF_DAY) >= 21;
        boolean active = false;
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        for (int back = 0; back < 3; back++) {
            active |= theirs.getOrDefault(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()), 0) > 0;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        int result = closed ? Integer.signum(my - their) : 0;
        String name = account(s, friend) == null ? "TA" : account(s, friend).optString("nickname", "TA");
        String text = !closed ? "" : result > 0 ? String.format("你以%d步战胜了%s的%d步！", my, name, their)
                : result < 0 ? String.format("%s以%d步战胜了你的%d步！", name, their, my)
                : String.format("你和%s都走了%d步，打成平手！", name, my);
        return new JSONObject().put("date", date).put("my_steps", my).put("friend_steps", their)
                .put("active", active).put("result", result).put("closed", closed).put("result_text", text)
                .put("image_url", closed ? StandInServer.HOST + "/api/pedometer/pk_image/?result=" + result : "");
    }

    private static String day(Calendar from, int offset) {
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
