package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Router.Fail;
import stubserver.Router.HttpFail;

/**
 * The word panel's look-up (V3VocabularyApi.fetchVocabulary) and its examples
 * (V3ExampleSentenceApi.fetchExampleSentence) over the words table; the search screen's
 * suggestions by the start of a word, English words by their Chinese definition, and adding a
 * looked-up word to the user's learning or marking it forgotten (SearchApi, the learnings table).
 */
class WordSearchRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v3("GET", "/abc/words/senses", req -> {
            String content = req.require("vocabulary_content").trim();
            for (JsonObject w : s.table("words")) {
                if (w.get("content").getAsString().equalsIgnoreCase(content)) {
                    return senses(w);
                }
            }
            throw new HttpFail(404, "未找到单词: " + content);
        });
        r.v3("GET", "/abc/words/vocabularies/{vocabulary_id}/examples", req -> {
            if (s.find("words", "id", req.param("vocabulary_id")) == null) {
                throw new HttpFail(404, "no such vocabulary");
            }
            return State.array(s.findAll("examples", "vocabulary_id", req.param("vocabulary_id")));
        });
        r.v1("GET", "api/v1/bdc/example/sys/", req -> {
            JsonArray out = new JsonArray();
            String ids = req.param("vocabulary_ids") != null ? req.param("vocabulary_ids") : req.require("vocabulary_id");
            for (String id : ids.split(",")) {
                for (JsonObject e : s.findAll("examples", "vocabulary_id", id)) {
                    out.add(sysExample(e));
                }
            }
            return out;
        });
        r.v3("GET", "/abc/words/vocabulary/search_by_english", req -> {
            String start = req.require("word").trim().toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject w : s.table("words")) {
                if (w.get("content").getAsString().toLowerCase().startsWith(start)) {
                    out.add(senses(w));
                }
            }
            return out;
        });
        r.v3("GET", "/abc/words/vocabulary/search_by_chinese", req -> {
            String cn = req.require("word").trim();
            JsonArray out = new JsonArray();
            for (JsonObject w : s.table("words")) {
                if (w.get("definition_cn").getAsString().contains(cn)) {
                    out.add(senses(w));
                }
            }
            return out;
        });
        r.v1("POST", "api/v1/bdc/learning/", req -> {
            long userId = req.user().get("id").getAsLong();
            JsonObject word = s.find("words", "id", req.require("id"));
            if (word == null) {
                throw new Fail(404, "未找到单词");
            }
            JsonObject row = null;
            for (JsonObject l : s.findAll("learnings", "user_id", userId)) {
                if (l.get("object_id").getAsString().equals(word.get("id").getAsString())) {
                    row = l;
                }
            }
            if (row == null) {
                // A new word of the user's learning, due today (the learnings rows LearningRoutes keeps).
                row = new JsonObject();
                row.addProperty("user_id", userId);
                row.add("object_id", word.get("id"));
                row.addProperty("status", 0);
                row.addProperty("retention", 0);
                row.addProperty("seconds", 0);
                row.addProperty("is_new", true);
                row.addProperty("passed", false);
                row.addProperty("sense_id", 0);
                JsonObject user = req.user();
                row.addProperty("next_date", java.time.LocalDate.now(java.time.ZoneId.of(
                        user.has("timezone") ? user.get("timezone").getAsString() : "Asia/Shanghai")).toString());
                s.insert("learnings", row);
                row.add("learning_id", row.get("id"));
            }
            return learningOut(row);
        });
        r.v1("PUT", "api/v1/bdc/learning/{learning_id}/", req -> {
            long userId = req.user().get("id").getAsLong();
            for (JsonObject l : s.findAll("learnings", "user_id", userId)) {
                if (l.get("learning_id").getAsString().equals(req.param("learning_id"))) {
                    l.addProperty("retention", Integer.parseInt(req.require("retention")));
                    return learningOut(l);
                }
            }
            throw new Fail(404, "没有这条学习记录");
        });
    }

    private static JsonObject learningOut(JsonObject row) {
        JsonObject o = new JsonObject();
        o.add("id", row.get("learning_id"));
        o.add("vocabulary_id", row.get("object_id"));
        o.add("retention", row.get("retention"));
        return o;
    }

    /** VocData: one sense holding the word's English and Chinese definitions and its phonetic. */
    static JsonObject senses(JsonObject w) {
        String id = w.get("id").getAsString();
        JsonObject definitions = new JsonObject();
        definitions.add("en", defs(id, "", w.get("definition_en").getAsString()));
        String cn = w.get("definition_cn").getAsString();
        int space = cn.indexOf(' ');
        definitions.add("cn", defs(id, space > 0 ? cn.substring(0, space) : "", cn.substring(space + 1)));
        JsonObject uk = new JsonObject();
        uk.addProperty("name", w.get("content").getAsString());
        uk.addProperty("ipa", w.get("pronunciation").getAsString());
        uk.add("urls", new JsonArray());
        JsonObject audio = new JsonObject();
        audio.add("uk", uk);
        audio.add("us", uk);
        audio.addProperty("sense_id", id);
        JsonArray audios = new JsonArray();
        audios.add(audio);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("id_int", id);
        o.addProperty("content", w.get("content").getAsString());
        o.addProperty("vocab_type", w.get("content").getAsString().contains(" ") ? "PHRASE" : "WORD");
        o.add("definitions", definitions);
        o.add("audios", audios);
        return o;
    }

    /** Example (BdcExampleApi): an example row in the shape of the v1 API. */
    private static JsonObject sysExample(JsonObject e) {
        JsonObject o = new JsonObject();
        o.add("id", e.get("id"));
        o.add("vocabulary_id", e.get("vocabulary_id"));
        o.add("annotation", e.get("content_en"));
        o.add("translation", e.get("content_cn"));
        JsonObject audio = e.getAsJsonObject("audio");
        o.add("audio_name", audio.getAsJsonObject("uk").get("name"));
        JsonObject addresses = new JsonObject();
        addresses.add("uk", audio.getAsJsonObject("uk").get("url"));
        addresses.add("us", audio.getAsJsonObject("us").get("url"));
        o.add("audio_addresses", addresses);
        return o;
    }

    private static JsonArray defs(String senseId, String pos, String def) {
        JsonObject d = new JsonObject();
        d.addProperty("pos", pos);
        d.addProperty("def", def);
        d.addProperty("dict_id", "");
        d.addProperty("sense_id", senseId);
        JsonArray a = new JsonArray();
        a.add(d);
        return a;
    }
}
