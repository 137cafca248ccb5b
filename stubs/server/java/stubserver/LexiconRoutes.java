package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;

/**
 * The user's lexicon (LexiconApi): the words of each kind (lexicon_words: fresh, familiar, master,
 * resolved = known as too easy; today = learned today), resetting it, and the spot check of the
 * words marked known: the ones the user ticks go back to learning.
 */
class LexiconRoutes {

    static final List<String> TYPES = java.util.Arrays.asList("today", "fresh", "familiar", "master", "resolved");

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/bdc/library/{type}/", req -> {
            String type = req.param("type");
            if (!TYPES.contains(type)) {
                throw new Fail(404, "没有这种词库");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : s.findAll("lexicon_words", "user_id", req.user().get("id").getAsLong())) {
                boolean today = row.get("learned_days_ago").getAsInt() == 0;
                if (type.equals("today") ? today : row.get("type").getAsString().equals(type)) {
                    rows.add(word(s, row));
                }
            }
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            int ipp = 10;
            JsonObject o = new JsonObject();
            o.addProperty("page", page);
            o.addProperty("ipp", ipp);
            o.addProperty("total", rows.size());
            o.add("objects", State.array(rows.subList(Math.min(rows.size(), (page - 1) * ipp),
                    Math.min(rows.size(), page * ipp))));
            return o;
        });
        r.v1("PUT", "/api/v1/bdc/user_vocabulary/", req -> {
            s.table("lexicon_words").removeAll(s.findAll("lexicon_words", "user_id", req.user().get("id").getAsLong()));
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/bdc/spotcheck/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : s.findAll("lexicon_words", "user_id", req.user().get("id").getAsLong())) {
                if (row.get("type").getAsString().equals("resolved") && out.size() < 10) {
                    JsonObject w = s.find("words", "id", row.get("word_id").getAsLong());
                    JsonObject o = new JsonObject();
                    o.add("id", w.get("id"));
                    o.add("word", w.get("content"));
                    o.addProperty("audio", "");
                    out.add(o);
                }
            }
            return out;
        });
        r.v1("POST", "/api/v1/bdc/spotcheck/", req -> {
            List<String> ids = java.util.Arrays.asList(req.require("ids").split(","));
            for (JsonObject row : s.findAll("lexicon_words", "user_id", req.user().get("id").getAsLong())) {
                if (row.get("type").getAsString().equals("resolved") && ids.contains(row.get("word_id").getAsString())) {
                    row.addProperty("type", "fresh");
                }
            }
            return new JsonObject();
        });
    }

    /** A lexicon word (LexiconPage.Word) from the words table. */
    private static JsonObject word(State s, JsonObject row) {
        JsonObject w = s.find("words", "id", row.get("word_id").getAsLong());
        JsonObject o = new JsonObject();
        o.add("id", w.get("id"));
        o.add("content", w.get("content"));
        o.add("title", w.get("content"));
        o.add("pron", w.get("pronunciation"));
        o.add("definition", w.get("definition_cn"));
        o.add("audio_name", w.get("content"));
        JsonObject audio = new JsonObject();
        audio.add("uk", new JsonArray());
        audio.add("us", new JsonArray());
        o.add("audio_addresses", audio);
        return o;
    }
}
