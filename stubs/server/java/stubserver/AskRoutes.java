/*
 * Serves the Ask pages from the State rows. Vote and comment counts are recounted from the rows on
 * every read, and the caller's own vote is found through the auth_token session.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.HttpFail;
import stubserver.Router.Req;

/**
 * Ask and answer (AskApi, rest): answers seeded in "ask_answers" (today's is the latest), their
 * comments in "ask_comments" and the users' votes in "ask_votes" (kind "answer" or "comment",
 * action 0 like, 1 dislike); counts are computed from those rows. Campaigns (adventure, apiv3)
 * from "ask_campaigns" by code and app type.
 */
class AskRoutes {

    private static final int IPP = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v2/ask/answers/", req -> {
            List<JsonObject> rows = new ArrayList<>(s.table("ask_answers"));
            List<JsonObject> out = new ArrayList<>();
            // The loop walks the rows from the end, so the row returned last by table() is listed
            // first.
            for (int i = rows.size() - 1; i >= 0; i--) {
                out.add(answer(s, req, rows.get(i)));
            }
            return page(out, Integer.parseInt(req.require("page")));
        });
        r.v1("GET", "/api/v2/ask/answers/today/", req -> {
            List<JsonObject> rows = s.table("ask_answers");
            if (rows.isEmpty()) {
                throw new HttpFail(404, "no answer today");
            }
            return answer(s, req, rows.get(rows.size() - 1));
        });
        r.v1("POST", "/api/v2/ask/answers/{id}/vote/", req -> vote(s, req, "answer", 0));
        r.v1("DELETE", "/api/v2/ask/answers/{id}/vote/", req -> unvote(s, req, "answer"));
        r.v1("GET", "/api/v2/ask/answers/{id}/comments/", req -> {
            row(s, "ask_answers", req.param("id"));
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> rows = s.findAll("ask_comments", "answer_id", req.param("id"));
            for (int i = rows.size() - 1; i >= 0; i--) {
                out.add(comment(s, req, rows.get(i)));
            }
            return page(out, Integer.parseInt(req.require("page")));
        });
        r.v1("GET", "/api/v2/ask/answers/{id}/comments/top/", req -> {
            JsonObject top = null;
            for (JsonObject c : s.findAll("ask_comments", "answer_id", req.param("id"))) {
                // Because the test is a strict >, the first of several comments with equal likes
                // stays the top one.
                if (top == null || likes(s, "comment", c) > likes(s, "comment", top)) {
                    top = c;
                }
            }
            if (top == null) {
                throw new HttpFail(404, "no comments");
            }
            return comment(s, req, top);
        });
        r.v1("GET", "/api/v2/ask/user/answers/{id}/comment/", req -> {
            for (JsonObject c : s.findAll("ask_comments", "answer_id", req.param("id"))) {
                if (c.get("user_id").getAsLong() == req.user().get("id").getAsLong()) {
                    return comment(s, req, c);
                }
            }
            throw new HttpFail(404, "no comment of yours");
        });
        r.v1("POST", "/api/v2/ask/answers/{id}/comments/", req -> {
            row(s, "ask_answers", req.param("id"));
            JsonObject c = new JsonObject();
            c.addProperty("answer_id", req.param("id"));
            c.addProperty("user_id", req.user().get("id").getAsLong());
            c.addProperty("body", req.require("body"));
            c.addProperty("created_at", OffsetDateTime.now().format(TIME));
            return comment(s, req, s.insert("ask_comments", c));
        });
        r.v1("PUT", "/api/v2/ask/comments/{id}/", req -> {
            JsonObject c = row(s, "ask_comments", req.param("id"));
            if (c.get("user_id").getAsLong() != req.user().get("id").getAsLong()) {
                throw new HttpFail(403, "not your comment");
            }
            c.addProperty("body", req.require("body"));
            return comment(s, req, c);
        });
        r.v1("POST", "/api/v2/ask/comments/{id}/vote/", req -> vote(s, req, "comment", Integer.parseInt(req.require("action"))));
        r.v1("DELETE", "/api/v2/ask/comments/{id}/vote/", req -> unvote(s, req, "comment"));
        // the short share urls of a tracked object (SnsApi.fetchShortUrls), one per channel
        r.v1("POST", "/api/v2/track/short_urls/", req -> {
            String url = req.json.get("share_url").getAsString();
            // A url that already has a query, such as ".../1/?a=b", gets "&channel=wechat"
            // appended.
            String sep = url.contains("?") ? "&" : "?";
            JsonObject o = new JsonObject();
            for (String channel : new String[]{"solvilix", "wechat", "wechat_user", "weibo", "qzone"}) {
                o.addProperty(channel, url + sep + "channel=" + channel);
            }
            return o;
        });
        // get(0) cannot fail here, because campaigns throws 404 when no row matches.
        r.v3("GET", "/adventure/user_campaign/", req -> campaign(campaigns(s, req).get(0)));
        r.v3("GET", "/adventure/user_campaigns/", req -> {
            JsonArray objects = new JsonArray();
            for (JsonObject c : campaigns(s, req)) {
                objects.add(campaign(c));
            }
            JsonObject o = new JsonObject();
            o.addProperty("page", Integer.parseInt(req.require("page")));
            o.addProperty("ipp", Integer.parseInt(req.require("ipp")));
            o.add("objects", objects);
            return o;
        });
    }

    private static JsonObject page(List<JsonObject> rows, int page) {
        JsonArray objects = new JsonArray();
        // With IPP 10, page 2 yields indexes 10 to min(size,20)-1. For page 0, i starts at -10 and
        // the loop ends at once, so objects is empty while total still counts every row.
        for (int i = (page - 1) * IPP; i >= 0 && i < Math.min(rows.size(), page * IPP); i++) {
            objects.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", rows.size());
        o.add("objects", objects);
        return o;
    }

    private static JsonObject row(State s, String table, String id) {
        JsonObject row = s.find(table, "id", id);
        if (row == null) {
            throw new HttpFail(404, "no such row: " + id);
        }
        return row;
    }

    private static Long userId(State s, Req req) {
        JsonObject u = s.sessionUser(req.cookies.get("auth_token"));
        return u == null ? null : u.get("id").getAsLong();
    }

    /** The vote row of the session's user on an answer or comment, or null. */
    private static JsonObject myVote(State s, Req req, String kind, String id) {
        Long uid = userId(s, req);
        for (JsonObject v : s.findAll("ask_votes", "target_id", id)) {
            // Without a session, uid is null and no vote matches, so the caller sees voted_up
            // false and vote null.
            if (v.get("kind").getAsString().equals(kind) && uid != null && v.get("user_id").getAsLong() == uid) {
                return v;
            }
        }
        return null;
    }

    private static int likes(State s, String kind, JsonObject target) {
        int n = 0;
        for (JsonObject v : s.findAll("ask_votes", "target_id", target.get("id").getAsString())) {
            if (v.get("kind").getAsString().equals(kind) && v.get("action").getAsInt() == 0) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject vote(State s, Req req, String kind, int action) {
        row(s, kind.equals("answer") ? "ask_answers" : "ask_comments", req.param("id"));
        JsonObject v = myVote(s, req, kind, req.param("id"));
        if (v == null) {
            v = new JsonObject();
            v.addProperty("kind", kind);
            v.addProperty("target_id", req.param("id"));
            v.addProperty("user_id", req.user().get("id").getAsLong());
            s.insert("ask_votes", v);
        }
        // The action is also set on an existing row, so a second vote switches like and dislike
        // without adding a row.
        v.addProperty("action", action);
        return new JsonObject();
    }

    private static JsonObject unvote(State s, Req req, String kind) {
        req.user();
        s.table("ask_votes").remove(myVote(s, req, kind, req.param("id")));
        return new JsonObject();
    }

    private static JsonObject answer(State s, Req req, JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("num_comment", s.findAll("ask_comments", "answer_id", a.get("id").getAsString()).size());
        o.addProperty("num_vote_up", likes(s, "answer", a));
        o.addProperty("voted_up", myVote(s, req, "answer", a.get("id").getAsString()) != null);
        JsonObject track = new JsonObject();
        track.addProperty("object_id", a.get("id").getAsLong());
        track.addProperty("code", "ask_answer");
        track.addProperty("share_url", "https://www.vocabapp.example/ask/answers/" + a.get("id").getAsString() + "/");
        o.add("track_object", track);
        JsonObject share = new JsonObject();
        share.add("title", a.get("question"));
        share.add("description", a.get("body"));
        share.add("topic", a.get("question"));
        o.add("share_content", share);
        return o;
    }

    private static JsonObject comment(State s, Req req, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("num_vote_up", likes(s, "comment", c));
        JsonObject v = myVote(s, req, "comment", c.get("id").getAsString());
        o.add("vote", v == null ? null : v.get("action"));
        JsonObject u = row(s, "users", c.get("user_id").getAsString());
        JsonObject user = new JsonObject();
        user.add("id", u.get("id"));
        user.add("nickname", u.get("nickname"));
        user.add("avatar", u.get("avatar_url"));
        o.add("user", user);
        return o;
    }

    private static List<JsonObject> campaigns(State s, Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.findAll("ask_campaigns", "code", req.require("code"))) {
            if (c.get("app_type").getAsString().equals(req.require("app_type"))) {
                out.add(c);
            }
        }
        if (out.isEmpty()) {
            throw new HttpFail(404, "no campaign");
        }
        return out;
    }

    private static JsonObject campaign(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsString());
        o.add("url", c.get("url"));
        o.add("image_name", c.get("image_name"));
        o.add("image_urls", c.get("image_urls"));
        return o;
    }
}
