package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import stubserver.Router.Fail;

/**
 * The learning plans of a business (PlanApi): the plans on offer (learning_plans, free or priced),
 * the user's plans (learning_user_plans, the newest first), joined and quit (status 3). A running plan's done days
 * (valid_dates) are the user's check-in days (CheckinRoutes' checkin_logs) from joining to its last
 * day; it is finished (status 2) once they fill its period, and an ended plan keeps its days. A
 * priced plan is joined only when learning_plan_purchases records that the user bought it; nothing
 * here sells one.
 */
class PlanRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/plan/plans/", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject p : s.findAll("learning_plans", "category", req.require("category"))) {
                out.add(info(p));
            }
            return out;
        });
        r.v1("GET", "/api/v1/plan/userplans/", req -> {
            JsonObject user = req.user();
            JsonArray out = new JsonArray();
            List<JsonObject> plans = s.findAll("learning_user_plans", "user_id", user.get("id").getAsLong());
            Collections.reverse(plans); // the newest first: the plan tab shows the first
            for (JsonObject up : plans) {
                if (up.get("category").getAsString().equals(req.require("category"))) {
                    out.add(userPlan(s, up));
                }
            }
            return out;
        });
        r.v1("POST", "/api/v1/plan/userplans/", req -> {
            JsonObject user = req.user();
            long userId = user.get("id").getAsLong();
            JsonObject plan = s.find("learning_plans", "id", req.require("plan_id"));
            if (plan == null || !plan.get("category").getAsString().equals(req.require("category"))) {
                throw new Fail(404, "没有这个计划");
            }
            if (current(s, userId, req.param("category")) != null) {
                throw new Fail(409, "你已经有进行中的计划了");
            }
            if (plan.get("price").getAsInt() > 0 && !bought(s, userId, plan)) {
                throw new Fail(402, "这个计划需要购买后才能加入");
            }
            JsonObject up = new JsonObject();
            up.addProperty("user_id", userId);
            up.add("plan_id", plan.get("id"));
            up.add("category", plan.get("category"));
            up.addProperty("status", 1);
            up.addProperty("date_joined", LearningRoutes.day(user).toString());
            up.add("valid_dates", new JsonArray());
            s.insert("learning_user_plans", up);
            return userPlan(s, up);
        });
        r.v1("PUT", "/api/v1/plan/userplans/{category}/quit/", req -> {
            JsonObject user = req.user();
            JsonObject up = current(s, user.get("id").getAsLong(), req.param("category"));
            if (up == null) {
                throw new Fail(404, "没有进行中的计划");
            }
            countDays(s, up); // its done days, counted up to the quit, are kept
            up.addProperty("status", 3);
            return userPlan(s, up);
        });
    }

    private static boolean bought(State s, long userId, JsonObject plan) {
        for (JsonObject p : s.findAll("learning_plan_purchases", "user_id", userId)) {
            if (p.get("plan_id").getAsLong() == plan.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject current(State s, long userId, String category) {
        for (JsonObject up : s.findAll("learning_user_plans", "user_id", userId)) {
            if (up.get("category").getAsString().equals(category) && up.get("status").getAsInt() == 1) {
                return up;
            }
        }
        return null;
    }

    private static JsonObject info(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "introduction", "period", "coins", "price", "points"}) {
            o.add(key, p.get(key));
        }
        return o;
    }

    /** A running plan's done days, stored: the user's check-in days in its period; full, it is finished. */
    private static void countDays(State s, JsonObject up) {
        if (up.get("status").getAsInt() != 1) {
            return;
        }
        int period = s.find("learning_plans", "id", up.get("plan_id").getAsLong()).get("period").getAsInt();
        LocalDate joined = LocalDate.parse(up.get("date_joined").getAsString());
        JsonArray dates = new JsonArray();
        for (JsonObject log : CheckinRoutes.logs(s, up.get("user_id").getAsString())) {
            LocalDate day = LocalDate.parse(log.get("date").getAsString());
            if (!day.isBefore(joined) && day.isBefore(joined.plusDays(period))) {
                dates.add(day.toString());
            }
        }
        up.add("valid_dates", dates);
        if (dates.size() >= period) {
            up.addProperty("status", 2);
        }
    }

    private static JsonObject userPlan(State s, JsonObject up) {
        countDays(s, up);
        JsonObject plan = s.find("learning_plans", "id", up.get("plan_id").getAsLong());
        int period = plan.get("period").getAsInt();
        LocalDate joined = LocalDate.parse(up.get("date_joined").getAsString());
        int done = up.getAsJsonArray("valid_dates").size();
        JsonObject o = new JsonObject();
        o.add("id", up.get("id"));
        o.add("plan", info(plan));
        o.add("date_joined", up.get("date_joined"));
        o.add("status", up.get("status"));
        o.addProperty("progress", done * 100 / period);
        o.add("valid_dates", up.get("valid_dates"));
        o.addProperty("valid_days", done);
        o.addProperty("num_finished", done);
        o.addProperty("date_expired", joined.plusDays(period - 1).toString());
        JsonObject share = new JsonObject();
        String url = "https://www.vocab-app.example/web/plans/" + up.get("category").getAsString() + "/" + up.get("id").getAsLong();
        for (String key : new String[]{"solvilix", "wechat", "qzone", "weibo"}) {
            share.addProperty(key, url);
        }
        o.add("share_urls", share);
        return o;
    }
}
