package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Coins (CoinsApi) and payment orders (PayApi). An order is only created: no payment reaches this
 * server, so every order stays unpaid and a balance changes only through this server's own state.
 */
class PayRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/coins/useraccount/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("balance", account(s, req.user()).get("balance").getAsInt());
            return o;
        });
        r.v1("GET", "/api/v1/coins/coins_policy/", req -> {
            JsonObject o = new JsonObject();
            JsonArray policies = new JsonArray();
            for (int rmb : new int[]{6, 30, 68, 128}) {
                policies.add(rmb);
            }
            o.add("policies", policies);
            return o;
        });
        r.v1("POST", "/api/v1/coins/orders/", req -> order(s, req.user(), "coins", req.json));
        r.v1("GET", "/api/v1/coins/bill/", req -> {
            JsonObject o = new JsonObject();
            o.add("objects", State.array(s.findAll("coin_bills", "user_id", req.user().get("id"))));
            o.addProperty("page", 1);
            o.addProperty("total", o.getAsJsonArray("objects").size());
            return o;
        });
        r.v1("POST", "/api/v1/coins/promotion/callback/", req -> new JsonObject());
        r.v1("POST", "/api/v2/pay/alipay/mobile/request/", req -> {
            JsonObject order = order(s, req.user(), "alipay", req.json);
            JsonObject o = new JsonObject();
            o.addProperty("order_info", "out_trade_no=\"" + order.get("id") + "\"&total_fee=\"" + order.get("amount") + "\"");
            o.addProperty("redirect_to", "");
            return o;
        });
        r.v1("POST", "/api/v2/pay/wechatpay/mobile/request/", req -> {
            JsonObject order = order(s, req.user(), "wechatpay", req.json);
            JsonObject o = new JsonObject();
            o.addProperty("prepayid", "prepay" + order.get("id"));
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("noncestr", s.newToken());
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return o;
        });
    }

    static JsonObject account(State s, JsonObject user) {
        JsonObject a = s.find("coin_accounts", "user_id", user.get("id"));
        if (a == null) {
            a = new JsonObject();
            a.add("user_id", user.get("id"));
            a.addProperty("balance", 0);
            s.insert("coin_accounts", a);
        }
        return a;
    }

    /** Takes coins from the user's account and writes the bill that the coin history lists. */
    static void spend(State s, JsonObject user, int coins, String note) {
        JsonObject a = account(s, user);
        a.addProperty("balance", a.get("balance").getAsInt() - coins);
        JsonObject bill = new JsonObject();
        bill.add("user_id", user.get("id"));
        bill.addProperty("transaction_type", "支出");
        bill.addProperty("value", String.valueOf(coins));
        bill.addProperty("timestamp", java.time.LocalDateTime.now().withNano(0).toString());
        bill.add("post_transaction_balance", a.get("balance"));
        bill.addProperty("note", note);
        s.insert("coin_bills", bill);
    }

    private static JsonObject order(State s, JsonObject user, String channel, JsonObject body) {
        return unpaidOrder(s, user, channel, body.has("amount") ? body.get("amount") : body.get("coins"), body);
    }

    /** An order of what body describes, kept unpaid: no payment reaches this server. */
    static JsonObject unpaidOrder(State s, JsonObject user, String channel, com.google.gson.JsonElement amount, JsonObject body) {
        JsonObject o = new JsonObject();
        o.add("user_id", user.get("id"));
        o.addProperty("channel", channel);
        o.add("amount", amount);
        o.add("body", body);
        o.addProperty("status", "unpaid");
        return s.insert("pay_orders", o);
    }
}
