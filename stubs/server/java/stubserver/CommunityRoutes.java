package stubserver;

import com.google.gson.JsonObject;

/**
 * The old community screens (issue 15, w17): the older payment screen's Alipay order (form fields
 * rmb, coins), kept unpaid in pay_orders like PayRoutes' orders: no payment reaches this server.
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
    }
}
