package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * Live rooms (the app's LiveApi): a room's info and whether it is on air, from the table
 * live_rooms; its chat messages, kept in live_messages, read after a cursor and sent by the
 * session's user. The rooms' message stream (the app's LiveSocketClient) is a WebSocket at
 * wss://live.vocabapp.example/ws/live/rooms/{room_id}/ (chosen), which StubServer's proxy hands
 * to the socket server below: on opening it sends the room's messages so far as one JSON list,
 * then each message sent to the room as a list of one.
 */
class LiveRoutes {

    static final String SOCKET_HOST = "live.vocabapp.example";

    private static Socket socket;

    /** Starts the socket server (TLS with the stand-in's certificate) and answers its port. */
    static int startSocket(State s, SSLContext ssl) throws InterruptedException {
        socket = new Socket(s);
        socket.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        socket.setDaemon(true);
        socket.start();
        socket.started.await();
        return socket.getPort();
    }

    private static class Socket extends WebSocketServer {
        private static final Pattern ROOM = Pattern.compile("/ws/live/rooms/([^/?]+)/");
        private final State s;
        private final CountDownLatch started = new CountDownLatch(1);

        Socket(State s) {
            super(new InetSocketAddress("127.0.0.1", 0));
            this.s = s;
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Matcher m = ROOM.matcher(handshake.getResourceDescriptor());
            if (!m.find() || s.find("live_rooms", "id", m.group(1)) == null) {
                conn.close(CloseFrame.POLICY_VALIDATION, "直播间不存在");
                return;
            }
            conn.setAttachment(m.group(1));
            List<JsonElement> all = new ArrayList<>();
            for (JsonObject message : s.findAll("live_messages", "room_id", m.group(1))) {
                all.add(liveMessage(s, message));
            }
            conn.send(State.GSON.toJson(all));
        }

        void publish(String roomId, JsonObject message) {
            for (WebSocket conn : getConnections()) {
                if (roomId.equals(conn.getAttachment()) && conn.isOpen()) {
                    conn.send("[" + State.GSON.toJson(message) + "]");
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
        }
    }

    private static JsonObject room(State s, Req req) {
        JsonObject room = s.find("live_rooms", "id", req.param("room_id"));
        if (room == null) {
            throw new Fail(404, "直播间不存在");
        }
        return room;
    }

    /**
     * A stored message as the app reads it: the message with its sender (by the user's public id,
     * as the account's answers give it), and no reply.
     */
    private static JsonObject liveMessage(State s, JsonObject m) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", m.get("id").getAsString());
        JsonObject sender = s.find("users", "id", m.get("user_id").getAsString());
        msg.add("user_id", sender == null ? m.get("user_id") : AccountRoutes.user(sender).get("id"));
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
            JsonObject sent = liveMessage(s, s.insert("live_messages", m));
            if (socket != null) {
                socket.publish(req.param("room_id"), sent);
            }
            return sent;
        });
    }
}
