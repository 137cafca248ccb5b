package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * Live rooms (the app's LiveApi): a room's info and whether it is on air, from the table
 * live_rooms; its chat messages, kept in live_messages, read after a cursor and sent by the
 * session's user.
 */
class LiveRoutes {

    private static JsonObject room(State s, Req req) {
        JsonObject room = s.find("live_rooms", "id", req.param("room_id"));
        if (room == null) {
            throw new Fail(404, "直播间不存在");
        }
        return room;
    }

    /** A stored message as the app reads it: the message with its sender, and no reply. */
    private static JsonObject liveMessage(State s, JsonObject m) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", m.get("id").getAsString());
        msg.addProperty("user_id", m.get("user_id").getAsString());
        JsonObject sender = s.find("users", "id", m.get("user_id").getAsString());
        JsonObject user = new JsonObject();
        user.add("nickname", sender == null ? null : sender.get("nickname"));
        user.add("avatar", sender == null ? null : sender.get("avatar_url"));
        msg.add("user", user);
        msg.add("created_at", m.get("created_at"));
        msg.addProperty("msg_role", 1);
        msg.add("msg_type", m.get("msg_type"));
        msg.add("content", m.get("content"));
        msg.add("meta", m.get("meta"));
        JsonObject o = new JsonObject();
        o.add("msg", msg);
        return o;
    }

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/live/rooms/{room_id}/", req -> room(s, req));
        r.v1("GET", "/api/v1/live/rooms/{room_id}/state/", req -> {
            JsonObject o = new JsonObject();
            o.add("open", room(s, req).get("is_live"));
            return o;
        });
        r.v1("GET", "/api/v1/live/rooms/{room_id}/messages/", req -> {
            room(s, req);
            String last = req.param("last_message_id");
            long after = last == null ? 0 : Long.parseLong(last);
            List<JsonElement> page = new ArrayList<>();
            List<JsonObject> all = s.findAll("live_messages", "room_id", req.param("room_id"));
            for (JsonObject m : all) {
                if (m.get("id").getAsLong() > after && page.size() < 20) {
                    page.add(liveMessage(s, m));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.add("objects", State.GSON.toJsonTree(page));
            return o;
        });
        r.v1("POST", "/api/v1/live/messages/", req -> {
            JsonObject user = req.user();
            if (s.find("live_rooms", "id", req.require("room_id")) == null) {
                throw new Fail(404, "直播间不存在");
            }
            JsonObject m = new JsonObject();
            m.addProperty("room_id", req.param("room_id"));
            m.add("user_id", user.get("id"));
            m.addProperty("msg_type", Integer.parseInt(req.require("msg_type")));
            m.addProperty("content", req.param("content"));
            JsonObject meta = new JsonObject();
            if (req.param("milliseconds") != null) {
                meta.addProperty("milliseconds", Double.parseDouble(req.param("milliseconds")));
            }
            m.add("meta", meta);
            m.addProperty("created_at", ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")));
            return liveMessage(s, s.insert("live_messages", m));
        });
    }
}
