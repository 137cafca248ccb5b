package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * Feedback (FeedbackService: send, reply, the kinds of feedback, the staff's work time; the
 * user's own feedback list; status 2 is a closed feedback) and the help articles and their
 * categories (HelpService), kept in the tables feedbacks, feedback_types and help_articles.
 */
class FeedbackRoutes {

    /**
     * The feedback host is outside the app's cookie domain, so a session reaches it only when the
     * app sends one; without one the feedback is the device's, kept under no user.
     */
    private static JsonElement userId(State s, Req req) {
        JsonObject u = s.sessionUser(req.cookies.get("auth_token"));
        return u == null ? JsonNull.INSTANCE : u.get("id");
    }

    static void register(Router r) {
        State s = r.state;
        r.v1("POST", "/api/v1/feedback/feedbacks/", req -> {
            String content = req.require("content").trim();
            if (content.isEmpty()) {
                throw new Fail(400, "内容不能为空");
            }
            JsonObject f = new JsonObject();
            f.add("user_id", userId(s, req));
            f.addProperty("feedback_type", req.param("feedback_type"));
            f.addProperty("content", content);
            f.addProperty("screen_code", req.param("screen_code"));
            f.addProperty("status", 0);
            f.addProperty("created_at", LocalDateTime.now().withNano(0).toString());
            f.add("replies", new JsonArray());
            return s.insert("feedbacks", f);
        });
        r.v1("GET", "/api/v1/feedback/feedbacks/", req -> {
            JsonObject o = new JsonObject();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject f : s.table("feedbacks")) {
                if (f.get("user_id").equals(userId(s, req))) {
                    mine.add(f);
                }
            }
            o.add("objects", State.array(mine));
            return o;
        });
        r.v1("GET", "/api/v1/feedback/feedbacks/{id}/", req -> {
            JsonObject f = s.find("feedbacks", "id", req.param("id"));
            if (f == null || !f.get("user_id").equals(userId(s, req))) {
                throw new Fail(404, "反馈不存在");
            }
            JsonObject meta = new JsonObject();
            meta.add("content", f.get("content"));
            meta.add("report_time", f.get("created_at"));
            meta.add("feedback_replies", f.get("replies"));
            JsonObject o = new JsonObject();
            o.add("feedback", meta);
            return o;
        });
        r.v1("POST", "/api/v1/feedback/feedbacks/{id}/replies/", req -> {
            JsonObject f = s.find("feedbacks", "id", req.param("id"));
            if (f == null || !f.get("user_id").equals(userId(s, req))) {
                throw new Fail(404, "反馈不存在");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("content", req.require("content"));
            JsonObject u = s.sessionUser(req.cookies.get("auth_token"));
            reply.addProperty("replier_name", u == null ? "我" : u.get("username").getAsString());
            reply.addProperty("reply_time", LocalDateTime.now().withNano(0).toString());
            f.getAsJsonArray("replies").add(reply);
            return reply;
        });
        r.v1("GET", "/api/v1/feedback/categories/", req -> {
            JsonObject o = new JsonObject();
            o.add("types", State.array(s.table("feedback_types")));
            return o;
        });
        r.v1("GET", "/api/v1/feedback/work_time/", req -> {
            int hour = LocalDateTime.now().getHour();
            JsonObject o = new JsonObject();
            o.addProperty("is_work_time", hour >= 9 && hour < 18);
            o.addProperty("work_time", "09:00-18:00");
            return o;
        });
        r.v1("GET", "/api/v1/help/articles/", req -> State.array(s.table("help_articles")));
        r.v1("GET", "/api/v1/help/categories/", req -> {
            java.util.Map<String, JsonObject> byName = new java.util.LinkedHashMap<>();
            for (JsonObject a : s.table("help_articles")) {
                if (!a.get("is_in_use").getAsBoolean()) {
                    continue;
                }
                JsonObject c = byName.computeIfAbsent(a.get("category").getAsString(), name -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", name);
                    o.add("articles", new JsonArray());
                    return o;
                });
                JsonObject article = new JsonObject();
                article.add("title", a.get("title"));
                article.add("slug", a.get("slug"));
                c.getAsJsonArray("articles").add(article);
            }
            return State.array(new ArrayList<>(byName.values()));
        });
        r.v1("GET", "/api/v1/help/articles/{id}/", req -> {
            JsonObject a = s.find("help_articles", "id", req.param("id"));
            if (a == null) {
                a = s.find("help_articles", "slug", req.param("id"));
            }
            if (a == null) {
                throw new Fail(404, "文章不存在");
            }
            return a;
        });
    }
}
