/*
 * Stand-in server paths of the step counting (core): uploaded steps are kept per user and day
 * (stepsByDay is what competition and data centre read), uploaded sleep records per user, and the
 * recent sleep list is computed from those records.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class StepRoutes {

    /** A user's uploaded steps: day (yyyy-MM-dd) to the day's total, oldest first. */
    public static Map<String, Integer> stepsByDay(StandInServer s, String user) {
        return s.state("steps:" + user, TreeMap::new);
    }

    /** A user's uploaded sleep records, each {"time":"yyyy-MM-dd HH:mm:ss", "shake":f | "screen":n}. */
    public static List<JSONObject> sleepRecords(StandInServer s, String user) {
        return s.state("sleep:" + user, ArrayList::new);
    }

    static void install(StandInServer s) {
        s.route("/robot/p/upload_steps_data/", req -> {
            JSONArray records = new JSONArray(req.param("steps_data", "[]"));
            Map<String, Integer> days = stepsByDay(s, req.user());
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                days.merge(record.getString("time").substring(0, 10), record.getInt("steps"), Math::max);
            }
            return new JSONObject().put("success", true);
        });
        s.route("/api/pedometer/step_count/upload/", req -> {
            int total = 0;
            for (String value : req.param("steps", "").split(",")) {
                total = value.isEmpty() ? total : Math.max(total, Integer.parseInt(value.trim()));
            }
            stepsByDay(s, req.user()).merge(day(Calendar.getInstance()), total, Math::max);
            return new JSONObject().put("success", true);
        });
        s.route("/robot/p/upload_sleep_raw_data/", req -> {
            JSONArray records = new JSONArray(req.param("sleep_raw_data", "[]"));
            List<JSONObject> kept = sleepRecords(s, req.user());
            for (int i = 0; i < records.length(); i++) {
                kept.add(records.getJSONObject(i));
            }
            return new JSONObject().put("success", true);
        });
        s.route("/robot/p/get_lately_sleep_data/", req -> {
            String begin = req.param("begin_date", "0000-00-00");
            String now = req.param("current_time", format("yyyy-MM-dd", Calendar.getInstance())).substring(0, 10);
            // A night belongs to the day it ends on: 18:00 the evening before to 12:59 that day.
            // Each shake record covers ten minutes; a still one (under 0.1 steps a reading) counts as sleep.
            Map<String, Integer> nights = new TreeMap<>();
            for (JSONObject record : sleepRecords(s, req.user())) {
                if (!record.has("shake")) {
                    continue;
                }
                Calendar time = Calendar.getInstance();
                time.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(record.getString("time")));
                int hour = time.get(Calendar.HOUR_OF_DAY);
                if (hour >= 13 && hour < 18) {
                    continue;
                }
                if (hour >= 18) {
                    time.add(Calendar.DAY_OF_MONTH, 1);
                }
                String night = day(time);
                if (night.compareTo(begin) >= 0 && night.compareTo(now) <= 0) {
                    nights.merge(night, record.getDouble("shake") < 0.1 ? 10 : 0, Integer::sum);
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> night : nights.entrySet()) {
                long millis = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(night.getKey()).getTime();
                list.put(new JSONObject().put("time", millis).put("value", night.getValue()));
            }
            return new JSONObject().put("success", true).put("sleep_list", list);
        });
    }

    private static String day(Calendar calendar) {
        return format("yyyy-MM-dd", calendar);
    }

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
