/*
 * Each handler that register binds to a path reads and changes State's tables directly. The post
 * method builds each answer from a stored row: it looks the author up in users, counts the post's
 * comments, votes and reposts at that moment, and nests the original post the same way. The page
 * methods cut lists by the 1-based page and ipp parameters (10 per page by default). Messages are
 * not stored; each request works them out again from post_comments, posts and
 * studyroom_message_reads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * The study room (bay.biz.studyroom.http.StudyRoomApi): the feed, a user's posts, a post,
 * publishing and deleting posts, comments (a reply names the user replied to), likes, favourites,
 * following, kept in the tables posts, post_comments, post_votes, post_favs and follows. Posts are stored with their author's id and tag names and answered as the app's
 * StudyRoomPost/StudyRoomPostContent.
 */
class StudyRoomRoutes {

    /** A time as the app's study room reads it (yyyy-MM-dd'T'HH:mm:ssZ). */
    private static String now() {
        return ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
    }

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
        JsonObject original = p.has("original_id") ? s.find("posts", "id", p.get("original_id").getAsString()) : null;
        if (original != null) {
            o.add("original_post", post(s, original));
        }
        o.addProperty("post_type", p.has("original_id") ? 1 : 0); // 1 a repost (its original gone or not)
        o.add("images_urls", p.has("images") ? p.get("images") : new JsonArray());
        o.addProperty("num_comment", s.findAll("post_comments", "post_id", p.get("id").getAsString()).size());
        o.addProperty("num_vote", s.findAll("post_votes", "post_id", p.get("id").getAsString()).size());
        o.addProperty("num_repost", s.findAll("posts", "original_id", p.get("id").getAsString()).size());
        o.add("created_at", p.get("created_at"));
        o.add("updated_at", p.get("created_at"));
        o.addProperty("status", 1); // published (0 is under review)
        o.addProperty("report_url", "https://rest.vocabapp.example/api/v2/report/reports/post/" + p.get("id").getAsString() + "/");
        return o;
    }

    /** Newest first, one page of ipp posts. */
    private static JsonObject page(State s, Req req, List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return page(s, req, sorted, true);
    }

    /** One page of ipp rows in the given order, as posts or as they are. */
    private static JsonObject page(State s, Req req, List<JsonObject> sorted, boolean posts) {
        int page = Integer.parseInt(req.params.getOrDefault("page", "1"));
        int ipp = Integer.parseInt(req.params.getOrDefault("ipp", "10"));
        JsonArray objects = new JsonArray();
        for (int i = (page - 1) * ipp; i < Math.min(sorted.size(), page * ipp); i++) {
            objects.add(posts ? post(s, sorted.get(i)) : sorted.get(i));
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

    /** A tag as the app reads it (StudyRoomTag); a tag's id is its name. */
    private static JsonObject tag(String name) {
        JsonObject t = new JsonObject();
        t.addProperty("id", name);
        t.addProperty("name", name);
        t.addProperty("category", 0);
        t.add("img_urls", new JsonArray());
        return t;
    }

    /**
     * Every tag, those of posts and those created (table studyroom_tags), the most used first, then
     * by name; with a query, only the names that hold it.
     */
    private static List<JsonObject> tags(State s, String query) {
        java.util.Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JsonObject t : s.table("studyroom_tags")) {
            counts.put(t.get("name").getAsString(), 0);
        }
        for (JsonObject p : s.table("posts")) {
            for (JsonElement t : p.getAsJsonArray("tags")) {
                counts.merge(t.getAsString(), 1, Integer::sum);
            }
        }
        List<String> names = new ArrayList<>(counts.keySet());
        names.removeIf(n -> query != null && !n.toLowerCase().contains(query.toLowerCase()));
        names.sort((a, b) -> counts.get(b) - counts.get(a));
        List<JsonObject> rows = new ArrayList<>();
        for (String n : names) {
            rows.add(tag(n));
        }
        return rows;
    }

    /** The tag named in the path, as the app sent it (encoded). */
    private static String tagName(Req req) {
        return java.net.URLDecoder.decode(req.param("id"), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static List<JsonObject> tagged(State s, String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.table("posts")) {
            if (p.getAsJsonArray("tags").contains(new JsonPrimitive(name))) {
                rows.add(p);
            }
        }
        return rows;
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

    /**
     * A user's messages: the comments others wrote on the user's posts or in reply to the user's
     * comments (action 2), newest first; unread ones (new=1) until posted to messages/read/.
     */
    private static List<JsonObject> messages(State s, String me, boolean unread) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.table("post_comments")) {
            if (c.get("user_id").getAsString().equals(me)) {
                continue;
            }
            JsonObject post = s.find("posts", "id", c.get("post_id").getAsString());
            JsonObject parent = c.has("parent_id") && !c.get("parent_id").isJsonNull()
                    ? s.find("post_comments", "id", c.get("parent_id").getAsString()) : null;
            boolean mine = (post != null && post.get("user_id").getAsString().equals(me))
                    || (parent != null && parent.get("user_id").getAsString().equals(me));
            boolean read = false;
            for (JsonObject r : s.findAll("studyroom_message_reads", "user_id", me)) {
                read |= r.get("message_id").getAsString().equals(c.get("id").getAsString());
            }
            if (mine && read != unread) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return rows;
    }

    private static JsonObject message(State s, JsonObject c) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", c.get("id").getAsString());
        comment.add("user", user(s, c.get("user_id")));
        comment.add("content", c.get("content"));
        if (c.has("parent_id") && !c.get("parent_id").isJsonNull()) {
            JsonObject parent = s.find("post_comments", "id", c.get("parent_id").getAsString());
            if (parent != null) {
                JsonObject p = new JsonObject();
                p.addProperty("id", parent.get("id").getAsString());
                p.add("user", user(s, parent.get("user_id")));
                p.add("content", parent.get("content"));
                comment.add("parent", p);
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", c.get("id").getAsString());
        m.add("user", comment.get("user"));
        m.add("created_at", c.get("created_at"));
        m.add("content", c.get("content"));
        m.addProperty("action", 2);
        JsonObject post = s.find("posts", "id", c.get("post_id").getAsString());
        if (post != null) {
            m.add("post", post(s, post));
        }
        m.add("comment", comment);
        return m;
    }

    /** A comment with its author and, for a reply, the author of the comment replied to. */
    private static JsonObject comment(State s, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.add("user", user(s, c.get("user_id")));
        JsonObject parent = c.has("parent_id") && !c.get("parent_id").isJsonNull()
                ? s.find("post_comments", "id", c.get("parent_id").getAsString()) : null;
        if (parent != null) {
            o.add("reply_user", user(s, parent.get("user_id")));
        }
        return o;
    }

    /** The session user's row of the post in table (a like, a favourite), or null. */
    private static JsonObject mark(State s, String table, Req req, JsonObject me) {
        String postId = find(s, req).get("id").getAsString();
        for (JsonObject row : s.findAll(table, "post_id", postId)) {
            if (row.get("user_id").equals(me.get("id"))) {
                return row;
            }
        }
        return null;
    }

    /** Sets or clears the session user's row of the post in table. */
    private static JsonObject mark(State s, String table, Req req, boolean on) {
        JsonObject me = req.user();
        JsonObject row = mark(s, table, req, me);
        if (on && row == null) {
            row = new JsonObject();
            row.addProperty("post_id", find(s, req).get("id").getAsString());
            row.add("user_id", me.get("id"));
            s.insert(table, row);
        } else if (!on && row != null) {
            s.table(table).remove(row);
        }
        return new JsonObject();
    }

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v2/studyroom/posts/main/", req -> page(s, req, s.table("posts")));
        r.v1("GET", "/api/v2/studyroom/users/{id}/posts/", req -> page(s, req, s.findAll("posts", "user_id", req.param("id"))));
        r.v1("GET", "/api/v2/studyroom/users/{id}/followings/posts/", req -> {
            JsonObject u = s.find("users", "id", req.param("id"));
            // the app also names a user by the string id of its login answer
            String id = u != null ? req.param("id") : String.valueOf((Long.parseLong(req.param("id"), 16) - 1000003) / 7919);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : s.findAll("follows", "follower", id)) {
                rows.addAll(s.findAll("posts", "user_id", f.get("following").getAsString()));
            }
            return page(s, req, rows);
        });
        r.v1("GET", "/api/v2/studyroom/tags/top/", req -> {
            java.util.Map<String, Integer> counts = new java.util.HashMap<>();
            String top = null;
            for (JsonObject p : s.table("posts")) {
                for (JsonElement t : p.getAsJsonArray("tags")) {
                    int n = counts.merge(t.getAsString(), 1, Integer::sum);
                    if (top == null || n > counts.get(top)) {
                        top = t.getAsString();
                    }
                }
            }
            if (top == null) {
                throw new Fail(404, "没有话题");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", top);
            o.addProperty("name", top);
            o.add("img_urls", new JsonArray());
            return o;
        });

        // the most commented first
        r.v1("GET", "/api/v2/studyroom/posts/hottest/", req -> {
            List<JsonObject> rows = new ArrayList<>(s.table("posts"));
            rows.sort((a, b) -> s.findAll("post_comments", "post_id", b.get("id").getAsString()).size()
                    - s.findAll("post_comments", "post_id", a.get("id").getAsString()).size());
            return page(s, req, rows, true);
        });
        r.v1("GET", "/api/v2/studyroom/posts/search/", req -> {
            String q = req.params.getOrDefault("query", "").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.table("posts")) {
                String title = p.get("title") == null || p.get("title").isJsonNull() ? "" : p.get("title").getAsString();
                if ((title + " " + p.get("content").getAsString()).toLowerCase().contains(q)) {
                    rows.add(p);
                }
            }
            return page(s, req, rows);
        });
        r.v1("GET", "/api/v2/studyroom/users/search/", req -> {
            String q = req.params.getOrDefault("nickname", "").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : s.table("users")) {
                if (u.get("nickname").getAsString().toLowerCase().contains(q)) {
                    JsonObject o = new JsonObject();
                    o.add("user", user(s, u.get("id")));
                    rows.add(o);
                }
            }
            return page(s, req, rows, false);
        });
        r.v1("GET", "/api/v2/studyroom/tags/hot/", req -> page(s, req, tags(s, null), false));
        r.v1("GET", "/api/v2/studyroom/tags/special/", req -> page(s, req, tags(s, null), false));
        r.v1("GET", "/api/v2/studyroom/tags/search/", req -> page(s, req, tags(s, req.params.getOrDefault("name", "")), false));
        r.v1("POST", "/api/v2/studyroom/tags/", req -> {
            String name = req.require("name").trim();
            if (tags(s, null).stream().noneMatch(t -> t.get("name").getAsString().equals(name))) {
                JsonObject t = new JsonObject();
                t.addProperty("name", name);
                s.insert("studyroom_tags", t);
            }
            return tag(name);
        });
        r.v1("GET", "/api/v2/studyroom/tags/{id}/", req -> {
            for (JsonObject t : tags(s, null)) {
                if (t.get("name").getAsString().equals(tagName(req))) {
                    return t;
                }
            }
            throw new Fail(404, "话题不存在");
        });
        r.v1("GET", "/api/v2/studyroom/tags/{id}/posts/", req -> page(s, req, tagged(s, tagName(req))));
        // the home's deskmate banner, closed for good by the user (deskmate_banners), and the user's deskmate plans
        r.v1("GET", "/api/v2/studyroom/deskmate/banner/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("closed", s.find("deskmate_banners", "user_id", req.user().get("id")) != null);
            return o;
        });
        r.v1("PUT", "/api/v2/studyroom/deskmate/banner/", req -> {
            if (s.find("deskmate_banners", "user_id", req.user().get("id")) == null) {
                JsonObject row = new JsonObject();
                row.add("user_id", req.user().get("id"));
                s.insert("deskmate_banners", row);
            }
            JsonObject o = new JsonObject();
            o.addProperty("closed", true);
            return o;
        });
        r.v1("GET", "/api/v2/studyroom/deskmate/user_plans/", req -> {
            JsonObject o = new JsonObject();
            o.add("objects", State.GSON.toJsonTree(s.findAll("deskmate_plans", "user_id", req.user().get("id"))));
            return o;
        });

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
            p.addProperty("created_at", now());
            return post(s, s.insert("posts", p));
        });
        // a repost: the reposter's words on another post (the original)
        r.v1("POST", "/api/v2/studyroom/reposts/", req -> {
            JsonObject u = req.user();
            JsonObject original = s.find("posts", "id", req.require("post_id"));
            if (original == null) {
                throw new Fail(404, "动态不存在");
            }
            JsonObject p = new JsonObject();
            p.add("user_id", u.get("id"));
            p.add("original_id", original.get("id"));
            p.addProperty("content", req.require("content").trim());
            JsonElement tags = req.json.get("tag_ids");
            p.add("tags", tags == null || tags.isJsonNull() ? new JsonArray() : tags);
            p.addProperty("created_at", now());
            return post(s, s.insert("posts", p));
        });
        r.v1("GET", "/api/v2/studyroom/posts/{id}/", req -> {
            JsonObject p = post(s, find(s, req));
            JsonObject me = s.sessionUser(req.cookies.get("auth_token"));
            p.addProperty("is_voted", me != null && mark(s, "post_votes", req, me) != null);
            return p;
        });
        r.v1("POST", "/api/v2/studyroom/posts/{id}/vote/", req -> mark(s, "post_votes", req, true));
        r.v1("DELETE", "/api/v2/studyroom/posts/{id}/vote/", req -> mark(s, "post_votes", req, false));
        r.v1("POST", "/api/v2/studyroom/posts/{id}/fav/", req -> mark(s, "post_favs", req, true));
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
                objects.add(comment(s, c));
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
            JsonElement parent = req.json.get("parent_id");
            c.add("parent_id", parent == null || parent.isJsonNull() ? null : parent);
            c.addProperty("created_at", now());
            return comment(s, s.insert("post_comments", c));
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
        // A user's study room counts as created once they have been through its guide (the
        // profile saved from the guide), posted or followed someone.
        r.v1("GET", "/api/v2/studyroom/user/active/", req -> {
            String me = req.user().get("id").getAsString();
            JsonObject o = new JsonObject();
            JsonObject profile = s.find("profiles", "user_id", req.user().get("id"));
            boolean created = (profile != null && profile.has("from_guide") && profile.get("from_guide").getAsBoolean())
                    || !s.findAll("posts", "user_id", me).isEmpty() || !s.findAll("follows", "follower", me).isEmpty();
            o.addProperty("created", created);
            o.addProperty("active", created);
            return o;
        });
        r.v1("GET", "/api/v2/people/constants/study_levels/", req -> s.table("study_levels").get(0));
        r.v1("GET", "/api/v2/studyroom/users/{id}/stat/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("num_post", s.findAll("posts", "user_id", req.param("id")).size());
            o.addProperty("num_following", s.findAll("follows", "follower", req.param("id")).size());
            o.addProperty("num_follower", s.findAll("follows", "following", req.param("id")).size());
            return o;
        });
        r.v1("GET", "/api/v2/studyroom/messages/", req -> {
            List<JsonObject> rows = messages(s, req.user().get("id").getAsString(), "1".equals(req.params.get("new")));
            int page = Integer.parseInt(req.params.getOrDefault("page", "1"));
            int ipp = Integer.parseInt(req.params.getOrDefault("ipp", "10"));
            JsonArray objects = new JsonArray();
            for (int i = (page - 1) * ipp; i < Math.min(rows.size(), page * ipp); i++) {
                objects.add(message(s, rows.get(i)));
            }
            JsonObject o = new JsonObject();
            o.add("objects", objects);
            o.addProperty("page", page);
            o.addProperty("ipp", ipp);
            o.addProperty("total", rows.size());
            return o;
        });
        r.v1("GET", "/api/v2/studyroom/messages/count/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", messages(s, req.user().get("id").getAsString(), true).size());
            return o;
        });
        r.v1("POST", "/api/v2/studyroom/messages/read/", req -> {
            JsonElement me = req.user().get("id");
            JsonElement ids = req.json.get("message_ids");
            for (JsonElement id : ids == null || ids.isJsonNull() ? new JsonArray() : ids.getAsJsonArray()) {
                JsonObject read = new JsonObject();
                read.add("user_id", me);
                read.addProperty("message_id", id.getAsString());
                s.insert("studyroom_message_reads", read);
            }
            return new JsonObject();
        });
    }
}
