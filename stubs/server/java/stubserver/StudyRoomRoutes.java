package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * The study room (bay.biz.studyroom.http.StudyRoomApi): the feed, a user's posts, a post,
 * publishing and deleting posts, comments, following, kept in the tables posts, post_comments and
 * follows. Posts are stored with their author's id and tag names and answered as the app's
 * StudyRoomPost/StudyRoomPostContent.
 */
class StudyRoomRoutes {

    private static JsonObject user(State s, JsonElement id) {
        JsonObject u = s.find("users", "id", id.getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", u.get("id").getAsString());
        o.add("username", u.get("username"));
        o.add("nickname", u.get("nickname"));
        o.add("avatar", u.get("avatar_url"));
        return o;
    }

    private static JsonObject post(State s, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.get("id").getAsString());
        o.add("user", user(s, p.get("user_id")));
        o.add("title", p.get("title"));
        String content = p.get("content").getAsString();
        o.add("content", p.get("content"));
        o.addProperty("digest", content.length() > 100 ? content.substring(0, 100) : content);
        JsonArray tags = new JsonArray();
        for (JsonElement name : p.getAsJsonArray("tags")) {
            JsonObject t = new JsonObject();
            t.add("id", name);
            t.add("name", name);
            tags.add(t);
        }
        o.add("tags", tags);
        o.add("images_urls", p.has("images") ? p.get("images") : new JsonArray());
        o.addProperty("num_comment", s.findAll("post_comments", "post_id", p.get("id").getAsString()).size());
        o.addProperty("num_vote", 0);
        o.addProperty("num_repost", 0);
        o.add("created_at", p.get("created_at"));
        o.add("updated_at", p.get("created_at"));
        return o;
    }

    /** Newest first, one page of ipp posts. */
    private static JsonObject page(State s, Req req, List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        int page = Integer.parseInt(req.params.getOrDefault("page", "1"));
        int ipp = Integer.parseInt(req.params.getOrDefault("ipp", "10"));
        JsonArray objects = new JsonArray();
        for (int i = (page - 1) * ipp; i < Math.min(sorted.size(), page * ipp); i++) {
            objects.add(post(s, sorted.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("objects", objects);
        o.addProperty("page", page);
        o.addProperty("ipp", ipp);
        o.addProperty("total", sorted.size());
        return o;
    }

    private static JsonObject find(State s, Req req) {
        JsonObject p = s.find("posts", "id", req.param("id"));
        if (p == null) {
            throw new Fail(404, "动态不存在");
        }
        return p;
    }

    private static JsonObject users(State s, Req req, String key, String otherKey) {
        JsonArray objects = new JsonArray();
        for (JsonObject f : s.findAll("follows", key, req.param("id"))) {
            JsonObject o = new JsonObject();
            o.add("user", user(s, f.get(otherKey)));
            objects.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("objects", objects);
        o.addProperty("total", objects.size());
        return o;
    }

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v2/studyroom/posts/main/", req -> page(s, req, s.table("posts")));
        r.v1("GET", "/api/v2/studyroom/users/{id}/posts/", req -> page(s, req, s.findAll("posts", "user_id", req.param("id"))));
        r.v1("POST", "/api/v2/studyroom/posts/", req -> {
            JsonObject u = req.user();
            String content = req.require("content").trim();
            JsonObject p = new JsonObject();
            p.add("user_id", u.get("id"));
            p.add("title", req.json.get("title"));
            p.addProperty("content", content);
            JsonElement tags = req.json.get("tag_ids");
            p.add("tags", tags == null || tags.isJsonNull() ? new JsonArray() : tags);
            JsonElement images = req.json.get("images");
            p.add("images", images == null || images.isJsonNull() ? new JsonArray() : images);
            p.addProperty("created_at", LocalDateTime.now().withNano(0).toString());
            return post(s, s.insert("posts", p));
        });
        r.v1("GET", "/api/v2/studyroom/posts/{id}/", req -> post(s, find(s, req)));
        r.v1("PUT", "/api/v2/studyroom/posts/{id}/", req -> {
            JsonObject p = find(s, req);
            if (!p.get("user_id").equals(req.user().get("id"))) {
                throw new Fail(403, "只能编辑自己的动态");
            }
            p.add("title", req.json.get("title"));
            p.addProperty("content", req.require("content").trim());
            JsonElement tags = req.json.get("tag_ids");
            p.add("tags", tags == null || tags.isJsonNull() ? new JsonArray() : tags);
            return post(s, p);
        });
        r.v1("DELETE", "/api/v2/studyroom/posts/{id}/", req -> {
            JsonObject p = find(s, req);
            if (!p.get("user_id").equals(req.user().get("id"))) {
                throw new Fail(403, "只能删除自己的动态");
            }
            s.table("posts").remove(p);
            return new JsonObject();
        });
        r.v1("GET", "/api/v2/studyroom/posts/{id}/comments/", req -> {
            JsonArray objects = new JsonArray();
            for (JsonObject c : s.findAll("post_comments", "post_id", find(s, req).get("id").getAsString())) {
                JsonObject o = c.deepCopy();
                o.add("user", user(s, c.get("user_id")));
                objects.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("objects", objects);
            o.addProperty("total", objects.size());
            return o;
        });
        r.v1("POST", "/api/v2/studyroom/posts/{id}/comments/", req -> {
            JsonObject u = req.user();
            JsonObject c = new JsonObject();
            c.addProperty("post_id", find(s, req).get("id").getAsString());
            c.add("user_id", u.get("id"));
            c.addProperty("content", req.require("content"));
            c.addProperty("created_at", LocalDateTime.now().withNano(0).toString());
            JsonObject o = s.insert("post_comments", c).deepCopy();
            o.add("user", user(s, u.get("id")));
            return o;
        });
        r.v1("POST", "/api/v2/studyroom/users/{id}/followings/", req -> {
            JsonObject u = req.user();
            if (s.find("users", "id", req.param("id")) == null) {
                throw new Fail(404, "用户不存在");
            }
            for (JsonObject f : s.findAll("follows", "follower", u.get("id").getAsString())) {
                if (f.get("following").getAsString().equals(req.param("id"))) {
                    return new JsonObject();
                }
            }
            JsonObject f = new JsonObject();
            f.add("follower", u.get("id"));
            f.add("following", new JsonPrimitive(Long.parseLong(req.param("id"))));
            s.insert("follows", f);
            return new JsonObject();
        });
        r.v1("DELETE", "/api/v2/studyroom/users/{id}/followings/", req -> {
            String me = req.user().get("id").getAsString();
            s.table("follows").removeIf(f -> f.get("follower").getAsString().equals(me)
                    && f.get("following").getAsString().equals(req.param("id")));
            return new JsonObject();
        });
        r.v1("GET", "/api/v2/studyroom/users/{id}/followings/", req -> users(s, req, "follower", "following"));
        r.v1("GET", "/api/v2/studyroom/users/{id}/followers/", req -> users(s, req, "following", "follower"));
        r.v1("GET", "/api/v2/studyroom/users/{id}/stat/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("num_post", s.findAll("posts", "user_id", req.param("id")).size());
            o.addProperty("num_following", s.findAll("follows", "follower", req.param("id")).size());
            o.addProperty("num_follower", s.findAll("follows", "following", req.param("id")).size());
            return o;
        });
    }
}
