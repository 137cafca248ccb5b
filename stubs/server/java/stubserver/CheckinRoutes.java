package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.HttpFail;
import stubserver.Router.Req;

/**
 * Check-in v3 (CheckinV3Api, apiv3 host): a one-time check-in token, today's check-in (one a day,
 * dated in the user's time zone), the check-in status, day count and the logs read back by page or
 * date. The X-API-TOKEN the app builds from the token is taken as it is sent (only required).
 * Check-in v1 (CheckinApi): the user's time zone with its offset now, and a session token
 * (checkin_session_tokens, one a request); the time zone where the phone is, and its change.
 * The voice reminder's price policies, and its purchase, answered unpaid.
 */
class CheckinRoutes {

    static void register(Router r) {
        State s = r.state;
        // Seeded check-ins are dated days_ago before the stand-in's start, in their user's time zone.
        for (JsonObject log : s.table("checkin_logs")) {
            if (log.has("days_ago")) {
                JsonObject u = s.find("users", "id", log.get("user_id").getAsString());
                log.addProperty("date", today(u).minusDays(log.remove("days_ago").getAsLong()).toString());
            }
        }
        r.v1("GET", "/api/v1/checkin/timezone/", req -> {
            ZoneId zone = ZoneId.of(req.user().has("timezone") ? req.user().get("timezone").getAsString() : "Asia/Shanghai");
            JsonObject o = new JsonObject();
            o.addProperty("timezone", zone.getId());
            o.addProperty("utc_offset", java.time.ZonedDateTime.now(zone).format(java.time.format.DateTimeFormatter.ofPattern("xxx")));
            return o;
        });
        r.v1("GET", "/api/v1/checkin/session/", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", req.user().get("id").getAsLong());
            row.addProperty("token", s.newToken());
            s.insert("checkin_session_tokens", row);
            JsonObject o = new JsonObject();
            o.add("token", row.get("token"));
            return o;
        });
        r.v3("GET", "/uc/checkin/token", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", req.user().get("id").getAsLong());
            row.addProperty("token", s.newToken());
            s.insert("checkin_tokens", row);
            JsonObject o = new JsonObject();
            o.add("token", row.get("token"));
            return o;
        });
        r.v3("POST", "/uc/checkin/logs", req -> {
            JsonObject u = req.user();
            JsonObject issued = s.find("checkin_tokens", "user_id", u.get("id").getAsLong());
            String header = req.header("X-API-TOKEN");
            if (issued == null || header == null || header.isEmpty()) {
                throw new HttpFail(403, "打卡令牌无效");
            }
            s.table("checkin_tokens").remove(issued);
            if (log(s, u, today(u).toString()) != null) {
                throw new HttpFail(409, "今天已经打过卡了");
            }
            JsonObject log = new JsonObject();
            log.addProperty("user_id", u.get("id").getAsLong());
            log.addProperty("date", today(u).toString());
            log.addProperty("note", "");
            log.addProperty("checkin_days_num", logs(s, u.get("id").getAsString()).size() + 1);
            log.add("tasks", new JsonArray());
            return s.insert("checkin_logs", log);
        });
        r.v3("GET", "/uc/checkin/logs", req -> {
            List<JsonObject> logs = logs(s, userId(s, req));
            int ipp = Integer.parseInt(req.param("ipp") == null ? "10" : req.param("ipp"));
            int page = Integer.parseInt(req.param("page") == null ? "1" : req.param("page"));
            JsonObject o = new JsonObject();
            o.addProperty("ipp", ipp);
            o.addProperty("page", page);
            o.add("objects", State.array(logs.subList(Math.min(logs.size(), (page - 1) * ipp),
                    Math.min(logs.size(), page * ipp))));
            return o;
        });
        r.v3("GET", "/uc/checkin/log", req -> {
            JsonObject u = req.user();
            JsonObject log = log(s, u, req.param("date") == null ? today(u).toString() : req.param("date"));
            if (log == null) {
                throw new HttpFail(404, "没有打卡记录");
            }
            return log;
        });
        r.v3("PUT", "/uc/checkin/log", req -> {
            JsonObject log = log(s, req.user(), req.require("date"));
            if (log == null) {
                throw new HttpFail(404, "没有打卡记录");
            }
            log.addProperty("note", req.require("note"));
            return log;
        });
        r.v3("GET", "/uc/checkin/status", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", log(s, req.user(), today(req.user()).toString()) != null
                    ? "HAVE_CHECKIN" : "NOT_YET_CHECKIN");
            return o;
        });
        r.v3("GET", "/uc/checkin/days_num", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("checkin_days_num", logs(s, userId(s, req)).size());
            return o;
        });
        r.v3("GET", "/uc/checkin", req -> {
            JsonObject u = req.user();
            JsonObject log = log(s, u, today(u).toString());
            JsonObject o = new JsonObject();
            o.add("tasks", new JsonArray());
            o.addProperty("note", log == null ? "" : log.get("note").getAsString());
            o.addProperty("status", log == null ? "NOT_YET_CHECKIN" : "HAVE_CHECKIN");
            o.addProperty("checkin_days_num", logs(s, u.get("id").getAsString()).size());
            return o;
        });
        // The voice reminder (VoiceReminderApi): its price policies; a purchase is recorded as an unpaid order, answered unpaid.
        r.v1("GET", "/api/v1/checkin/voice_remind/price/", req -> {
            JsonObject o = new JsonObject();
            o.add("price_policy", State.array(s.table("reminder_price_policies")));
            return o;
        });
        r.v1("POST", "/api/v1/checkin/voice_remind/", req -> {
            JsonObject policy = s.find("reminder_price_policies", "id", req.require("price_policy"));
            if (policy == null) {
                throw new Router.Fail(404, "价格不存在");
            }
            PayRoutes.unpaidOrder(s, req.user(), "voice_remind", policy.get("price"), policy);
            throw new Router.Fail(402, "未支付");
        });

        // The time zone where the phone is (TimeZoneSettingActivity): the query answers it, the PUT
        // makes it the user's (read back by GET api/v1/checkin/timezone/ and the check-in dates).
        r.v1("GET", "/api/v1/checkin/timezone/query/", req -> located(s, req, req.require("gps")));
        r.v1("PUT", "/api/v1/checkin/timezone/", req -> {
            JsonObject zone = located(s, req, req.require("gps"));
            req.user().add("timezone", zone.get("timezone"));
            return zone;
        });
    }

    /**
     * The zone of the time_zones city nearest to the gps sent: "lng:lat" encrypted as SecurityToken
     * does (AES-CBC, key the md5 of the install's p, kept at login), its IV in X-API-TOKEN
     * (a:<package>:<iv>).
     */
    private static JsonObject located(State s, Req req, String gps) throws Exception {
        JsonObject u = req.user();
        String[] token = String.valueOf(req.header("X-API-TOKEN")).split(":");
        if (token.length != 3 || !u.has("install_p")) {
            throw new Fail(403, "获取位置信息失败");
        }
        byte[] key = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                .digest(u.get("install_p").getAsString().getBytes("UTF-8")))).getBytes("UTF-8");
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                new javax.crypto.spec.IvParameterSpec(Base64.getDecoder().decode(token[2])));
        String[] at = new String(aes.doFinal(Base64.getDecoder().decode(gps)), "UTF-8").split(":");
        double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]), best = Double.MAX_VALUE;
        JsonObject o = new JsonObject();
        for (JsonObject city : s.table("time_zones")) {
            double dLat = city.get("lat").getAsDouble() - lat;
            double dLng = (city.get("lng").getAsDouble() - lng + 540) % 360 - 180;
            double d = dLat * dLat + Math.pow(dLng * Math.cos(Math.toRadians(lat)), 2);
            if (d < best) {
                best = d;
                o.add("timezone", city.get("timezone"));
            }
        }
        o.addProperty("utc_offset", java.time.ZonedDateTime.now(ZoneId.of(o.get("timezone").getAsString()))
                .format(java.time.format.DateTimeFormatter.ofPattern("xxx")));
        return o;
    }

    /** The user_id asked for, by its number or by the id that UserV3 carries (AccountRoutes.user). */
    private static String userId(State s, Req req) {
        String id = req.param("user_id");
        if (id == null || id.isEmpty()) {
            return req.user().get("id").getAsString();
        }
        return s.find("users", "id", id) != null ? id : String.valueOf((Long.parseLong(id, 16) - 1000003) / 7919);
    }

    private static LocalDate today(JsonObject user) {
        return LocalDate.now(ZoneId.of(user.has("timezone") ? user.get("timezone").getAsString() : "Asia/Shanghai"));
    }

    /** A user's check-ins, newest first. */
    static List<JsonObject> logs(State s, String userId) {
        List<JsonObject> logs = s.findAll("checkin_logs", "user_id", userId);
        logs.sort(Comparator.comparing((JsonObject l) -> l.get("date").getAsString()).reversed());
        return logs;
    }

    static JsonObject log(State s, JsonObject user, String date) {
        for (JsonObject l : logs(s, user.get("id").getAsString())) {
            if (l.get("date").getAsString().equals(date)) {
                return l;
            }
        }
        return null;
    }
}
