package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * The message part: short messages between users (ShortMessageApi: messages, one row a
 * conversation of two users with its unread and deleted marks; message_replies; message_blacklist)
 * and notifications (NotificationApi: notifications are the kinds, user_notifications what each
 * user got until cleared (a short message or a reply gives its recipient one), notification_settings
 * the user's choices, broadcasts the system messages).
 */
class MessageRoutes {

    private static final int PAGE_SIZE = 10;

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/message/", req -> {
            long me = me(req);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : s.table("messages")) {
                if (has(m, "user_ids", me) && !has(m, "deleted_ids", me)) {
                    mine.add(m);
                }
            }
            mine.sort((a, b) -> b.get("updated_at").getAsString().compareTo(a.get("updated_at").getAsString()));
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                JsonObject m = mine.get(i);
                JsonObject o = new JsonObject();
                o.add("id", m.get("id"));
                o.add("subject", m.get("subject"));
                o.addProperty("is_new", has(m, "unread_ids", me));
                o.add("update_at", m.get("updated_at"));
                o.add("participant", author(s, other(m, me)));
                out.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("messages", out);
            data.addProperty("total", mine.size());
            return data;
        });
        r.v1("POST", "/api/v1/message/", req -> {
            long me = me(req);
            JsonObject to = s.find("users", "username", req.require("recipient").trim());
            if (to == null) {
                throw new Fail(404, "收件人不存在");
            }
            long toId = to.get("id").getAsLong();
            if (blocked(s, toId, me)) {
                throw new Fail(403, "对方不接收你的短信");
            }
            JsonObject m = new JsonObject();
            m.addProperty("subject", req.require("subject"));
            JsonArray users = new JsonArray();
            users.add(new JsonPrimitive(me));
            users.add(new JsonPrimitive(toId));
            m.add("user_ids", users);
            m.add("unread_ids", new JsonArray());
            m.add("deleted_ids", new JsonArray());
            s.insert("messages", m);
            addReply(s, m, me, req.require("body"));
            return m.get("id");
        });
        r.v1("GET", "/api/v1/message/blacklist/", req -> blocked(s, me(req), Long.parseLong(req.require("user_id"))));
        r.v1("GET", "/api/v1/message/{message_id}/", req -> {
            JsonObject m = message(s, req, me(req));
            remove(m, "unread_ids", me(req));
            return new JsonObject();
        });
        r.v1("DELETE", "/api/v1/message/{message_id}/", req -> {
            JsonObject m = message(s, req, me(req));
            remove(m, "deleted_ids", me(req));
            m.getAsJsonArray("deleted_ids").add(new JsonPrimitive(me(req)));
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/message/{message_id}/reply/", req -> {
            JsonObject m = message(s, req, me(req));
            JsonArray out = new JsonArray();
            for (JsonObject reply : s.findAll("message_replies", "message_id", m.get("id").getAsLong())) {
                JsonObject o = new JsonObject();
                o.add("user", author(s, reply.get("user_id").getAsLong()));
                o.add("body", reply.get("body"));
                o.add("body_html", reply.get("body"));
                o.add("create_at", reply.get("created_at"));
                out.add(o);
            }
            return out;
        });
        r.v1("POST", "/api/v1/message/{message_id}/reply/", req -> {
            long me = me(req);
            JsonObject m = message(s, req, me);
            if (blocked(s, other(m, me), me)) {
                throw new Fail(403, "对方不接收你的短信");
            }
            addReply(s, m, me, req.require("body"));
            return new JsonObject();
        });
        r.v1("POST", "/api/v1/message/blacklist/", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me(req));
            row.addProperty("blocked_id", Long.parseLong(req.require("user_id")));
            s.insert("message_blacklist", row);
            return new JsonObject();
        });
        r.v1("DELETE", "/api/v1/message/blacklist/{user_id}/", req -> {
            for (JsonObject row : s.findAll("message_blacklist", "user_id", me(req))) {
                if (row.get("blocked_id").getAsString().equals(req.param("user_id"))) {
                    s.table("message_blacklist").remove(row);
                }
            }
            return new JsonObject();
        });

        r.v1("GET", "/api/v2/notification/usernotifications/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject kind : s.table("notifications")) {
                List<JsonObject> got = uncleared(s, me(req), kind);
                if (!got.isEmpty()) {
                    JsonObject o = notification(s, me(req), kind);
                    o.add("content", got.get(got.size() - 1).get("content"));
                    o.addProperty("amount", got.size());
                    out.add(o);
                }
            }
            return out;
        });
        r.v1("POST", "/api/v2/notification/usernotifications/{id}/clear/", req -> {
            JsonObject kind = s.find("notifications", "id", req.param("id"));
            if (kind == null) {
                throw new Fail(404, "通知不存在");
            }
            for (JsonObject n : uncleared(s, me(req), kind)) {
                n.addProperty("cleared", true);
            }
            return new JsonObject();
        });
        r.v1("GET", "/api/v2/notification/settings/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject kind : s.table("notifications")) {
                out.add(notification(s, me(req), kind));
            }
            return out;
        });
        r.v1("PUT", "/api/v2/notification/settings/", req -> {
            long me = me(req);
            String id = req.require("notification_id");
            if (s.find("notifications", "id", id) == null) {
                throw new Fail(404, "通知不存在");
            }
            JsonObject row = setting(s, me, id);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", me);
                row.addProperty("notification_id", Long.parseLong(id));
                s.insert("notification_settings", row);
            }
            row.addProperty("subscribed", Boolean.parseBoolean(req.require("subscribed")));
            return new JsonObject();
        });
        r.v1("GET", "/api/v2/notification/broadcasts/active/", req -> broadcasts(s, req, false));
        r.v1("GET", "/api/v2/notification/broadcasts/", req -> broadcasts(s, req, true));
    }

    private static long me(Req req) {
        return req.user().get("id").getAsLong();
    }

    private static boolean has(JsonObject row, String key, long id) {
        return row.getAsJsonArray(key).contains(new JsonPrimitive(id));
    }

    private static void remove(JsonObject row, String key, long id) {
        row.getAsJsonArray(key).remove(new JsonPrimitive(id));
    }

    private static long other(JsonObject m, long me) {
        for (JsonElement id : m.getAsJsonArray("user_ids")) {
            if (id.getAsLong() != me) {
                return id.getAsLong();
            }
        }
        return me;
    }

    private static boolean blocked(State s, long user, long blocked) {
        for (JsonObject row : s.findAll("message_blacklist", "user_id", user)) {
            if (row.get("blocked_id").getAsLong() == blocked) {
                return true;
            }
        }
        return false;
    }

    /** One of the user's conversations, by the path's id. */
    private static JsonObject message(State s, Req req, long me) {
        JsonObject m = s.find("messages", "id", req.param("message_id"));
        if (m == null || !has(m, "user_ids", me)) {
            throw new Fail(404, "短信不存在");
        }
        return m;
    }

    /** A new reply: the conversation moves up and shows again, unread, to the other user. */
    private static void addReply(State s, JsonObject m, long me, String body) {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        JsonObject reply = new JsonObject();
        reply.add("message_id", m.get("id"));
        reply.addProperty("user_id", me);
        reply.addProperty("body", body);
        reply.addProperty("created_at", now);
        s.insert("message_replies", reply);
        m.addProperty("updated_at", now);
        long other = other(m, me);
        m.add("deleted_ids", new JsonArray());
        if (!has(m, "unread_ids", other)) {
            m.getAsJsonArray("unread_ids").add(new JsonPrimitive(other));
        }
        JsonObject n = new JsonObject();
        n.addProperty("user_id", other);
        n.add("notification_id", s.find("notifications", "event", "message.receive_message").get("id"));
        n.addProperty("content", body);
        n.addProperty("cleared", false);
        s.insert("user_notifications", n);
    }

    private static JsonObject author(State s, long userId) {
        JsonObject u = s.find("users", "id", userId);
        JsonObject o = new JsonObject();
        o.add("id", u.get("id"));
        o.add("username", u.get("username"));
        o.add("nickname", u.get("nickname"));
        o.add("avatar", u.get("avatar_url"));
        return o;
    }

    private static List<JsonObject> uncleared(State s, long me, JsonObject kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : s.findAll("user_notifications", "user_id", me)) {
            if (n.get("notification_id").getAsLong() == kind.get("id").getAsLong() && !n.get("cleared").getAsBoolean()) {
                out.add(n);
            }
        }
        return out;
    }

    private static JsonObject setting(State s, long me, String notificationId) {
        for (JsonObject row : s.findAll("notification_settings", "user_id", me)) {
            if (row.get("notification_id").getAsString().equals(notificationId)) {
                return row;
            }
        }
        return null;
    }

    /** A notification kind for the user: the API's Notification with its meta; subscribed unless turned off. */
    private static JsonObject notification(State s, long me, JsonObject kind) {
        JsonObject meta = new JsonObject();
        meta.addProperty("id", kind.get("id").getAsString());
        meta.add("event", kind.get("event"));
        meta.add("event_name", kind.get("event_name"));
        meta.add("redirect_url", kind.get("redirect_url"));
        JsonObject setting = setting(s, me, kind.get("id").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", kind.get("id").getAsString());
        o.add("notification", meta);
        o.addProperty("subscribed", setting == null || setting.get("subscribed").getAsBoolean());
        o.addProperty("amount", 0);
        return o;
    }

    /** Broadcasts not expired; unread ones only once: asking for them marks them read. */
    private static JsonArray broadcasts(State s, Req req, boolean unreadOnly) {
        long me = me(req);
        JsonArray out = new JsonArray();
        for (JsonObject b : s.table("broadcasts")) {
            boolean read = false;
            for (JsonObject row : s.findAll("broadcast_reads", "user_id", me)) {
                read |= row.get("broadcast_id").getAsLong() == b.get("id").getAsLong();
            }
            if (!b.get("is_expired").getAsBoolean() && !(unreadOnly && read)) {
                out.add(b);
                if (!read) {
                    JsonObject row = new JsonObject();
                    row.addProperty("user_id", me);
                    row.add("broadcast_id", b.get("id"));
                    s.insert("broadcast_reads", row);
                }
            }
        }
        return out;
    }
}
