package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * Live classes of the exam-prep camps (the app's BroadcastApi): the classes of the camps the user
 * is in (lc_courses), the IM signature for a camp the user is in, a class's staff (lc_staffs)
 * and the words a chat message may not hold (lc_sensitive_words). The IM signature is the hex
 * HMAC-SHA256 of the user's id (as UserV3 carries it, the app's IM user id) under the IM app's
 * secret key, the JVM setting tim.secretKey that the IM stand-in (stubs/tim) checks it with; made
 * here at random at the first signature when not set.
 */
class BroadcastRoutes {

    private static boolean inPlan(State s, JsonObject user, String planId) {
        for (JsonObject up : s.findAll("camp_user_plans", "user_id", user.get("id").getAsString())) {
            if (up.get("plan_id").getAsString().equals(planId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject objects(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("objects", rows);
        return o;
    }

    private static synchronized String imSignature(String userId) throws Exception {
        String key = System.getProperty("tim.secretKey");
        if (key == null) {
            key = new BigInteger(128, new SecureRandom()).toString(16);
            System.setProperty("tim.secretKey", key);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return String.format("%064x", new BigInteger(1, mac.doFinal(userId.getBytes(StandardCharsets.UTF_8))));
    }

    static void register(Router r) {
        State s = r.state;
        r.v3("GET", "/preparation/lc/courses", req -> {
            JsonObject user = req.user();
            JsonArray rows = new JsonArray();
            for (JsonObject c : s.table("lc_courses")) {
                if (inPlan(s, user, c.get("plan_id").getAsString())) {
                    rows.add(c);
                }
            }
            return objects(rows);
        });
        r.v3("GET", "/preparation/lc/im/user_sig", req -> {
            JsonObject user = req.user();
            String planId = req.require("plan_id");
            if (!inPlan(s, user, planId)) {
                throw new Fail(403, "你还没有加入这个训练营");
            }
            JsonObject o = new JsonObject();
            o.addProperty("user_sig", imSignature(AccountRoutes.user(user).get("id").getAsString()));
            return o;
        });
        r.v3("GET", "/preparation/lc/courses/{course_id}/staffs", (Req req) -> {
            req.user();
            if (s.find("lc_courses", "id", req.param("course_id")) == null) {
                throw new Fail(404, "直播课不存在");
            }
            return objects(State.array(s.findAll("lc_staffs", "course_id", req.param("course_id"))));
        });
        r.v3("GET", "/preparation/lc/sensitive_words", req -> {
            JsonArray words = new JsonArray();
            for (JsonElement w : State.array(s.table("lc_sensitive_words"))) {
                words.add(w.getAsJsonObject().get("word"));
            }
            return objects(words);
        });
    }
}
