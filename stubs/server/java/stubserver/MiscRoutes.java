package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.util.Base64;

import stubserver.Router.Fail;

/**
 * Misc screens: report reasons (ReportApi) and reports sent to the url the reported content
 * gives (chosen here as api/v2/report/reports/{kind}/{id}/, table reports), the user's invite link
 * (MiscApi referral code), the online stores and their items (OnlineStoreApi, from shop_stores.json
 * and shop_items.json), the maker's apps shown as sibling apps (MiscApi, from mobile_apps.json),
 * the flex web resources' manifest (chosen as /flex/manifest.yml, from
 * flex_manifests.json), a user's uploaded pictures (MiscApi uploadImage: multipart type and
 * image_file, kept in table user_images; each served back as sent at the url it answers, chosen as
 * images.example/media/image/user/{id}).
 */
class MiscRoutes {

    /** Keeps a user's picture (table user_images) and gives the url it is served back at. */
    static String keepImage(State s, JsonObject user, String type, byte[] bytes) {
        JsonObject image = new JsonObject();
        image.add("user_id", user.get("id"));
        image.addProperty("type", type);
        image.addProperty("size", bytes.length);
        image.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        s.insert("user_images", image);
        return "https://images.example/media/image/user/" + image.get("id").getAsString();
    }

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
        r.v1("GET", "/api/v1/mobile/promotion/", req -> State.array(s.table("mobile_apps")));
        r.v1("GET", "/api/v2/shop/stores/{id}/items/", req -> State.array(s.findAll("shop_items", "store_id", req.param("id"))));
        r.v1("POST", "/api/v1/media/image/user/upload", req -> {
            JsonObject user = req.user();
            byte[] bytes = req.files.get("image_file");
            if (bytes == null || bytes.length == 0) {
                throw new Fail(400, "请选择图片");
            }
            JsonObject result = new JsonObject();
            result.addProperty("url", keepImage(s, user, req.require("type"), bytes));
            return result;
        });
        // A media upload (MediaApi.fetchToken, then OssUploader): the token names the object's key on
        // the storage host (chosen: images.example, bucket "media"); the PUT there keeps the picture
        // and answers what the upload's callback gives back, its url; the avatar is then set by key.
        r.v1("GET", "/api/v2/media/token/", req -> {
            JsonObject token = new JsonObject();
            token.add("user_id", req.user().get("id"));
            s.insert("media_tokens", token);
            token.addProperty("key", "media/" + req.require("code") + "/" + token.get("id") + "." + req.require("media_type"));
            JsonObject o = new JsonObject();
            o.addProperty("endpoint", "https://images.example");
            o.addProperty("bucket_name", "media");
            o.add("key", token.get("key"));
            JsonObject credentials = new JsonObject();
            for (String name : new String[]{"AccessKeyId", "AccessKeySecret", "SecurityToken"}) {
                credentials.addProperty(name, s.newToken());
            }
            o.add("Credentials", credentials);
            o.addProperty("callback_url", "https://rest.vocabapp.example/api/v2/media/callback/");
            o.addProperty("callback_body", "key=${object}&size=${size}");
            o.addProperty("callback_content_type", "application/x-www-form-urlencoded");
            o.add("callback_vars", new JsonObject());
            return o;
        });
        r.v3("PUT", "/media/{code}/{name}", req -> {
            JsonObject token = s.find("media_tokens", "key", req.path.substring(1));
            if (token == null || req.bytes.length == 0) {
                throw new Router.HttpFail(403, "AccessDenied");
            }
            token.addProperty("url", keepImage(s, s.find("users", "id", token.get("user_id")), req.param("code"), req.bytes));
            JsonObject data = new JsonObject();
            data.add("url", token.get("url"));
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });
        r.v1("PUT", "/api/v1/avatar/", req -> {
            JsonObject user = req.user();
            JsonObject token = s.find("media_tokens", "key", req.require("avatar"));
            if (token == null || !token.has("url") || !token.get("user_id").equals(user.get("id"))) {
                throw new Fail(400, "上传图片失败，请重试");
            }
            user.add("avatar_url", token.get("url"));
            return user.get("avatar_url");
        });
        r.v3("GET", "/media/image/user/{id}", req -> {
            JsonObject image = s.find("user_images", "id", req.param("id"));
            if (image == null) {
                throw new Router.HttpFail(404, "no such image");
            }
            byte[] bytes = Base64.getDecoder().decode(image.get("data").getAsString());
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            return new Router.Raw(type == null ? "application/octet-stream" : type, bytes);
        });
        r.v1("GET", "/api/v1/referral/code/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("referral_url", "http://www.vocabapp.example/referral/" + req.user().get("username").getAsString() + "/");
            return o;
        });
    }
}
