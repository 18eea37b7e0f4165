/*
 * Stand-in server paths of the centre area: the health archive (stored per user), the coin tasks
 * (the day's first login, a share) and the coin total they make, the medals earned from the user's
 * sign-in days, uploaded steps and coins, and the data centre's ad.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class CentreRoutes {
    /** The medal keys in the app's order (MedalUtil.medalKeys). */
    static final String[] MEDALS = {"D3_REGISTER", "D5_REGISTER", "D10_REGISTER", "D20_REGISTER",
            "STEPPLUS5000", "STEP10000", "STEP20000", "GOLD200"};

    /** What the server keeps of one user. */
    public static class Account {
        /** The archive: gender m/f, age, height, weight, step_target; null until created. */
        public JSONObject archive;
        /** The days the login task was done. */
        public final TreeSet<String> loginDays = new TreeSet<>();
        /** The days the share task was done. */
        public final TreeSet<String> shareDays = new TreeSet<>();
        public int coins;
        /** The day the coin total passed 200. */
        public String coins200Day;
        /** The medals already reported as gained. */
        public final TreeSet<String> announced = new TreeSet<>();
    }

    public static Account account(StandInServer s, String user) {
        Map<String, Account> accounts = s.state("centre_accounts", ConcurrentHashMap::new);
        return accounts.computeIfAbsent(user, u -> new Account());
    }

    static void install(StandInServer s) {
        s.route("/robot/p/get_ehr/", req -> {
            Account a = account(s, req.user());
            synchronized (a) {
                if (a.archive == null) {
                    return new JSONObject().put("success", false).put("error_code", 2).put("error_msg", "no archive");
                }
                return new JSONObject(a.archive.toString()).put("success", true);
            }
        });
        StandInServer.Route save = req -> {
            for (String key : new String[]{"gender", "age", "height", "weight"}) {
                if (req.param(key, "").isEmpty()) {
                    return new JSONObject().put("success", false).put("error_code", 1).put("error_msg", "missing " + key);
                }
            }
            Account a = account(s, req.user());
            synchronized (a) {
                boolean create = req.path.contains("create");
                if (create == (a.archive != null)) {
                    return new JSONObject().put("success", false).put("error_code", create ? 3 : 2)
                            .put("error_msg", create ? "archive exists" : "no archive");
                }
                String id = create ? "ehr_" + req.user() : a.archive.getString("ehr_id");
                a.archive = new JSONObject().put("ehr_id", id).put("gender", req.param("gender"))
                        .put("age", req.param("age")).put("height", req.param("height"))
                        .put("weight", req.param("weight")).put("step_target", "5000");
                return new JSONObject().put("success", true).put("ehr_id", id);
            }
        };
        s.route("/robot/p/create_ehr/", save);
        s.route("/robot/p/update_ehr/", save);

        s.route("/gold_coin/do_task/", req -> {
            String task = req.param("task", "");
            JSONObject rewards = StandInServer.data().getJSONObject("centre").getJSONObject("coin_tasks");
            if (!rewards.has(task)) {
                return StandInServer.Reply.error(400, "no such task: " + task);
            }
            Account a = account(s, req.user());
            String today = LocalDate.now().toString();
            synchronized (a) {
                TreeSet<String> days = task.equals("login") ? a.loginDays : a.shareDays;
                int coins = days.add(today) ? rewards.getInt(task) : 0;
                a.coins += coins;
                if (a.coins > 200 && a.coins200Day == null) {
                    a.coins200Day = today;
                }
                return new JSONObject().put("success", String.valueOf(coins > 0))
                        .put("task_info", new JSONObject().put("coin_num", String.valueOf(coins)));
            }
        });
        s.route("/gold_coin/get_user_gold_coin/", req -> {
            Account a = account(s, req.user());
            synchronized (a) {
                return new JSONObject().put("gold_coin_count", a.coins)
                        .put("data", new JSONObject().put("coin_num", String.valueOf(a.coins)));
            }
        });

        s.route("/api/pedometer/check_medal/", req -> {
            Account a = account(s, req.user());
            synchronized (a) {
                JSONArray medals = new JSONArray();
                for (Map.Entry<String, String> medal : medals(s, req.user(), a).entrySet()) {
                    medals.put(new JSONObject().put("key", medal.getKey()).put("name", medal.getKey())
                            .put("date", medal.getValue()).put("gained", String.valueOf(a.announced.add(medal.getKey()))));
                }
                return new JSONObject().put("medals", medals);
            }
        });
        s.route("/api/pedometer/latest_medal/", req -> {
            Account a = account(s, req.user());
            synchronized (a) {
                String latest = "";
                for (String key : medals(s, req.user(), a).keySet()) {
                    latest = key;
                }
                return new JSONObject().put("data", new JSONObject().put("medal", new JSONObject().put("name", latest)));
            }
        });

        s.route("/api/pedometer/center_ad/", req -> {
            JSONObject ad = StandInServer.data().getJSONObject("centre").getJSONObject("ad");
            return new JSONObject().put("image_url", StandInServer.HOST + ad.getString("image"))
                    .put("target_url", StandInServer.HOST + ad.getString("target"));
        });
        s.route("/api/pedometer/center_ad/page/", req -> new StandInServer.Reply(200,
                StandInServer.data().getJSONObject("centre").getJSONObject("ad").getString("page"), "text/html; charset=utf-8"));
    }

    /**
     * The user's medals and the day each was earned, oldest first (by the order of MEDALS on the
     * same day).
     */
    static Map<String, String> medals(StandInServer s, String user, Account a) {
        Map<String, String> earned = new LinkedHashMap<>();
        int[] signIn = {3, 5, 10, 20};
        for (int i = 0; i < signIn.length; i++) {
            String day = streakDay(new ArrayList<>(a.loginDays), signIn[i], d -> true);
            if (day != null) {
                earned.put(MEDALS[i], day);
            }
        }
        TreeMap<String, Integer> steps = new TreeMap<>(stepsByDay(s, user));
        String day = streakDay(new ArrayList<>(steps.keySet()), 5, d -> steps.get(d) >= 5000);
        if (day != null) {
            earned.put("STEPPLUS5000", day);
        }
        for (Map.Entry<String, Integer> d : steps.entrySet()) {
            if (d.getValue() >= 10000 && !earned.containsKey("STEP10000")) {
                earned.put("STEP10000", d.getKey());
            }
            if (d.getValue() >= 20000 && !earned.containsKey("STEP20000")) {
                earned.put("STEP20000", d.getKey());
            }
        }
        if (a.coins200Day != null) {
            earned.put("GOLD200", a.coins200Day);
        }
        List<String> order = new ArrayList<>(earned.keySet());
        order.sort((x, y) -> earned.get(x).equals(earned.get(y))
                ? Integer.compare(List.of(MEDALS).indexOf(x), List.of(MEDALS).indexOf(y))
                : earned.get(x).compareTo(earned.get(y)));
        Map<String, String> sorted = new LinkedHashMap<>();
        for (String key : order) {
            sorted.put(key, earned.get(key));
        }
        return sorted;
    }

    /** The first day that ends a run of n consecutive days (sorted yyyy-MM-dd) that pass the test. */
    private static String streakDay(List<String> days, int n, java.util.function.Predicate<String> test) {
        int run = 0;
        LocalDate previous = null;
        for (String d : days) {
            LocalDate day = LocalDate.parse(d);
            if (!test.test(d)) {
                run = 0;
            } else {
                run = previous != null && previous.plusDays(1).equals(day) && run > 0 ? run + 1 : 1;
                if (run == n) {
                    return d;
                }
            }
            previous = day;
        }
        return null;
    }

    /** Steps a day (yyyy-MM-dd) from what the user uploaded. */
    static Map<String, Integer> stepsByDay(StandInServer s, String user) {
        Map<String, Integer> steps = StepRoutes.stepsByDay(s, user);
        synchronized (steps) {
            return new TreeMap<>(steps);
        }
    }
}
