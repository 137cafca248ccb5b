package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * Video programs (the app's VideoWordApi): the list, one program with its words, today's program
 * (the seeded programs take turns by day), from the table programs; the academy course videos
 * (AcademyApi): the session user's place in an attended course, kept in academy_attends.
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

    private static JsonObject academy(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("position_seconds", a.get("position_seconds"));
        o.add("duration_seconds", a.get("duration_seconds"));
        return o;
    }

    static void register(Router r) {
        State s = r.state;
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
        r.v1("GET", "/api/v1/academy/attends/{id}/learning/", req -> academy(attend(s, req)));
        r.v1("PUT", "/api/v1/academy/attends/{id}/learning/", req -> {
            JsonObject a = attend(s, req);
            a.addProperty("position_seconds", Long.parseLong(req.require("position")));
            return academy(a);
        });
    }
}
