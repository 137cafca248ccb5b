package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import stubserver.Router.Fail;

/**
 * The older words screens: the experience without an account (ExpReviewApi): the
 * words of a word book category's books, each with its Collins definition and its first root
 * (roots) when asked for.
 */
class LegacyRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/bdc/experience/", req -> {
            long category = Long.parseLong(req.require("category"));
            if (s.find("wordbook_categories", "id", category) == null) {
                throw new Fail(404, "没有这个词书类别");
            }
            boolean roots = "1".equals(req.param("roots"));
            boolean collins = "1".equals(req.param("collins"));
            JsonArray out = new JsonArray();
            for (JsonObject book : s.findAll("wordbooks", "category", category)) {
                for (JsonElement id : book.getAsJsonArray("word_ids")) {
                    JsonObject w = s.find("words", "id", id.getAsLong());
                    JsonObject o = new JsonObject();
                    o.add("id", w.get("id"));
                    o.add("content", w.get("content"));
                    o.add("pronunciation", w.get("pronunciation"));
                    o.add("definition_cn", w.get("definition_cn"));
                    o.add("definition_en", collins ? w.get("definition_en") : JsonNull.INSTANCE);
                    JsonObject row = roots ? s.find("roots", "vocabulary_id", id.getAsLong()) : null;
                    o.add("roots", row == null ? JsonNull.INSTANCE : root(row.getAsJsonArray("roots").get(0).getAsJsonObject()));
                    out.add(o);
                }
            }
            return out;
        });
    }

    private static JsonObject root(JsonObject root) {
        JsonObject o = new JsonObject();
        o.add("content", root.get("content"));
        o.add("meaning_cn", root.get("meaning_cn"));
        JsonArray representatives = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("representatives")) {
            JsonObject rep = e.getAsJsonObject().deepCopy();
            rep.addProperty("has_learned", false);
            representatives.add(rep);
        }
        o.add("representatives", representatives);
        return o;
    }
}
