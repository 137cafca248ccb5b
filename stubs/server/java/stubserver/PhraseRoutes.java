package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * The phrase part (PhraseApi): phrase books and their phrases (phrase_books, phrases), the user's
 * active book with today's group (user_phrase_books: one row a user, its book, the group's phrase
 * ids and the day they were given), the user's phrases (a phrase's id standing for the user's
 * phrase) with the learning results (user_phrases: one row a user and phrase, with its stage and
 * retention; stage 4 is learnt). The roots and affixes applets' content the learning screen loads
 * beside the phrases' words is served by LearningExtrasRoutes (api/v1/roots/applet/, api/v1/affix/applet/).
 */
class PhraseRoutes {

    static final int GROUP = 5;

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v2/phrase/books/", req -> page(books(s), req));
        r.v1("GET", "/api/v2/phrase/books/{id}/phrases/", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.findAll("phrases", "book_id", book(s, req.pathParams.get("id")).get("id").getAsLong())) {
                rows.add(phraseOut(p));
            }
            return page(rows, req);
        });
        r.v1("GET", "/api/v2/phrase/phrases/{id}/", req -> phraseOut(phrase(s, req.param("id"))));
        r.v1("GET", "/api/v2/phrase/user/books/active/", req -> {
            JsonObject out = new JsonObject();
            out.add("book", bookOut(s, book(s, active(s, req).get("book_id").getAsString())));
            return out;
        });
        r.v1("PUT", "/api/v2/phrase/user/books/activate/", req -> {
            long bookId = book(s, req.require("book_id")).get("id").getAsLong();
            long userId = req.user().get("id").getAsLong();
            JsonObject row = s.find("user_phrase_books", "user_id", userId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", userId);
                s.insert("user_phrase_books", row);
            }
            row.addProperty("book_id", bookId);
            row.remove("group");
            return new JsonObject();
        });
        r.v1("GET", "/api/v2/phrase/user/phrases/", req -> {
            if (unlearned(s, req).isEmpty()) {
                throw new Fail(1, "这本书已经学完了");
            }
            JsonObject out = new JsonObject();
            out.add("phrase_ids", group(s, req));
            return out;
        });
        r.v1("GET", "/api/v2/phrase/user/phrases/more/", req -> {
            JsonArray group = group(s, req);
            JsonArray next = new JsonArray();
            for (JsonObject p : unlearned(s, req)) {
                if (next.size() < GROUP && !group.contains(p.get("id"))) {
                    next.add(p.get("id"));
                }
            }
            if (next.size() == 0) {
                throw new Fail(1, "这本书已经学完了");
            }
            active(s, req).add("group", next);
            return new JsonObject();
        });
        r.v1("GET", "/api/v2/phrase/user/phrases/detail/", req -> {
            JsonArray out = new JsonArray();
            for (String id : req.require("ids").split(",")) {
                JsonObject p = s.find("phrases", "id", id);
                if (p != null) {
                    JsonObject row = userPhrase(s, req, p);
                    JsonObject o = new JsonObject();
                    o.add("id", p.get("id"));
                    o.add("phrase", phraseOut(p));
                    o.addProperty("stage", row == null ? 1 : row.get("stage").getAsInt());
                    o.addProperty("retention", row == null ? 0 : row.get("retention").getAsInt());
                    out.add(o);
                }
            }
            return out;
        });
        r.v1("GET", "/api/v2/phrase/user/state/", req -> {
            int total = s.findAll("phrases", "book_id", active(s, req).get("book_id").getAsLong()).size();
            JsonArray group = group(s, req);
            int finished = 0;
            for (JsonElement id : group) {
                finished += learnt(userPhrase(s, req, phrase(s, id.getAsString()))) ? 1 : 0;
            }
            JsonObject out = new JsonObject();
            out.addProperty("num_total", total);
            out.addProperty("num_finished", finished);
            out.addProperty("num_today", group.size());
            out.addProperty("num_new", unlearned(s, req).size());
            return out;
        });
        r.v1("PUT", "/api/v2/phrase/user/phrases/", req -> {
            long userId = req.user().get("id").getAsLong();
            for (JsonElement e : req.json.getAsJsonArray("user_phrases")) {
                JsonObject result = e.getAsJsonObject();
                JsonObject phrase = s.find("phrases", "id", result.get("id").getAsString());
                if (phrase == null) {
                    throw new Fail(1, "没有这个短语");
                }
                JsonObject row = userPhrase(s, req, phrase);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("user_id", userId);
                    row.addProperty("phrase_id", phrase.get("id").getAsLong());
                    row.addProperty("retention", 0);
                    s.insert("user_phrases", row);
                }
                row.addProperty("stage", result.get("stage").getAsInt());
                row.addProperty("retention", row.get("retention").getAsInt() + result.get("add_retention").getAsInt());
            }
            JsonObject user = req.user();
            user.addProperty("phrase_seconds", (user.has("phrase_seconds") ? user.get("phrase_seconds").getAsInt() : 0)
                    + req.json.get("used_seconds").getAsInt());
            return new JsonObject();
        });
    }

    static JsonObject active(State s, Req req) {
        JsonObject row = s.find("user_phrase_books", "user_id", req.user().get("id").getAsLong());
        if (row == null) {
            throw new Fail(404, "还没有选择短语书");
        }
        return row;
    }

    /** The active book's phrases the user has not learnt yet, in order. */
    static List<JsonObject> unlearned(State s, Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.findAll("phrases", "book_id", active(s, req).get("book_id").getAsLong())) {
            if (!learnt(userPhrase(s, req, p))) {
                out.add(p);
            }
        }
        return out;
    }

    /** Today's group: kept for the day it was given, else the first unlearnt phrases of the book. */
    static JsonArray group(State s, Req req) {
        JsonObject active = active(s, req);
        String today = LocalDate.now().toString();
        if (!active.has("group") || !today.equals(active.get("group_date").getAsString())) {
            JsonArray ids = new JsonArray();
            for (JsonObject p : unlearned(s, req)) {
                if (ids.size() < GROUP) {
                    ids.add(p.get("id"));
                }
            }
            active.add("group", ids);
            active.addProperty("group_date", today);
        }
        return active.getAsJsonArray("group");
    }

    static JsonObject userPhrase(State s, Req req, JsonObject phrase) {
        for (JsonObject up : s.findAll("user_phrases", "user_id", req.user().get("id").getAsLong())) {
            if (up.get("phrase_id").getAsLong() == phrase.get("id").getAsLong()) {
                return up;
            }
        }
        return null;
    }

    static boolean learnt(JsonObject userPhrase) {
        return userPhrase != null && userPhrase.get("stage").getAsInt() >= 4;
    }

    static JsonObject phrase(State s, String id) {
        JsonObject p = s.find("phrases", "id", id);
        if (p == null) {
            throw new Fail(404, "没有这个短语");
        }
        return p;
    }

    static JsonObject book(State s, String id) {
        JsonObject b = s.find("phrase_books", "id", id);
        if (b == null) {
            throw new Fail(404, "短语书不存在");
        }
        return b;
    }

    static List<JsonObject> books(State s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : s.table("phrase_books")) {
            out.add(bookOut(s, b));
        }
        return out;
    }

    static JsonObject bookOut(State s, JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.get("id").getAsString());
        o.addProperty("title", b.get("title").getAsString());
        o.add("cover_urls", b.get("cover_urls"));
        o.addProperty("phrase_num", s.findAll("phrases", "book_id", b.get("id").getAsLong()).size());
        return o;
    }

    static JsonObject phraseOut(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.get("id").getAsString());
        o.add("vocabulary_id", p.get("vocabulary_id"));
        o.addProperty("content", p.get("content").getAsString());
        o.addProperty("translation", p.get("translation").getAsString());
        audio(o, "phrase_" + p.get("id").getAsString());
        JsonArray examples = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("examples")) {
            JsonObject example = e.getAsJsonObject().deepCopy();
            example.addProperty("phrase_id", p.get("id").getAsString());
            audio(example, "phrase_example_" + example.get("id").getAsString());
            examples.add(example);
        }
        o.add("examples", examples);
        return o;
    }

    /** Audio names (uk/ and us/ of the name) and their addresses, served as sound by ExamRoutes' /audio/. */
    static void audio(JsonObject o, String name) {
        JsonObject urls = new JsonObject();
        for (String accent : new String[]{"uk", "us"}) {
            o.addProperty("audio_" + accent, accent + "/" + name + ".wav");
            JsonArray list = new JsonArray();
            list.add("https://static.example/audio/" + accent + "_" + name + ".wav");
            urls.add(accent, list);
        }
        o.add("audio_urls", urls);
        o.addProperty("has_audio", true);
    }

    static JsonObject page(List<JsonObject> rows, Req req) {
        int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        int ipp = req.param("ipp") == null ? 10 : Integer.parseInt(req.param("ipp"));
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.addProperty("page", page);
        out.addProperty("ipp", ipp);
        out.add("objects", State.array(rows.subList(Math.min((page - 1) * ipp, rows.size()), Math.min(page * ipp, rows.size()))));
        return out;
    }
}
