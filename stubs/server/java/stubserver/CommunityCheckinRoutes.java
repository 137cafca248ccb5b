package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.HttpFail;
import stubserver.Router.Req;

/**
 * The older community check-in screens (CommunityClient, v1 envelope), over the check-ins that
 * CheckinRoutes keeps (checkin_logs): a user's month in the calendar, the month of the latest
 * check-in, the bell list's days that can be made up (the 7 days before today, after the first
 * check-in, without one), making one of them up (also as check-in v3's make-up logs,
 * uc/checkin/makeup_logs), and a user's check-ins by kind (1 all, 2 liked,
 * 3 commented: rows with num_likes / num_comments above 0), and today's check-in (checked once a
 * check-in of today is held; finished, as the stand-in keeps no daily tasks that could be left).
 */
class CommunityCheckinRoutes {

    private static final int MAKEUP_DAYS = 7;

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/checkin/", req -> {
            JsonObject u = req.user();
            List<JsonObject> logs = logs(s, u.get("id").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("num_checkin_days", logs.size());
            o.addProperty("checked", checkedIn(logs, today(u).toString()));
            o.addProperty("finished", true);
            o.add("tasks", new JsonArray());
            o.addProperty("user_note", "");
            return o;
        });
        r.v1("GET", "/api/v1/checkin/calendar/latest/", req -> {
            JsonObject u = req.user();
            List<JsonObject> logs = logs(s, u.get("id").getAsString());
            LocalDate latest = logs.isEmpty() ? today(u) : LocalDate.parse(date(logs.get(logs.size() - 1)));
            JsonObject o = new JsonObject();
            o.addProperty("year", latest.getYear());
            o.addProperty("month", latest.getMonthValue());
            return o;
        });
        r.v1("GET", "/api/v1/checkin/calendar/{user_id}/", req -> {
            req.user();
            String userId = req.pathParams.get("user_id");
            String month = String.format("%04d-%02d-", Integer.parseInt(req.require("year")), Integer.parseInt(req.require("month")));
            List<JsonObject> logs = logs(s, userId);
            JsonObject dates = new JsonObject();
            for (int i = 0; i < logs.size(); i++) {
                if (date(logs.get(i)).startsWith(month)) {
                    JsonObject day = new JsonObject();
                    day.add("id", logs.get(i).get("id"));
                    day.addProperty("num_checkin_days", i + 1);
                    dates.add(date(logs.get(i)), day);
                }
            }
            String url = "https://www.vocab-app.example/web/checkin/calendar/" + userId + "/" + month;
            JsonObject o = new JsonObject();
            o.addProperty("days", logs.size());
            o.add("dates", dates);
            o.add("share_urls", shareUrls(url));
            o.addProperty("image_url", url + "image/");
            return o;
        });
        r.v1("GET", "/api/v1/checkin/bell/", req -> {
            JsonArray makeup = makeupLogs(s, req.user());
            JsonObject o = new JsonObject();
            o.addProperty("makeup_days", makeup.size());
            o.add("makeup_logs", makeup);
            return o;
        });
        r.v1("POST", "/api/v1/checkin/makeup/", req -> {
            JsonObject u = req.user();
            String date = req.require("date");
            if (!makeupDates(s, u).contains(LocalDate.parse(date))) {
                throw new Fail(1, "这一天不能补打卡");
            }
            JsonObject log = makeup(s, u, date);
            JsonObject o = new JsonObject();
            o.add("id", log.get("id"));
            o.add("num_checkin_days", log.get("checkin_days_num"));
            o.addProperty("checked", true);
            o.addProperty("finished", true);
            o.add("tasks", new JsonArray());
            o.addProperty("user_note", "");
            o.add("share_urls", shareUrls("https://www.vocab-app.example/web/checkin/" + log.get("id").getAsLong()));
            return o;
        });
        // The same days in check-in v3's make-up list (CheckinMakeUpListActivity), and making one up.
        r.v3("GET", "/uc/checkin/makeup_logs", req -> {
            JsonObject o = new JsonObject();
            o.add("logs", makeupLogs(s, req.user()));
            return o;
        });
        r.v3("POST", "/uc/checkin/makeup_logs", req -> {
            JsonObject u = req.user();
            String date = req.require("date");
            if (!makeupDates(s, u).contains(LocalDate.parse(date))) {
                throw new HttpFail(400, "这一天不能补打卡");
            }
            JsonObject o = new JsonObject();
            o.add("date", makeup(s, u, date).get("date"));
            return o;
        });
        r.v1("GET", "/api/v1/checkin/user/{user_id}/", req -> {
            req.user();
            String type = req.param("type") == null ? "1" : req.param("type");
            String counter = "2".equals(type) ? "num_likes" : "3".equals(type) ? "num_comments" : null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject log : logs(s, req.pathParams.get("user_id"))) {
                if (counter == null || (log.has(counter) && log.get(counter).getAsInt() > 0)) {
                    out.add(0, log);
                }
            }
            return State.array(out);
        });
    }

    /** The days that can still be made up, each as a log with its date and no tasks. */
    private static JsonArray makeupLogs(State s, JsonObject user) {
        JsonArray out = new JsonArray();
        for (LocalDate d : makeupDates(s, user)) {
            JsonObject log = new JsonObject();
            log.addProperty("date", d.toString());
            log.add("tasks", new JsonArray());
            out.add(log);
        }
        return out;
    }

    /** Makes the day up: a check-in of that date, counted after the user's others. */
    private static JsonObject makeup(State s, JsonObject user, String date) {
        JsonObject log = new JsonObject();
        log.addProperty("user_id", user.get("id").getAsLong());
        log.addProperty("date", date);
        log.addProperty("note", "");
        log.addProperty("checkin_days_num", logs(s, user.get("id").getAsString()).size() + 1);
        log.add("tasks", new JsonArray());
        log.addProperty("makeup", true);
        return s.insert("checkin_logs", log);
    }

    /** The days of the last week that can still be made up, oldest first. */
    private static List<LocalDate> makeupDates(State s, JsonObject user) {
        List<JsonObject> logs = logs(s, user.get("id").getAsString());
        List<LocalDate> out = new ArrayList<>();
        if (logs.isEmpty()) {
            return out;
        }
        LocalDate first = LocalDate.parse(date(logs.get(0)));
        LocalDate today = today(user);
        for (LocalDate d = today.minusDays(MAKEUP_DAYS); d.isBefore(today); d = d.plusDays(1)) {
            if (d.isAfter(first) && !checkedIn(logs, d.toString())) {
                out.add(d);
            }
        }
        return out;
    }

    private static boolean checkedIn(List<JsonObject> logs, String date) {
        for (JsonObject l : logs) {
            if (date(l).equals(date)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject shareUrls(String url) {
        JsonObject share = new JsonObject();
        for (String key : new String[]{"wechat", "qzone", "weibo"}) {
            share.addProperty(key, url);
        }
        return share;
    }

    private static String date(JsonObject log) {
        return log.get("date").getAsString();
    }

    private static LocalDate today(JsonObject user) {
        return LocalDate.now(ZoneId.of(user.has("timezone") ? user.get("timezone").getAsString() : "Asia/Shanghai"));
    }

    /** A user's check-ins, oldest first. */
    private static List<JsonObject> logs(State s, String userId) {
        List<JsonObject> logs = s.findAll("checkin_logs", "user_id", userId);
        logs.sort(Comparator.comparing(CommunityCheckinRoutes::date));
        return logs;
    }
}
