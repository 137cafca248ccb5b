package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import stubserver.Router.Req;

/**
 * The share log (SnsApi: api/v1/share/log/): each shared url, with the user who shared it, in the
 * table share_logs.
 */
class ShareRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("POST", "/api/v1/share/log/", req -> {
            JsonObject log = new JsonObject();
            log.add("user_id", userId(s, req));
            log.addProperty("url", req.require("url"));
            log.addProperty("created_at", LocalDateTime.now().withNano(0).toString());
            return s.insert("share_logs", log);
        });
    }

    private static JsonElement userId(State s, Req req) {
        JsonObject u = s.sessionUser(req.cookies.get("auth_token"));
        return u == null ? JsonNull.INSTANCE : u.get("id");
    }
}
