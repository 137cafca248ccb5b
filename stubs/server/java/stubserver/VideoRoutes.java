package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * Video programs (the app's VideoWordApi): the list, one program with its words, today's program
 * (the seeded programs take turns by day), from the table programs; the academy course videos
 * (AcademyApi): the session user's place in an attended course, kept in academy_attends, a lecture
 * replay with the live room its questions are answered in (academy_lectures), and a token for
 * that room while it is on air (live_tokens); a
 * program's comments (video_comments: author, text, time, each user's vote), newest first, written,
 * edited by their author and voted on by the session user.
 */
class VideoRoutes {

    private static JsonObject program(State s, String id) {
        JsonObject p = s.find("programs", "id", id);
        if (p == null) {
            throw new Fail(404, "视频不存在");
        }
        return p;
    }

    private static JsonObject attend(State s, Req req) {
        JsonObject a = s.find("academy_attends", "id", req.param("id"));
        if (a == null || !a.get("user_id").equals(req.user().get("id"))) {
            throw new Fail(404, "课程不存在");
        }
        return a;
    }

    private static JsonObject lecture(State s, Req req) {
        JsonObject l = s.find("academy_lectures", "id", req.param("id"));
        if (l == null) {
            throw new Fail(404, "讲座不存在");
        }
        return l;
    }

    private static JsonObject academy(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("position_seconds", a.get("position_seconds"));
        o.add("duration_seconds", a.get("duration_seconds"));
        return o;
    }

    private static JsonObject comment(State s, JsonObject c, long viewer) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "user_id", "content", "created_at"}) {
            o.addProperty(k, c.get(k).getAsString());
        }
        JsonObject author = s.find("users", "id", c.get("user_id").getAsLong());
        JsonObject user = new JsonObject();
        user.addProperty("nickname", author.get("nickname").getAsString());
        user.addProperty("avatar", author.get("avatar_url").getAsString());
        o.add("user", user);
        JsonObject votes = c.getAsJsonObject("votes");
        int up = 0;
        for (String voter : votes.keySet()) {
            up += "up".equals(votes.get(voter).getAsString()) ? 1 : 0;
        }
        String mine = votes.has(String.valueOf(viewer)) ? votes.get(String.valueOf(viewer)).getAsString() : "";
        o.addProperty("num_vote_up", up);
        o.addProperty("is_voted_up", "up".equals(mine));
        o.addProperty("is_voted_down", "down".equals(mine));
        o.addProperty("report_url", "https://www.vocabapp.example/bdc/programs/comments/" + c.get("id").getAsString() + "/");
        return o;
    }

    private static JsonObject ownComment(State s, Req req) {
        long userId = req.user().get("id").getAsLong();
        JsonObject c = s.find("video_comments", "id", req.param("id"));
        if (c == null || c.get("user_id").getAsLong() != userId) {
            throw new Fail(404, "评论不存在");
        }
        return c;
    }

    static void register(Router r) {
        State s = r.state;
        // A program's cover (images.example/programs/<id>.jpg): one solid colour a program.
        r.v3("GET", "/programs/{name}", req -> {
            return ImageRoutes.solid(program(s, req.param("name").replace(".jpg", "")).get("id").getAsString(), "jpg");
        });
        r.v1("GET", "/api/v1/bdc/programs/today/", req -> {
            List<JsonObject> all = s.table("programs");
            return all.get((int) (LocalDate.now().toEpochDay() % all.size()));
        });
        r.v1("GET", "/api/v1/bdc/programs/", req -> {
            List<JsonObject> all = new ArrayList<>(s.table("programs"));
            if ("time".equals(req.param("sort"))) {
                all.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
            }
            int offset = req.param("offset") == null ? 0 : Integer.parseInt(req.param("offset"));
            int limit = req.param("limit") == null ? all.size() : Integer.parseInt(req.param("limit"));
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.add("objects", State.array(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))));
            return o;
        });
        r.v1("GET", "/api/v1/bdc/programs/{id}/", req -> program(s, req.param("id")));
        r.v1("GET", "/api/v1/bdc/programs/{id}/comments/mine/", req -> {
            long userId = req.user().get("id").getAsLong();
            for (JsonObject c : s.findAll("video_comments", "program_id", req.param("id"))) {
                if (c.get("user_id").getAsLong() == userId) {
                    return comment(s, c, userId);
                }
            }
            throw new Fail(404, "还没有评论");
        });
        r.v1("GET", "/api/v1/bdc/programs/{id}/comments/", req -> {
            long userId = req.user().get("id").getAsLong();
            List<JsonObject> all = new ArrayList<>(s.findAll("video_comments", "program_id", program(s, req.param("id")).get("id").getAsString()));
            all.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
            int ipp = Integer.parseInt(req.param("ipp"));
            int from = Math.min((Integer.parseInt(req.param("page")) - 1) * ipp, all.size());
            JsonArray objects = new JsonArray();
            for (JsonObject c : all.subList(from, Math.min(from + ipp, all.size()))) {
                objects.add(comment(s, c, userId));
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.add("objects", objects);
            return o;
        });
        r.v1("POST", "/api/v1/bdc/programs/{id}/comments/", req -> {
            long userId = req.user().get("id").getAsLong();
            JsonObject c = new JsonObject();
            c.addProperty("program_id", program(s, req.param("id")).get("id").getAsString());
            c.addProperty("user_id", userId);
            c.addProperty("content", req.require("content"));
            c.addProperty("created_at", ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")));
            c.add("votes", new JsonObject());
            return comment(s, s.insert("video_comments", c), userId);
        });
        r.v1("PUT", "/api/v1/bdc/programs/comments/{id}/", req -> {
            JsonObject c = ownComment(s, req);
            c.addProperty("content", req.require("content"));
            return comment(s, c, c.get("user_id").getAsLong());
        });
        r.v1("PUT", "/api/v1/bdc/programs/comments/{id}/vote/", req -> {
            long userId = req.user().get("id").getAsLong();
            JsonObject c = s.find("video_comments", "id", req.param("id"));
            if (c == null) {
                throw new Fail(404, "评论不存在");
            }
            String vote = req.require("vote");
            if ("delete".equals(vote)) {
                c.getAsJsonObject("votes").remove(String.valueOf(userId));
            } else {
                c.getAsJsonObject("votes").addProperty(String.valueOf(userId), vote);
            }
            return comment(s, c, userId);
        });
        r.v1("GET", "/api/v1/academy/attends/{id}/learning/", req -> academy(attend(s, req)));
        r.v1("GET", "/api/v1/academy/lectures/{id}/", req -> {
            req.user();
            JsonObject l = lecture(s, req);
            JsonObject o = new JsonObject();
            o.add("id", l.get("id"));
            o.add("room_id", l.get("room_id"));
            return o;
        });
        r.v1("GET", "/api/v1/academy/lectures/{id}/live_token/", req -> {
            JsonObject room = s.find("live_rooms", "id", lecture(s, req).get("room_id").getAsString());
            if (room == null || !room.get("is_live").getAsBoolean()) {
                throw new Fail(1, "直播还没有开始");
            }
            JsonObject row = new JsonObject();
            row.add("user_id", req.user().get("id"));
            row.add("room_id", room.get("id"));
            row.addProperty("token", s.newToken());
            s.insert("live_tokens", row);
            JsonObject o = new JsonObject();
            o.add("token", row.get("token"));
            return o;
        });
        r.v1("PUT", "/api/v1/academy/attends/{id}/learning/", req -> {
            JsonObject a = attend(s, req);
            a.addProperty("position_seconds", Long.parseLong(req.require("position")));
            return academy(a);
        });
    }
}
