package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;

/**
 * Profiles (PeopleApi: a user's profile, the session user's edit, provinces and cities, school
 * search, the blacklist) and badges (BadgeApi: a user's badges, the session user's badges awarded
 * but not taken yet, those not attained, a badge's share info, taking a badge), kept in profiles,
 * provinces, schools, blacklist, badges and user_badges.
 */
class ProfileRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v2/people/users/{id}/profile/", req -> profile(s, user(s, req.param("id"))));
        r.v1("PUT", "/api/v2/people/user/profile/", req -> {
            JsonObject u = req.user();
            JsonObject p = profileRow(s, u);
            if (req.param("nickname") != null) {
                u.addProperty("nickname", req.param("nickname"));
            }
            for (String key : new String[]{"birthday", "intro", "school_name", "city_id", "school_id", "grade_id", "degree", "graduated", "from_guide"}) {
                if (req.param(key) != null) {
                    p.addProperty(key, req.param(key));
                }
            }
            if (req.param("gender") != null) {
                p.addProperty("gender", Integer.parseInt(req.param("gender").replaceAll("\\.0$", "")));
            }
            return profile(s, u);
        });
        r.v1("GET", "/api/v2/people/provinces/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : s.table("provinces")) {
                JsonObject o = new JsonObject();
                o.add("id", p.get("id"));
                o.add("name", p.get("name"));
                out.add(o);
            }
            return out;
        });
        r.v1("GET", "/api/v2/people/provinces/{id}/cities/", req -> {
            JsonObject p = s.find("provinces", "id", req.param("id"));
            if (p == null) {
                throw new Fail(404, "省份不存在");
            }
            return p.get("cities");
        });
        r.v1("GET", "/api/v2/people/schools/search/", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject school : s.table("schools")) {
                if (school.get("name").getAsString().contains(req.require("name"))) {
                    found.add(school);
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", found.size());
            page.addProperty("ipp", 10);
            page.add("objects", State.array(found));
            return page;
        });
        r.v1("GET", "/api/v2/people/user/blacklist/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("exists", blocked(s, req.user(), req.require("blocked_id")) != null);
            return o;
        });
        r.v1("POST", "/api/v2/people/user/blacklist/", req -> {
            JsonObject u = req.user();
            String blocked = String.valueOf(user(s, req.require("blocked_id")).get("id"));
            if (blocked(s, u, blocked) == null) {
                JsonObject row = new JsonObject();
                row.add("user_id", u.get("id"));
                row.addProperty("blocked_id", blocked);
                s.insert("blacklist", row);
            }
            return new JsonObject();
        });
        r.v1("DELETE", "/api/v2/people/user/blacklist/", req -> {
            s.table("blacklist").remove(blocked(s, req.user(), req.require("blocked_id")));
            return new JsonObject();
        });

        r.v1("GET", "/api/v1/badger/award/", req -> {
            JsonObject u = req.user();
            List<JsonObject> out = new ArrayList<>();
            if (req.params.containsKey("deferred")) {
                for (JsonObject ub : s.findAll("user_badges", "user_id", u.get("id"))) {
                    if ("deferred".equals(ub.get("state").getAsString())) {
                        out.add(badge(s, ub));
                    }
                }
            } else {
                for (JsonObject b : s.table("badges")) {
                    if (userBadge(s, u.get("id").getAsString(), b.get("id").getAsString()) == null) {
                        JsonObject o = b.deepCopy();
                        o.addProperty("is_hidden", false);
                        out.add(o);
                    }
                }
            }
            return State.array(out);
        });
        r.v1("GET", "/api/v1/badger/award/{user_id}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ub : s.findAll("user_badges", "user_id", user(s, req.param("user_id")).get("id"))) {
                if ("attained".equals(ub.get("state").getAsString())) {
                    out.add(badge(s, ub));
                }
            }
            return State.array(out);
        });
        r.v1("POST", "/api/v1/badger/award/", req -> {
            JsonObject ub = userBadge(s, req.user().get("id").getAsString(), req.require("badge_id"));
            if (ub == null || !"deferred".equals(ub.get("state").getAsString())) {
                throw new Fail(404, "没有可领取的徽章");
            }
            ub.addProperty("state", "attained");
            return badge(s, ub);
        });
        r.v1("GET", "/api/v1/badger/{badge_id}/", req -> {
            JsonObject b = s.find("badges", "id", req.param("badge_id"));
            if (b == null) {
                throw new Fail(404, "徽章不存在");
            }
            JsonObject track = new JsonObject();
            track.addProperty("code", "badge");
            track.addProperty("share_url", "https://www.vocabapp.example/badges/" + b.get("id").getAsString() + "/");
            track.add("object_id", b.get("id"));
            JsonObject share = new JsonObject();
            share.addProperty("share_img", "https://www.vocabapp.example/badges/" + b.get("id").getAsString() + "/share/");
            share.add("track_object", track);
            JsonObject o = new JsonObject();
            o.add("title", b.get("title"));
            o.add("share", share);
            return o;
        });
    }

    /** A user by id (the number or the string id the app is given) or username. */
    private static JsonObject user(State s, String id) {
        for (JsonObject u : s.table("users")) {
            if (id.equals(u.get("id").getAsString()) || id.equals(u.get("username").getAsString())
                    || id.equals(AccountRoutes.user(u).get("id").getAsString())) {
                return u;
            }
        }
        throw new Fail(404, "用户不存在");
    }

    private static JsonObject profileRow(State s, JsonObject u) {
        JsonObject p = s.find("profiles", "user_id", u.get("id"));
        if (p == null) {
            p = new JsonObject();
            p.add("user_id", u.get("id"));
            s.insert("profiles", p);
        }
        return p;
    }

    /** The PeopleProfile shape: the user and the profile's fields, the city by name. */
    private static JsonObject profile(State s, JsonObject u) {
        JsonObject p = profileRow(s, u);
        JsonObject user = new JsonObject();
        user.addProperty("id", u.get("id").getAsString());
        user.add("username", u.get("username"));
        user.add("nickname", u.get("nickname"));
        user.add("avatar", u.get("avatar_url"));
        JsonObject o = new JsonObject();
        o.add("user", user);
        for (String key : new String[]{"gender", "birthday", "intro", "school_name"}) {
            o.add(key, p.get(key));
        }
        if (p.has("city_id")) {
            for (JsonObject province : s.table("provinces")) {
                for (com.google.gson.JsonElement c : province.getAsJsonArray("cities")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(p.get("city_id").getAsString())) {
                        o.add("city_name", c.getAsJsonObject().get("name"));
                    }
                }
            }
        }
        return o;
    }

    private static JsonObject blocked(State s, JsonObject u, String blockedId) {
        for (JsonObject row : s.findAll("blacklist", "user_id", u.get("id"))) {
            if (row.get("blocked_id").getAsString().equals(blockedId)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject userBadge(State s, String userId, String badgeId) {
        for (JsonObject ub : s.findAll("user_badges", "user_id", userId)) {
            if (ub.get("badge_id").getAsString().equals(badgeId)) {
                return ub;
            }
        }
        return null;
    }

    /** The UserBadge shape: the badge, whether its owner hides it. */
    private static JsonObject badge(State s, JsonObject ub) {
        JsonObject o = s.find("badges", "id", ub.get("badge_id")).deepCopy();
        o.add("is_hidden", ub.get("is_hidden"));
        return o;
    }
}
