package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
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
        o.addProperty("rank", rank(s, t));
        if (t.has("leader_id")) {
            o.add("leader", ForumRoutes.author(s, t.get("leader_id").getAsString()));
        }
        return o;
    }

    /** A team's place in the ranking by points (that of GET team/rank/), 1 the most. */
    private static int rank(State s, JsonObject team) {
        List<JsonObject> all = new ArrayList<>(s.table("teams"));
        all.sort(BY_POINTS);
        return all.indexOf(team) + 1;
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
        registerLists(r);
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
        r.v1("GET", "/api/v1/team/rank/", req -> page(teams(s, t -> true, BY_POINTS), intParam(req, "page", 1), intParam(req, "ipp", 10), "teams"));
        // A team's members, each with the user and their points (one a check-in day), most points first, 20 a page.
        r.v1("GET", "/api/v1/team/{team_id}/members/", req -> {
            team(s, req.param("team_id"));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : s.findAll("team_members", "team_id", req.param("team_id"))) {
                JsonObject o = member(s, m.get("user_id").getAsString());
                o.add("user", ForumRoutes.author(s, m.get("user_id").getAsString()));
                o.addProperty("points", s.findAll("checkin_logs", "user_id", m.get("user_id").getAsString()).size());
                all.add(o);
            }
            all.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
            JsonObject o = page(all, intParam(req, "page", 1), 20, "members");
            o.addProperty("ipp", 20);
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
            return page(found, page, ipp, "teams");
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
        r.v1("GET", "/api/v1/team/privy_code/", req -> {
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

    // ---- The group lists, a team's notices, the groups' threads: registered ahead of "{team_id}/" ----

    private static JsonObject page(List<JsonObject> rows, int page, int ipp, String listName) {
        JsonObject o = new JsonObject();
        o.addProperty("total", rows.size());
        o.add(listName, State.array(rows.subList(Math.min(rows.size(), (page - 1) * ipp), Math.min(rows.size(), page * ipp))));
        return o;
    }

    private static List<JsonObject> teams(State s, java.util.function.Predicate<JsonObject> which, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.table("teams")) {
            if (which.test(t)) {
                out.add(team(s, t.get("id").getAsString()));
            }
        }
        out.sort(order);
        return out;
    }

    private static List<String> tags(JsonObject team) {
        return team.has("tags") ? java.util.Arrays.asList(team.get("tags").getAsString().split(",")) : new ArrayList<>();
    }

    /** Replies and first posts in the team's threads. */
    private static int posts(State s, JsonObject team) {
        int n = 0;
        for (JsonObject t : s.findAll("forum_threads", "team_id", team.get("id").getAsString())) {
            n += ForumRoutes.posts(s, t.get("id").getAsString()).size();
        }
        return n;
    }

    private static final Comparator<JsonObject> BY_POINTS = (a, b) -> Long.compare(b.get("points").getAsLong(), a.get("points").getAsLong());
    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject t) -> t.get("create_time").getAsString()).reversed();

    static void registerLists(Router r) {
        State s = r.state;
        // The user's team with its place in the ranking by points.
        r.v1("GET", "/api/v1/team/rank/location/", req -> {
            JsonObject mine = member(s, req.user().get("id").getAsString()).getAsJsonObject("team");
            JsonObject o = new JsonObject();
            o.addProperty("total", s.table("teams").size());
            o.add("teams", State.array(java.util.Collections.singletonList(mine)));
            return o;
        });
        // The most active teams: most posts in their threads, then most points.
        r.v1("GET", "/api/v1/team/active/", req -> page(teams(s, t -> true,
                Comparator.comparing((JsonObject t) -> -posts(s, t)).thenComparing(BY_POINTS)), intParam(req, "page", 1), 10, "teams"));
        r.v1("GET", "/api/v1/team/type/", req -> {
            if (!"new".equals(req.param("type"))) {
                throw new Fail(404, "没有这类小组");
            }
            return page(teams(s, t -> true, NEWEST), intParam(req, "page", 1), 10, "teams");
        });
        r.v1("GET", "/api/v1/team/tag/", req -> page(teams(s, t -> tags(t).contains(req.require("tag_name")), BY_POINTS),
                intParam(req, "page", 1), 10, "teams"));
        // Sections of teams: the newest, then one a tag the teams carry; ipp teams of each a page.
        r.v1("GET", "/api/v1/team/hits/", req -> {
            int page = intParam(req, "page", 1), ipp = intParam(req, "ipp", 6);
            java.util.Map<String, List<JsonObject>> sections = new java.util.LinkedHashMap<>();
            sections.put("新组", teams(s, t -> true, NEWEST));
            for (JsonObject t : teams(s, t -> true, BY_POINTS)) {
                for (String tag : tags(t)) {
                    if (!tag.isEmpty()) {
                        sections.computeIfAbsent(tag, k -> new ArrayList<>()).add(t);
                    }
                }
            }
            JsonArray hits = new JsonArray();
            for (java.util.Map.Entry<String, List<JsonObject>> e : sections.entrySet()) {
                JsonObject h = page(e.getValue(), page, ipp, "tag_teams");
                h.remove("total");
                h.addProperty("type", hits.size() == 0 ? 1 : 0);
                h.addProperty("tag_name", e.getKey());
                hits.add(h);
            }
            JsonObject o = new JsonObject();
            o.add("hit_groups", hits);
            return o;
        });
        // The notices of the user's team, from what happened in it: joins (latest first), its threads (newest first), its badges won.
        r.v1("GET", "/api/v1/team/notices/", req -> {
            JsonObject t = member(s, req.user().get("id").getAsString()).getAsJsonObject("team");
            String id = t.get("id").getAsString();
            List<String> notices = new ArrayList<>();
            List<JsonObject> joins = s.findAll("team_join_log", "team_id", id);
            for (int i = joins.size() - 1; i >= 0; i--) {
                notices.add(ForumRoutes.author(s, joins.get(i).get("user_id").getAsString()).get("nickname").getAsString() + " 加入了小组");
            }
            List<JsonObject> threads = s.findAll("forum_threads", "team_id", id);
            threads.sort(Comparator.comparing((JsonObject th) -> th.get("created_at").getAsString()).reversed());
            for (JsonObject th : threads) {
                notices.add(ForumRoutes.author(s, th.get("user_id").getAsString()).get("nickname").getAsString()
                        + " 发布了新帖《" + th.get("title").getAsString() + "》");
            }
            for (JsonObject b : s.table("team_badges")) {
                if (t.get("points").getAsLong() >= b.get("points").getAsLong()) {
                    notices.add("小组获得了徽章「" + b.get("title").getAsString() + "」");
                }
            }
            JsonArray out = new JsonArray();
            for (String n : notices) {
                JsonObject o = new JsonObject();
                o.addProperty("id", out.size() + 1);
                o.addProperty("content", n);
                out.add(o);
            }
            return out;
        });
        // The groups' threads (ForumApi's group posts; role is not told apart): most replies first, or newest first.
        r.v1("GET", "/api/v1/team/threads/hot/", req -> groupThreads(s,
                Comparator.comparing((JsonObject t) -> -ForumRoutes.posts(s, t.get("id").getAsString()).size())));
        r.v1("GET", "/api/v1/team/threads/recent/", req -> groupThreads(s,
                Comparator.comparing((JsonObject t) -> t.get("created_at").getAsString()).reversed()));
    }

    private static JsonObject groupThreads(State s, Comparator<JsonObject> order) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : s.table("forum_threads")) {
            if (t.has("team_id")) {
                rows.add(t);
            }
        }
        rows.sort(order);
        return ForumRoutes.threadPage(s, rows, 1, 20, "threads");
    }
}
