package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Applets (AppletApi, SettingsApi): the applets with their prices, and the user's applets. The
 * user owns an applet only through a row of this server's user_applets table; a buy request is
 * recorded as an unpaid order and answered as unpaid, so it never makes an applet owned.
 */
class MarketRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/market/userapplet/{user_id}/", req -> {
            JsonObject user = req.user();
            if (!user.get("id").getAsString().equals(req.param("user_id"))) {
                throw new Router.Fail(403, "无权查看");
            }
            JsonArray out = new JsonArray();
            for (JsonObject applet : s.table("applets")) {
                JsonObject owned = owned(s, user, applet.get("code_name").getAsString());
                out.add(owned != null ? owned : unowned(applet));
            }
            return out;
        });
        r.v1("PUT", "/api/v1/market/userapplet/id/{applet_id}/", req -> {
            JsonObject row = s.find("user_applets", "id", req.param("applet_id"));
            if (row == null || !row.get("user_id").equals(req.user().get("id"))) {
                throw new Router.Fail(404, "未开通该小程序");
            }
            String disable = req.param("disable") != null ? req.param("disable") : req.json.get("disable").getAsString();
            row.addProperty("state", "1".equals(disable) ? 3 : row.get("own_state").getAsInt());
            return row;
        });
        r.v1("GET", "/api/v1/market/applet/price/", req -> State.array(s.findAll("applet_prices", "code", req.require("code"))));
        r.v1("POST", "/api/v1/market/{code_name}/buy/", req -> {
            JsonObject price = s.find("applet_prices", "id", req.require("price_id"));
            if (price == null || !price.get("code").getAsString().equals(req.param("code_name"))) {
                throw new Router.Fail(404, "价格不存在");
            }
            PayRoutes.unpaidOrder(s, req.user(), "applet", price.get("price"), price);
            throw new Router.Fail(402, "未支付");
        });
    }

    private static JsonObject owned(State s, JsonObject user, String code) {
        for (JsonObject row : s.findAll("user_applets", "user_id", user.get("id"))) {
            if (row.get("code_name").getAsString().equals(code)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject unowned(JsonObject applet) {
        JsonObject o = applet.deepCopy();
        o.addProperty("state", 0);
        o.addProperty("days_remain", 0);
        o.add("buy_records", new JsonArray());
        return o;
    }
}
