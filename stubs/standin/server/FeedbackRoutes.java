/*
 * Stand-in server paths of the feedback centre: each user's feedback (with its screenshots, kept in
 * memory and served back), the support staff's replies (/feedback/reply/, what the staff's own tool
 * would send), the read marks, and the FAQ held in data.json ("feedback"."faq").
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackRoutes {

    /** All feedback, oldest first; each carries its sender under "user". */
    static List<JSONObject> feedbacks(StandInServer s) {
        return s.state("feedbacks", CopyOnWriteArrayList::new);
    }

    static void install(StandInServer s) {
        List<byte[]> images = s.state("feedback_images", CopyOnWriteArrayList::new);
        s.route("/feedback/create/", req -> {
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                return StandInServer.Reply.error(400, "反馈内容为空");
            }
            StringBuilder urls = new StringBuilder();
            for (String image : req.param("images", "").split(",")) {
                if (!image.isEmpty()) {
                    images.add(Base64.getDecoder().decode(image));
                    urls.append(urls.length() > 0 ? "\r" : "").append(StandInServer.HOST)
                            .append("/feedback/image/?id=").append(images.size());
                }
            }
            JSONObject feedback = new JSONObject().put("id", String.valueOf(feedbacks(s).size() + 1))
                    .put("user", req.user()).put("type", req.param("type", ""))
                    .put("title", content.length() > 20 ? content.substring(0, 20) : content).put("content", content)
                    .put("create_time", now()).put("image_urls", urls.toString()).put("unread", false);
            feedbacks(s).add(feedback);
            return feedback;
        });
        s.route("/feedback/image/", req -> {
            int id = Integer.parseInt(req.param("id", "0"));
            if (id < 1 || id > images.size()) {
                return StandInServer.Reply.error(404, "no such image");
            }
            return new StandInServer.Reply(200, images.get(id - 1), "image/png");
        });
        s.route("/feedback/history/", req -> {
            JSONArray result = new JSONArray();
            int unread = 0;
            for (int i = feedbacks(s).size() - 1; i >= 0; i--) {
                if (feedbacks(s).get(i).getString("user").equals(req.user())) {
                    result.put(feedbacks(s).get(i));
                    unread += feedbacks(s).get(i).getBoolean("unread") ? 1 : 0;
                }
            }
            // user_count is how many replies the user has not read yet (the settings badge).
            return new JSONObject().put("result", result).put("user_count", unread);
        });
        // The support staff answers a feedback: the sender sees it unread until opened.
        s.route("/feedback/reply/", req -> {
            JSONObject feedback = find(s, req.param("id", ""));
            if (feedback == null) {
                return StandInServer.Reply.error(404, "no such feedback");
            }
            return feedback.put("reply_content", req.param("content", "")).put("reply_time", now()).put("unread", true);
        });
        s.route("/feedback/is_view/", req -> {
            JSONObject feedback = find(s, req.param("id", ""));
            if (feedback == null) {
                return StandInServer.Reply.error(404, "no such feedback");
            }
            return feedback.put("unread", false);
        });
        s.route("/feedback/faqinfo/", req -> new JSONObject()
                .put("result", StandInServer.data().getJSONObject("feedback").getJSONArray("faq")));
    }

    private static JSONObject find(StandInServer s, String id) {
        for (JSONObject feedback : feedbacks(s)) {
            if (feedback.optString("id").equals(id)) {
                return feedback;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
