package stubserver;

import com.google.gson.JsonObject;

import stubserver.Router.Fail;

/**
 * Misc screens: report reasons (ReportApi) and reports sent to the url the reported content
 * gives (chosen here as api/v2/report/reports/{kind}/{id}/, table reports), the user's invite link
 * (MiscApi referral code), the online stores and their items (OnlineStoreApi, from shop_stores.json
 * and shop_items.json), the flex web resources' manifest (chosen as /flex/manifest.yml, from
 * flex_manifests.json).
 */
class MiscRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v2/report/reasons/", req -> {
            JsonObject page = new JsonObject();
            page.addProperty("page", 1);
            page.addProperty("ipp", s.table("report_reasons").size());
            page.addProperty("total", s.table("report_reasons").size());
            page.add("objects", State.array(s.table("report_reasons")));
            return page;
        });
        r.v1("POST", "/api/v2/report/reports/{kind}/{id}/", req -> {
            JsonObject reason = s.find("report_reasons", "id", req.require("reason_id"));
            if (reason == null) {
                throw new Fail(400, "请选择举报原因");
            }
            JsonObject report = new JsonObject();
            report.add("user_id", req.user().get("id"));
            report.addProperty("kind", req.param("kind"));
            report.addProperty("target_id", req.param("id"));
            report.add("reason", reason.get("content"));
            return s.insert("reports", report);
        });
        r.v3("GET", "/flex/manifest.yml", req -> {
            JsonObject m = s.table("flex_manifests").get(s.table("flex_manifests").size() - 1);
            StringBuilder yaml = new StringBuilder("current_version: '" + m.get("current_version").getAsString() + "'\nfiles:\n");
            for (com.google.gson.JsonElement f : m.getAsJsonArray("files")) {
                yaml.append("  - ").append(f.getAsString()).append("\n");
            }
            return new Router.Raw("text/yaml; charset=utf-8", yaml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        r.v1("GET", "/api/v2/shop/stores/", req -> State.array(s.table("shop_stores")));
        r.v1("GET", "/api/v2/shop/stores/{id}/items/", req -> State.array(s.findAll("shop_items", "store_id", req.param("id"))));
        r.v1("GET", "/api/v1/referral/code/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("referral_url", "http://www.vocabapp.example/referral/" + req.user().get("username").getAsString() + "/");
            return o;
        });
    }
}
