package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * Footprint articles (the app's ArticleApi; paths chosen here): articles in footprint_articles,
 * likes in footprint_favors (one a user and article), comments in footprint_comments, a comment
 * that answers a user naming them in reply_to.
 */
class FootprintRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private static List<JsonObject> comments(State s, Object articleId) {
        List<JsonObject> rows = s.findAll("footprint_comments", "article_id", articleId);
        rows.sort(Comparator.comparing((JsonObject c) -> c.get("created_at").getAsString()).reversed());
        return rows;
    }

    /** An article as the app's Article: its counts and whether this user has liked it. */
    private static JsonObject article(State s, JsonObject a, JsonObject user) {
        JsonObject o = a.deepCopy();
        String id = a.get("id").getAsString();
        int favors = 0;
        boolean favored = false;
        for (JsonObject f : s.findAll("footprint_favors", "article_id", id)) {
            favors++;
            favored |= f.get("user_id").getAsString().equals(user.get("id").getAsString());
        }
        o.addProperty("num_favor", favors);
        o.addProperty("favored", favored);
        o.addProperty("num_comments", comments(s, id).size());
        return o;
    }

    private static JsonObject find(State s, String id) {
        JsonObject a = s.find("footprint_articles", "id", id);
        if (a == null) {
            throw new Fail(404, "文章不存在");
        }
        return a;
    }

    private static JsonObject comment(State s, JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("content", c.get("content"));
        o.add("created_at", c.get("created_at"));
        JsonObject u = s.find("users", "id", c.get("user_id").getAsString());
        JsonObject user = new JsonObject();
        user.add("id", u.get("id"));
        user.add("nickname", u.has("nickname") && !u.get("nickname").isJsonNull() ? u.get("nickname") : u.get("username"));
        user.add("avatar", u.get("avatar_url"));
        o.add("user", user);
        return o;
    }

    /** Newest article first. */
    private static List<JsonObject> articles(State s) {
        List<JsonObject> rows = new ArrayList<>(s.table("footprint_articles"));
        rows.sort(Comparator.comparing((JsonObject a) -> a.get("published_at").getAsString()).reversed());
        return rows;
    }

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/footprint/articles/", req -> {
            int page = Integer.parseInt(req.param("page") == null ? "1" : req.param("page")), ipp = 10;
            List<JsonObject> all = articles(s);
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * ipp; i >= 0 && i < Math.min(all.size(), page * ipp); i++) {
                rows.add(article(s, all.get(i), req.user()));
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.add("articles", rows);
            return o;
        });
        r.v1("GET", "/api/v1/footprint/articles/latest/", req -> article(s, articles(s).get(0), req.user()));
        r.v1("GET", "/api/v1/footprint/articles/{id}/", req -> article(s, find(s, req.param("id")), req.user()));
        r.v1("POST", "/api/v1/footprint/articles/{id}/favor/", req -> {
            JsonObject a = find(s, req.param("id"));
            JsonObject user = req.user();
            if (!article(s, a, user).get("favored").getAsBoolean()) {
                JsonObject f = new JsonObject();
                f.add("article_id", a.get("id"));
                f.add("user_id", user.get("id"));
                s.insert("footprint_favors", f);
            }
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/footprint/articles/{id}/comments/", req -> {
            find(s, req.param("id"));
            int page = Integer.parseInt(req.param("page") == null ? "1" : req.param("page")), ipp = 10;
            List<JsonObject> all = comments(s, req.param("id"));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * ipp; i >= 0 && i < Math.min(all.size(), page * ipp); i++) {
                rows.add(comment(s, all.get(i)));
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.add("comments", rows);
            return o;
        });
        r.v1("POST", "/api/v1/footprint/articles/{id}/comments/", req -> {
            JsonObject a = find(s, req.param("id"));
            JsonObject c = new JsonObject();
            c.add("article_id", a.get("id"));
            c.add("user_id", req.user().get("id"));
            c.addProperty("content", req.require("content"));
            if (req.param("reply_to") != null) {
                c.addProperty("reply_to", Long.parseLong(req.param("reply_to")));
            }
            c.addProperty("created_at", LocalDateTime.now().format(TIME));
            return comment(s, s.insert("footprint_comments", c));
        });
        r.v1("GET", "/api/v1/footprint/comments/replied/", req -> {
            JsonArray rows = new JsonArray();
            List<JsonObject> replies = s.findAll("footprint_comments", "reply_to", req.user().get("id").getAsString());
            replies.sort(Comparator.comparing((JsonObject c) -> c.get("created_at").getAsString()).reversed());
            for (JsonObject c : replies) {
                JsonObject o = comment(s, c);
                o.add("article_id", c.get("article_id"));
                o.add("article_title", find(s, c.get("article_id").getAsString()).get("title"));
                rows.add(o);
            }
            return rows;
        });
    }
}
