package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.HttpFail;
import stubserver.Router.Req;

/**
 * The vocabulary book (VocabularyBookApi, apiv3): each add stores a source row in "favourites"
 * for the session's user; a word (content_id, an id of the words table) is in the book while it
 * has a row there, and lists with all its rows, most recently added word first.
 */
class VocabookRoutes {

    private static final DateTimeFormatter MICROS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");

    static void register(Router r) {
        State s = r.state;
        r.v3("GET", "/abc/favourites/", req -> {
            List<List<JsonObject>> words = new ArrayList<>(byContent(s, req.user()).values());
            int ipp = Integer.parseInt(req.require("ipp"));
            int page = Integer.parseInt(req.require("page"));
            JsonArray objects = new JsonArray();
            for (int i = (page - 1) * ipp; i >= 0 && i < Math.min(words.size(), page * ipp); i++) {
                objects.add(info(s, words.get(words.size() - 1 - i)));
            }
            JsonObject o = new JsonObject();
            o.addProperty("ipp", ipp);
            o.addProperty("page", page);
            o.addProperty("total", words.size());
            o.add("objects", objects);
            return o;
        });
        r.v3("POST", "/abc/favourites/", req -> {
            JsonObject u = req.user();
            word(s, req.require("content_id"));
            JsonObject row = req.json.deepCopy();
            String now = LocalDateTime.now().format(MICROS);
            row.addProperty("user_id", u.get("id").getAsLong());
            row.addProperty("created_at", now);
            row.addProperty("updated_at", now);
            return s.insert("favourites", row);
        });
        r.v3("GET", "/abc/favourites/favourite/", req -> {
            List<JsonObject> rows = rows(s, req, req.require("content_id"), req.require("content_type"));
            if (rows.isEmpty()) {
                throw new HttpFail(404, "不在生词本中");
            }
            return info(s, rows);
        });
        r.v3("GET", "/abc/favourites/check_favourite/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("exists", !rows(s, req, req.require("content_id"), req.require("content_type")).isEmpty());
            return o;
        });
        r.v3("DELETE", "/abc/favourites/favourite/{content_type}/{content_id}/", req -> {
            List<JsonObject> rows = rows(s, req, req.param("content_id"), req.param("content_type"));
            if (rows.isEmpty()) {
                throw new HttpFail(404, "不在生词本中");
            }
            s.table("favourites").removeAll(rows);
            return new JsonObject();
        });
    }

    /** The user's rows grouped by word, in the order each word was first added. */
    private static Map<String, List<JsonObject>> byContent(State s, JsonObject user) {
        Map<String, List<JsonObject>> words = new LinkedHashMap<>();
        for (JsonObject row : s.findAll("favourites", "user_id", user.get("id").getAsLong())) {
            String key = row.get("content_type").getAsString() + "/" + row.get("content_id").getAsString();
            words.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        return words;
    }

    private static List<JsonObject> rows(State s, Req req, String contentId, String contentType) {
        List<JsonObject> rows = byContent(s, req.user()).get(contentType + "/" + contentId);
        return rows == null ? new ArrayList<>() : rows;
    }

    private static JsonObject word(State s, String contentId) {
        JsonObject w = s.find("words", "id", contentId);
        if (w == null) {
            throw new HttpFail(404, "no such word: " + contentId);
        }
        return w;
    }

    /** A VocabularyInfo: the word as the app's Vocabulary model reads it, and its sources. */
    private static JsonObject info(State s, List<JsonObject> rows) {
        JsonObject w = word(s, rows.get(0).get("content_id").getAsString());
        JsonObject v = new JsonObject();
        v.add("id", w.get("id"));
        v.add("content", w.get("content"));
        v.add("audio_name", w.get("content"));
        JsonObject pron = new JsonObject();
        pron.add("uk", w.get("pronunciation"));
        pron.add("us", w.get("pronunciation"));
        v.add("pronunciations", pron);
        JsonObject audio = new JsonObject();
        audio.add("uk", new JsonArray());
        audio.add("us", new JsonArray());
        v.add("audio_addresses", audio);
        JsonObject defs = new JsonObject();
        defs.add("cn", definitions(w.get("definition_cn")));
        defs.add("en", definitions(w.get("definition_en")));
        v.add("definitions", defs);
        JsonObject o = new JsonObject();
        o.add("vocabulary", v);
        JsonArray objects = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            objects.add(rows.get(i));
        }
        o.add("objects", objects);
        return o;
    }

    /** "v. 放弃；抛弃" gives pos "v." and defn " 放弃；抛弃"; a text without a part of speech gives pos "". */
    private static JsonArray definitions(JsonElement text) {
        JsonArray a = new JsonArray();
        if (text != null && !text.isJsonNull()) {
            String t = text.getAsString();
            int cut = t.matches("^[a-z]+\\. .*") ? t.indexOf(' ') : 0;
            JsonObject d = new JsonObject();
            d.addProperty("pos", t.substring(0, cut));
            d.addProperty("defn", t.substring(cut));
            a.add(d);
        }
        return a;
    }
}
