package stubserver;

import com.google.gson.JsonObject;

/**
 * The old community screens: the older payment screen's Alipay order (form fields
 * rmb, coins), kept unpaid in pay_orders like PayRoutes' orders: no payment reaches this server;
 * a user's points (table user_points; none yet is all zeros) and group (team_members, teams).
 */
class CommunityRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("POST", "/api/v1/pay/alipay/order/", req -> {
            JsonObject order = new JsonObject();
            order.add("user_id", req.user().get("id"));
            order.addProperty("channel", "alipay");
            order.addProperty("amount", Integer.parseInt(req.require("rmb")));
            order.addProperty("coins", Integer.parseInt(req.require("coins")));
            order.addProperty("status", "unpaid");
            s.insert("pay_orders", order);
            JsonObject o = new JsonObject();
            o.addProperty("order_info", "out_trade_no=\"" + order.get("id") + "\"&total_fee=\"" + order.get("amount") + "\"");
            o.addProperty("redirect_to", "");
            return o;
        });
        r.v1("GET", "/api/v1/community/user/{user_id}/points/", req -> {
            req.user();
            JsonObject p = s.find("user_points", "user_id", req.param("user_id"));
            JsonObject o = new JsonObject();
            for (String key : new String[]{"sun", "moon", "star", "points"}) {
                o.addProperty(key, p == null ? 0 : p.get(key).getAsLong());
            }
            return o;
        });
        r.v1("GET", "/api/v1/community/user/{user_id}/team/", req -> {
            req.user();
            JsonObject m = s.find("team_members", "user_id", req.param("user_id"));
            if (m == null) {
                throw new Router.Fail(404, "未加入小组");
            }
            JsonObject t = s.find("teams", "id", m.get("team_id").getAsString());
            JsonObject o = new JsonObject();
            o.add("id", t.get("id"));
            o.add("name", t.get("name"));
            o.add("emblem_url", t.get("emblem_url"));
            return o;
        });
    }
}
