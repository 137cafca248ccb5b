package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The log server (log.service.example, SBStatApi.reportLog: the old community LogService's
 * uploads; TraceLogApi.reportLog: the logger's one record at a time): form fields app_key,
 * field_data (a JSON list of log messages, or one message), signature. Each message is kept in the
 * table logs once, by its unique id.
 */
class LogRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("POST", "/eslog/log/", req -> {
            int saved = 0;
            JsonElement data = new JsonParser().parse(req.require("field_data"));
            JsonArray messages = data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
            if (!data.isJsonArray()) {
                messages.add(data);
            }
            for (JsonElement e : messages) {
                JsonObject m = e.getAsJsonObject();
                JsonElement id = m.get("unique_id");
                if (id == null || s.find("logs", "unique_id", id.getAsString()) == null) {
                    JsonObject row = new JsonObject();
                    row.add("unique_id", id);
                    row.add("type", m.get("type"));
                    row.add("info", m.get("info"));
                    s.insert("logs", row);
                    saved++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("saved", saved);
            return o;
        });
    }
}
