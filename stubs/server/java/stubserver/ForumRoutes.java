package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.Fail;

/**
 * The forum (biz.forum.http.ForumApi): forums, their threads and the threads' posts, in the tables
 * forums, forum_threads (forum_id, or team_id for a group's thread) and forum_posts (the first
 * post of a thread is its body). A thread's replies, latest post time and new flag are computed
 * from its posts; "replies to me" are others' posts in threads the user has posted in.
 */
class ForumRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static JsonObject author(State s, Object userId) {
        JsonObject u = s.find("users", "id", userId);
        JsonObject o = new JsonObject();
        o.add("id", u.get("id"));
        o.add("username", u.get("username"));
        o.add("nickname", u.get("nickname"));
        o.add("avatar", u.get("avatar_url"));
        return o;
    }

    static List<JsonObject> posts(State s, Object threadId) {
        List<JsonObject> posts = s.findAll("forum_posts", "thread_id", threadId);
        posts.sort(Comparator.comparing(p -> p.get("time").getAsString()));
        return posts;
    }

    /** A thread as the app's TopicThread. */
    static JsonObject thread(State s, JsonObject t) {
        JsonObject o = t.deepCopy();
        List<JsonObject> posts = posts(s, t.get("id").getAsString());
        String latest = posts.isEmpty() ? t.get("created_at").getAsString() : posts.get(posts.size() - 1).get("time").getAsString();
        o.addProperty("latest_post_time", latest);
        o.addProperty("posts", Math.max(0, posts.size() - 1));
        o.addProperty("is_new", LocalDateTime.parse(t.get("created_at").getAsString()).isAfter(LocalDateTime.now().minusDays(1)));
        o.add("author", author(s, t.get("user_id").getAsString()));
        if (t.has("forum_id")) {
            o.add("forum", s.find("forums", "id", t.get("forum_id").getAsString()));
        }
        return o;
    }

    private static JsonObject post(State s, JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("body", p.get("body"));
        o.add("time", p.get("time"));
        o.add("author", author(s, p.get("user_id").getAsString()));
        o.add("thread", thread(s, s.find("forum_threads", "id", p.get("thread_id").getAsString())));
        if (p.has("post_to_user_id")) {
            o.add("post_to", author(s, p.get("post_to_user_id").getAsString()));
        }
        return o;
    }

    static JsonObject threadPage(State s, List<JsonObject> rows, int page, int ipp, String listName) {
        JsonArray threads = new JsonArray();
        for (int i = (page - 1) * ipp; i >= 0 && i < Math.min(rows.size(), page * ipp); i++) {
            threads.add(thread(s, rows.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add(listName, threads);
        o.addProperty("total", rows.size());
        return o;
    }

    private static JsonObject findThread(State s, String id) {
        JsonObject t = s.find("forum_threads", "id", id);
        if (t == null) {
            throw new Fail(404, "帖子不存在");
        }
        return t;
    }

    /** Sticky threads first, then by their latest post, newest first. */
    static List<JsonObject> byActivity(State s, List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JsonObject t) -> !t.get("sticky").getAsBoolean())
                .thenComparing(t -> thread(s, t).get("latest_post_time").getAsString(), Comparator.reverseOrder()));
        return sorted;
    }

    static JsonObject addPost(State s, Object threadId, JsonObject user, String body) {
        JsonObject p = new JsonObject();
        p.addProperty("thread_id", Long.parseLong(threadId.toString()));
        p.add("user_id", user.get("id"));
        p.addProperty("body", body);
        p.addProperty("time", LocalDateTime.now().format(TIME));
        return s.insert("forum_posts", p);
    }

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/forum/", req -> State.array(s.table("forums")));
        r.v1("GET", "/api/v1/forum/{forum_id}/threads/", req -> threadPage(s,
                byActivity(s, s.findAll("forum_threads", "forum_id", req.param("forum_id"))),
                Integer.parseInt(req.params.getOrDefault("page", "1")), 10, "threads"));
        r.v1("GET", "/api/v1/forum/threads/hot/", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : s.table("forum_threads")) {
                if (t.has("forum_id")) {
                    rows.add(t);
                }
            }
            rows.sort(Comparator.comparing((JsonObject t) -> posts(s, t.get("id").getAsString()).size()).reversed());
            return threadPage(s, rows, Integer.parseInt(req.require("page")), Integer.parseInt(req.require("ipp")), "threads");
        });
        r.v1("GET", "/api/v1/forum/threads/search/", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : s.table("forum_threads")) {
                if (t.get("title").getAsString().toLowerCase().contains(req.require("q").toLowerCase())) {
                    rows.add(t);
                }
            }
            return threadPage(s, rows, 1, rows.size(), "threads");
        });
        r.v1("GET", "/api/v1/forum/thread/{thread_id}/posts/", req -> {
            JsonObject t = findThread(s, req.param("thread_id"));
            List<JsonObject> posts = posts(s, req.param("thread_id"));
            if ("desc".equals(req.params.get("order"))) {
                posts.sort(Comparator.comparing((JsonObject p) -> p.get("time").getAsString()).reversed());
            }
            int page = Integer.parseInt(req.params.getOrDefault("page", "1"));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * 20; i >= 0 && i < Math.min(posts.size(), page * 20); i++) {
                out.add(post(s, posts.get(i)));
            }
            JsonObject o = new JsonObject();
            o.add("thread", thread(s, t));
            o.add("posts", out);
            o.addProperty("total", posts.size());
            JsonObject share = new JsonObject();
            for (String key : new String[]{"wechat", "qzone", "weibo", "solvilix"}) {
                share.addProperty(key, "https://www.vocab-app.example/forum/thread/" + t.get("id").getAsLong() + "/");
            }
            o.add("share_urls", share);
            return o;
        });
        // The older topic screen (community CommunityApi.postReply) answers a post: the reply joins
        // that post's thread, addressed to its author unless it is the thread's opening post.
        r.v1("POST", "/api/v1/forum/post/{post_id}/reply/", req -> {
            JsonObject to = s.find("forum_posts", "id", req.param("post_id"));
            if (to == null) {
                throw new Fail(404, "回复不存在");
            }
            String threadId = to.get("thread_id").getAsString();
            boolean opening = posts(s, threadId).get(0).get("id").equals(to.get("id"));
            JsonObject p = addPost(s, threadId, req.user(), req.require("content"));
            if (!opening) {
                p.add("post_to_user_id", to.get("user_id"));
            }
            return post(s, p);
        });
        r.v1("POST", "/api/v1/forum/thread/{thread_id}/posts/", req -> {
            findThread(s, req.param("thread_id"));
            return post(s, addPost(s, req.param("thread_id"), req.user(), req.require("content")));
        });
        r.v1("PUT", "/api/v1/forum/post/{post_id}/", req -> {
            JsonObject p = s.find("forum_posts", "id", req.param("post_id"));
            if (p == null) {
                throw new Fail(404, "回复不存在");
            }
            if (p.get("user_id").getAsLong() != req.user().get("id").getAsLong()) {
                throw new Fail(403, "只能编辑自己的回复");
            }
            p.addProperty("body", req.require("content"));
            return new JsonObject();
        });
        r.v1("POST", "/api/v1/forum/{forum_id}/threads/", req -> {
            if (s.find("forums", "id", req.param("forum_id")) == null) {
                throw new Fail(404, "版块不存在");
            }
            JsonObject t = new JsonObject();
            t.addProperty("forum_id", Long.parseLong(req.param("forum_id")));
            t.addProperty("title", req.require("title"));
            t.add("user_id", req.user().get("id"));
            t.addProperty("sticky", false);
            t.addProperty("starred", false);
            t.addProperty("activity", false);
            t.addProperty("created_at", LocalDateTime.now().format(TIME));
            s.insert("forum_threads", t);
            addPost(s, t.get("id"), req.user(), req.require("content"));
            return thread(s, t);
        });
        r.v1("GET", "/api/v1/forum/posts/reply_me/", req -> {
            long me = req.user().get("id").getAsLong();
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject t : s.table("forum_threads")) {
                List<JsonObject> posts = posts(s, t.get("id").getAsString());
                boolean mine = false;
                for (JsonObject p : posts) {
                    if (mine && p.get("user_id").getAsLong() != me) {
                        replies.add(p);
                    }
                    mine = mine || p.get("user_id").getAsLong() == me;
                }
            }
            replies.sort(Comparator.comparing((JsonObject p) -> p.get("time").getAsString()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject p : replies) {
                out.add(post(s, p));
            }
            return out;
        });
    }
}
