package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The word panel a web page opens: the signed-in user's learning records of the looked-up words
 * (LearnRecordApi.fetchLearnRecord), from the learnings table.
 */
class WebRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "api/v1/bdc/learning", req -> {
            long userId = req.user().get("id").getAsLong();
            JsonArray out = new JsonArray();
            for (String id : req.require("vocabulary_ids").split(",")) {
                for (JsonObject row : s.findAll("learnings", "user_id", userId)) {
                    if (row.get("object_id").getAsString().equals(id.trim())) {
                        out.add(row);
                    }
                }
            }
            return out;
        });
    }
}
