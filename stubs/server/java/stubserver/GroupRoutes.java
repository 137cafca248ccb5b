package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * Groups (the app's TeamApi): teams in the table teams, memberships in team_members (one team a
 * user); a user's membership, a team and its members, the ranking by points, creating, joining and quitting.
 */
class GroupRoutes {

    private static JsonObject team(State s, Object id) {
        JsonObject t = s.find("teams", "id", id);
        if (t == null) {
            throw new Fail(404, "小组不存在");
        }
        JsonObject o = t.deepCopy();
        o.remove("privy_code");
        o.addProperty("member_count", s.findAll("team_members", "team_id", id).size());
        if (t.has("leader_id")) {
            o.add("leader", ForumRoutes.author(s, t.get("leader_id").getAsString()));
        }
        return o;
    }

    /** A user's membership as the app's Member: the team; a 404 when the user is in none. */
    private static JsonObject member(State s, Object userId) {
        JsonObject row = s.find("team_members", "user_id", userId);
        if (row == null) {
            throw new Fail(404, "未加入小组");
        }
        JsonObject o = new JsonObject();
        o.add("user_id", row.get("user_id"));
        o.add("team", team(s, row.get("team_id").getAsString()));
        return o;
    }

    private static int intParam(Req req, String name, int def) {
        String v = req.param(name);
        return v == null ? def : Integer.parseInt(v);
    }

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/team/member/mine/", req -> member(s, req.user().get("id").getAsString()));
        r.v1("GET", "/api/v1/team/member/", req -> member(s, req.require("user_id")));
        // Whether the user has ever joined a team (a join is logged in team_join_log) and is in one now.
        r.v1("GET", "/api/v1/team/member/state/", req -> {
            String me = req.user().get("id").getAsString();
            JsonObject o = new JsonObject();
            boolean in = s.find("team_members", "user_id", me) != null;
            o.addProperty("in_team", in);
            o.addProperty("joined", in || s.find("team_join_log", "user_id", me) != null);
            return o;
        });
        r.v1("GET", "/api/v1/team/rank/", req -> {
            int page = intParam(req, "page", 1), ipp = intParam(req, "ipp", 10);
            List<JsonObject> teams = new ArrayList<>();
            for (JsonObject t : s.table("teams")) {
                teams.add(team(s, t.get("id").getAsString()));
            }
            teams.sort((a, b) -> Long.compare(b.get("points").getAsLong(), a.get("points").getAsLong()));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * ipp; i < Math.min(teams.size(), page * ipp); i++) {
                JsonObject t = teams.get(i);
                t.addProperty("rank", i + 1);
                rows.add(t);
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", teams.size());
            o.add("teams", rows);
            return o;
        });
        r.v1("GET", "/api/v1/team/{team_id}/members/", req -> {
            team(s, req.param("team_id"));
            JsonArray rows = new JsonArray();
            List<JsonObject> all = s.findAll("team_members", "team_id", req.param("team_id"));
            for (JsonObject m : all) {
                rows.add(member(s, m.get("user_id").getAsString()));
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.add("members", rows);
            return o;
        });
        r.v1("POST", "/api/v1/team/{team_id}/members/", req -> {
            JsonObject user = req.user();
            JsonObject t = s.find("teams", "id", req.param("team_id"));
            if (t == null) {
                throw new Fail(404, "小组不存在");
            }
            if (s.find("team_members", "user_id", user.get("id").getAsString()) != null) {
                throw new Fail(409, "已加入小组");
            }
            String code = t.get("privy_code").getAsString();
            if (!code.isEmpty() && !code.equals(req.param("privy_code"))) {
                throw new Fail(403, "暗号错误");
            }
            JsonObject m = new JsonObject();
            m.add("team_id", t.get("id"));
            m.add("user_id", user.get("id"));
            s.insert("team_members", m);
            s.insert("team_join_log", m.deepCopy());
            return member(s, user.get("id").getAsString());
        });
        r.v1("DELETE", "/api/v1/team/{team_id}/members/mine/", req -> {
            JsonObject row = s.find("team_members", "user_id", req.user().get("id").getAsString());
            if (row == null || !row.get("team_id").getAsString().equals(req.param("team_id"))) {
                throw new Fail(404, "未加入该小组");
            }
            s.table("team_members").remove(row);
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/team/recommend/", req -> {
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject t : s.table("teams")) {
                if (t.get("privy_code").getAsString().isEmpty()) {
                    open.add(team(s, t.get("id").getAsString()));
                }
            }
            open.sort((a, b) -> Long.compare(b.get("points").getAsLong(), a.get("points").getAsLong()));
            return State.array(open.subList(0, Math.min(3, open.size())));
        });
        r.v1("GET", "/api/v1/team/search/", req -> {
            String keyword = req.require("keyword");
            int page = intParam(req, "page", 1), ipp = 10;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : s.table("teams")) {
                if (t.get("name").getAsString().contains(keyword) || t.get("description").getAsString().contains(keyword)) {
                    found.add(team(s, t.get("id").getAsString()));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", found.size());
            o.add("teams", State.array(found.subList(Math.min(found.size(), (page - 1) * ipp), Math.min(found.size(), page * ipp))));
            return o;
        });
        // the tags a new team may be filed under (team_tags.json); a team keeps the names chosen
        r.v1("GET", "/api/v1/team/tags/", req -> State.array(s.table("team_tags")));
        r.v1("GET", "/api/v1/team/{team_id}/threads/", req -> {
            team(s, req.param("team_id"));
            return ForumRoutes.threadPage(s, ForumRoutes.byActivity(s, s.findAll("forum_threads", "team_id", req.param("team_id"))),
                    intParam(req, "page", 1), intParam(req, "ipp", 10), "objects");
        });
        r.v1("GET", "/api/v1/team/{team_id}/threads/starred/", req -> {
            team(s, req.param("team_id"));
            List<JsonObject> starred = new ArrayList<>();
            for (JsonObject t : s.findAll("forum_threads", "team_id", req.param("team_id"))) {
                if (t.get("starred").getAsBoolean()) {
                    starred.add(t);
                }
            }
            return ForumRoutes.threadPage(s, ForumRoutes.byActivity(s, starred), intParam(req, "page", 1), intParam(req, "ipp", 10), "objects");
        });
        // A team's badges, each awarded once the team's points reach the badge's.
        r.v1("GET", "/api/v1/team/{team_id}/badges/", req -> {
            JsonObject t = team(s, req.param("team_id"));
            JsonArray badges = new JsonArray();
            for (JsonObject b : s.table("team_badges")) {
                JsonObject o = b.deepCopy();
                o.add("team_id", t.get("id"));
                o.addProperty("is_awarded", t.get("points").getAsLong() >= b.get("points").getAsLong());
                badges.add(o);
            }
            return badges;
        });
        r.v1("GET", "/api/v1/team/{team_id}/privy_code/", req -> {
            JsonObject t = s.find("teams", "id", req.param("team_id"));
            if (t == null) {
                throw new Fail(404, "小组不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("validate", t.get("privy_code").getAsString().equals(req.param("privy_code")));
            return o;
        });
        // Creating a team (a multipart form with an emblem file, kept as the team's emblem_url): its creator leads it and is its first member.
        r.v1("POST", "/api/v1/team/", req -> {
            JsonObject user = req.user();
            if (s.find("team_members", "user_id", user.get("id").getAsString()) != null) {
                throw new Fail(409, "已加入小组");
            }
            JsonObject t = new JsonObject();
            t.addProperty("name", req.require("name"));
            for (String f : new String[] {"description", "motto", "tags", "privy_code"}) {
                t.addProperty(f, req.param(f) == null ? "" : req.param(f));
            }
            t.addProperty("team_type", intParam(req, "team_type", 0));
            t.addProperty("points", 0);
            t.add("leader_id", user.get("id"));
            t.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString());
            byte[] emblem = req.files.get("emblem");
            if (emblem != null && emblem.length > 0) { // kept with the user's pictures and served from there
                t.addProperty("emblem_url", MiscRoutes.keepImage(s, user, "emblem", emblem));
            }
            s.insert("teams", t);
            JsonObject m = new JsonObject();
            m.add("team_id", t.get("id"));
            m.add("user_id", user.get("id"));
            s.insert("team_members", m);
            s.insert("team_join_log", m.deepCopy());
            return team(s, t.get("id").getAsString());
        });
        r.v1("GET", "/api/v1/team/{team_id}/", req -> team(s, req.param("team_id")));
    }
}
