package stubserver;

import com.google.gson.JsonObject;

import stubserver.Router.HttpFail;

/**
 * The check-in page and its sharing: the address of the web check-in page (GimpApi
 * api/v2/gimp/checkin_url/) and the page meta of a day's check-in (CheckinV3Api
 * uc/checkin/page_meta): what is shared, with one link per channel to that check-in's diary page.
 */
class CheckinShareRoutes {

    static final String WEB = "https://www.checkin-demo.example/web/checkin/";

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "api/v2/gimp/checkin_url", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", WEB + "page/?user_id=" + req.user().get("id").getAsString());
            return o;
        });
        r.v3("GET", "uc/checkin/page_meta", req -> {
            String date = req.require("date");
            JsonObject log = CheckinRoutes.log(s, req.user(), date);
            if (log == null) {
                throw new HttpFail(404, "没有打卡记录");
            }
            String diary = WEB + "diary?checkin_date=" + date + "&checkin_id=" + log.get("id").getAsString() + "&channel=";
            JsonObject url = new JsonObject();
            for (String channel : new String[]{"qzone", "wechat", "wechat_user", "solvilix", "weibo"}) {
                url.addProperty(channel, diary + channel);
            }
            JsonObject content = new JsonObject();
            content.addProperty("title", req.user().get("username").getAsString() + " 已坚持打卡 "
                    + req.require("checkin_days_num") + " 天");
            content.addProperty("description", date + " 的打卡日记");
            content.addProperty("topic", "每日打卡");
            content.addProperty("image_url", "");
            JsonObject o = new JsonObject();
            o.add("share_url", url);
            o.add("share_content", content);
            return o;
        });
    }
}
