package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Router.Fail;

/**
 * The words settings (SettingActivity and its screens): the daily quota a chosen plan sets (in the
 * user's learning settings), the log of a switched setting such as the night mode (settings_logs), and the check-in reminders: the daily push hour (checkin_reminds; none
 * set yet is a 404) and the WeChat reminder time in minutes (wechat_reminds).
 */
class WordsSettingRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v3("POST", "/adventure/settings/logs", req -> {
            JsonObject row = new JsonObject();
            row.add("user_id", req.user().get("id"));
            row.addProperty("name", req.require("name"));
            row.addProperty("status", req.require("status"));
            s.insert("settings_logs", row);
            JsonObject o = new JsonObject();
            o.add("name", row.get("name"));
            o.add("status", row.get("status"));
            return o;
        });
        // the quotas on offer for the active book and the user's own; help: the slug of the help article on it
        r.v1("GET", "api/v1/quota/applet/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("help", "plan");
            o.add("user_quota", StartRoutes.setting(s, req.user()).get("quota"));
            o.add("all_quotas", WordbookRoutes.plans(s, LearningRoutes.userBook(s, req.user().get("id").getAsLong())));
            return o;
        });
        r.v1("PUT", "api/v1/quota/applet/", req -> {
            JsonObject setting = StartRoutes.setting(s, req.user());
            setting.addProperty("quota", Integer.parseInt(req.require("quota")));
            return setting;
        });
        // The notification kinds by name, in the same settings rows as the v2 notification settings (MessageRoutes).
        r.v1("GET", "api/v1/notification/subscribe/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject kind : s.table("notifications")) {
                JsonObject setting = notificationSetting(s, req.user().get("id").getAsLong(), kind, false);
                JsonObject o = new JsonObject();
                o.add("notification_name", kind.get("event"));
                o.add("event_name", kind.get("event_name"));
                o.addProperty("disabled", setting != null && !setting.get("subscribed").getAsBoolean());
                out.add(o);
            }
            return out;
        });
        r.v1("PUT", "api/v1/notification/subscribe/", req -> {
            JsonObject kind = s.find("notifications", "event", req.require("notification"));
            if (kind == null) {
                throw new Fail(404, "通知不存在");
            }
            notificationSetting(s, req.user().get("id").getAsLong(), kind, true)
                    .addProperty("subscribed", !"on".equals(req.require("disabled")));
            return new JsonObject();
        });
        r.v1("GET", "api/v1/checkin/remind/", req -> {
            JsonObject remind = s.find("checkin_reminds", "user_id", req.user().get("id").getAsLong());
            if (remind == null) {
                throw new Fail(404, "还没有设置提醒");
            }
            return remind;
        });
        r.v1("PUT", "api/v1/checkin/remind/", req -> {
            JsonObject remind = checkinRemind(s, req.user().get("id").getAsLong());
            remind.addProperty("hour", Integer.parseInt(req.require("hour")));
            remind.addProperty("disabled", false);
            return remind;
        });
        r.v1("DELETE", "api/v1/checkin/remind/", req -> {
            JsonObject remind = checkinRemind(s, req.user().get("id").getAsLong());
            remind.addProperty("disabled", true);
            return remind;
        });
        r.v1("GET", "api/v1/checkin/wechat_remind/", req -> wechatRemind(s, req.user().get("id").getAsLong()));
        r.v1("PUT", "api/v1/checkin/wechat_remind/", req -> {
            JsonObject remind = wechatRemind(s, req.user().get("id").getAsLong());
            String time = req.param("time_point") != null ? req.param("time_point") : req.require("timePoint");
            String enable = req.param("is_enable") != null ? req.param("is_enable") : req.require("isEnable");
            remind.addProperty("time_point", Long.parseLong(time));
            remind.addProperty("is_enable", Boolean.parseBoolean(enable));
            return new JsonObject();
        });
    }

    private static JsonObject checkinRemind(State s, long userId) {
        JsonObject remind = s.find("checkin_reminds", "user_id", userId);
        if (remind == null) {
            remind = new JsonObject();
            remind.addProperty("user_id", userId);
            remind.addProperty("hour", 21);
            remind.addProperty("disabled", true);
            s.insert("checkin_reminds", remind);
        }
        return remind;
    }

    private static JsonObject wechatRemind(State s, long userId) {
        JsonObject remind = s.find("wechat_reminds", "user_id", userId);
        if (remind == null) {
            remind = new JsonObject();
            remind.addProperty("user_id", userId);
            remind.addProperty("time_point", 21 * 60);
            remind.addProperty("is_enable", false);
            remind.addProperty("is_mocked", false);
            s.insert("wechat_reminds", remind);
        }
        return remind;
    }

    private static JsonObject notificationSetting(State s, long userId, JsonObject kind, boolean create) {
        for (JsonObject row : s.findAll("notification_settings", "user_id", userId)) {
            if (row.get("notification_id").getAsLong() == kind.get("id").getAsLong()) {
                return row;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.add("notification_id", kind.get("id"));
        return s.insert("notification_settings", row);
    }
}
