/*
 * Stand-in server paths of the health assistant: its texts, the topics (built from the steps and
 * sleep the user uploaded, kept by StepRoutes, and from the "assistant" content of data.json),
 * the archive delete, the media files the topics name and the news pages.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AssistantRoutes {
    /** The built topics; content topics from data.json follow them, and the last one ends the talk. */
    static final int TOPIC_TODAY = 1, TOPIC_WEEK = 2;

    static void install(StandInServer s) {
        try {
            routes(s);
        } catch (Exception e) {
            throw new IllegalStateException("assistant stand-in data", e);
        }
    }

    private static void routes(StandInServer s) throws Exception {
        JSONObject data = StandInServer.data().getJSONObject("assistant");
        s.route("/robot/p/local_documents/", req -> data.getJSONObject("documents"));
        s.route("/robot/p/delete_ehr/", req -> {
            CentreRoutes.Account a = CentreRoutes.account(s, req.user());
            synchronized (a) {
                boolean had = a.archive != null;
                a.archive = null;
                return new JSONObject().put("success", had).put("error_msg", had ? "" : "no archive");
            }
        });
        s.route("/robot/p/get_topic/", req -> topic(s, req, data.getJSONArray("content_topics")));
        for (String name : new String[] {"assistant_tip.wav", "assistant_news.png"}) {
            byte[] bytes = Files.readAllBytes(new File("stubs/standin/server/" + name).toPath());
            s.route("/media/" + name, req -> new StandInServer.Reply(200, bytes, name.endsWith(".png") ? "image/png" : "audio/wav"));
        }
        JSONObject news = data.getJSONObject("news");
        for (String id : news.keySet()) {
            JSONObject page = news.getJSONObject(id);
            s.route("/webapp/news/" + id + "/detail/", req -> new StandInServer.Reply(200,
                    "<html><head><title>" + page.getString("title") + "</title></head><body><h1>" + page.getString("title")
                            + "</h1><p>" + page.getString("body") + "</p></body></html>", "text/html; charset=utf-8"));
        }
    }

    private static JSONObject topic(StandInServer s, StandInServer.Request req, JSONArray contentTopics) throws Exception {
        String user = req.user();
        // The pending records travel with the request: kept as an upload would keep them.
        JSONArray steps = new JSONArray(req.param("steps_data", "[]"));
        Map<String, Integer> days = StepRoutes.stepsByDay(s, user);
        List<JSONObject> intraday = s.state("assistant_steps:" + user, ArrayList::new);
        for (int i = 0; i < steps.length(); i++) {
            JSONObject r = steps.getJSONObject(i);
            days.merge(r.getString("time").substring(0, 10), r.getInt("steps"), Math::max);
            intraday.add(r);
        }
        JSONArray sleep = new JSONArray(req.param("sleep_raw_data", "[]"));
        for (int i = 0; i < sleep.length(); i++) {
            StepRoutes.sleepRecords(s, user).add(sleep.getJSONObject(i));
        }
        long[] corrected = s.state("assistant_sleep:" + user, () -> new long[2]);
        String previous = req.param("topic_id");
        if (previous != null && req.param("sleep_start") != null) {
            corrected[0] = Long.parseLong(req.param("sleep_start"));
            corrected[1] = Long.parseLong(req.param("sleep_end"));
            return reply(Integer.parseInt(previous), 1, robot(text("好的，睡眠时间已经改好了："), sleepCard("sleep2", corrected)));
        }
        int id = previous == null ? TOPIC_TODAY : Integer.parseInt(previous) + 1;
        JSONObject archive = CentreRoutes.account(s, user).archive;
        int target = archive == null ? 5000 : (int) Double.parseDouble(archive.optString("step_target", "5000"));
        if (id == TOPIC_TODAY) {
            String today = req.param("today", day(0));
            int count = days.getOrDefault(today, 0);
            double km = count * 0.7 / 1000;
            double weight = archive == null ? 60 : Double.parseDouble(archive.optString("weight", "60"));
            JSONObject todayCard = new JSONObject().put("type", "today_step").put("title", "今天的运动")
                    .put("step_count", String.valueOf(count)).put("distance", String.format(Locale.US, "%.2f", km))
                    .put("calories", String.format(Locale.US, "%.1f", weight * km * 1.036))
                    .put("completed_percent", String.format(Locale.US, "%.1f", count * 100.0 / target));
            long[] night = corrected[1] > corrected[0] && isRecent(corrected[1]) ? corrected : lastNight(StepRoutes.sleepRecords(s, user));
            if (night == null) {
                return reply(id, 1, robot(text("今天已经走了" + count + "步。"), todayCard, text("昨晚没有睡眠记录，睡前记得把手机放在床边哦。")));
            }
            JSONObject talk = robot(text("今天已经走了" + count + "步。"), todayCard, text("昨晚你的睡眠时间是："), sleepCard("sleep1", night));
            String start = time("yy-MM-dd HH:mm:ss", night[0]), end = time("yy-MM-dd HH:mm:ss", night[1]);
            talk.put("next_talks", new JSONArray()
                    .put(option("没错", "confirm_sleep_data").put("next_talks", new JSONArray().put(robot(sleepCard("sleep2", night), text("睡得不错，继续保持！")))))
                    .put(option("时间不对", "modify_sleep_data").put("contents", new JSONArray().put(new JSONObject()
                            .put("type", "text").put("content", "时间不对").put("action", "modify_sleep_data")
                            .put("sleep_time", start).put("awake_time", end)))));
            return reply(id, 1, talk);
        }
        if (id == TOPIC_WEEK) {
            JSONArray week = new JSONArray();
            for (int d = 6; d >= 0; d--) {
                week.put(new JSONObject().put("date", day(d).substring(2)).put("steps", String.valueOf(days.getOrDefault(day(d), 0))));
            }
            JSONObject talk = robot(text("这是你这一周的步数："), new JSONObject().put("type", "weekly_step")
                    .put("target_steps", String.valueOf(target)).put("weekly_steps", week));
            JSONArray todayLine = line(intraday, day(0)), yesterdayLine = line(intraday, day(1));
            if (todayLine.length() > 0) {
                talk.getJSONArray("contents").put(new JSONObject().put("type", "comparison_step").put("chart_title", "今天")
                        .put("chart_subtitle", "昨天").put("daily_steps", todayLine).put("compare_daily_steps", yesterdayLine));
            }
            talk.put("next_talks", new JSONArray()
                    .put(option("晒一晒", "share_screenshot").put("next_talks", new JSONArray().put(robot(text("分享出去，让朋友们也动起来！")))))
                    .put(option("继续", null)));
            return reply(id, 1, talk);
        }
        int index = id - TOPIC_WEEK - 1;
        if (index >= contentTopics.length()) {
            return reply(id, 4, robot(text("今天就聊到这里，明天见！")));
        }
        JSONObject content = contentTopics.getJSONObject(index);
        return reply(id, content.optInt("type", 1), new JSONObject(content.getJSONObject("talk").toString()));
    }

    /** The still stretch of the latest night: 18:00 the evening before to 12:59, still shake records (10 min each). */
    private static long[] lastNight(List<JSONObject> records) throws Exception {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        from.set(Calendar.HOUR_OF_DAY, 18);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        long begin = from.getTimeInMillis(), last = begin + 19 * 3600000L;
        long start = 0, end = 0;
        for (JSONObject r : records) {
            if (!r.has("shake") || r.getDouble("shake") >= 0.1) {
                continue;
            }
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(r.getString("time")).getTime();
            if (t >= begin && t < last) {
                start = start == 0 ? t : Math.min(start, t);
                end = Math.max(end, t + 600000L);
            }
        }
        return start == 0 ? null : new long[] {start, end};
    }

    private static boolean isRecent(long millis) {
        return System.currentTimeMillis() - millis < 24 * 3600000L;
    }

    /** A day's cumulative step records, newest first. */
    private static JSONArray line(List<JSONObject> records, String day) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject r = records.get(i);
            if (r.getString("time").startsWith(day)) {
                out.put(new JSONObject().put("time", r.getString("time")).put("steps", String.valueOf(r.getInt("steps"))));
            }
        }
        return out;
    }

    private static JSONObject sleepCard(String type, long[] night) throws Exception {
        return new JSONObject().put("type", type).put("sleep_start_time", time("yy-MM-dd HH:mm:ss", night[0]))
                .put("sleep_end_time", time("yy-MM-dd HH:mm:ss", night[1]))
                .put("sleep_minutes", String.valueOf((night[1] - night[0]) / 60000));
    }

    private static JSONObject reply(int id, int type, JSONObject firstTalk) throws Exception {
        return new JSONObject().put("success", true).put("topic_id", id).put("type", type)
                .put("has_follow_up", false).put("talks", new JSONArray().put(firstTalk));
    }

    private static JSONObject robot(JSONObject... contents) throws Exception {
        return new JSONObject().put("speaker", "r").put("contents", new JSONArray(contents));
    }

    private static JSONObject option(String label, String action) throws Exception {
        JSONObject content = text(label);
        if (action != null) {
            content.put("action", action);
        }
        return new JSONObject().put("speaker", "u").put("contents", new JSONArray().put(content));
    }

    private static JSONObject text(String text) throws Exception {
        return new JSONObject().put("type", "text").put("content", text);
    }

    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return time("yyyy-MM-dd", c.getTimeInMillis());
    }

    private static String time(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
