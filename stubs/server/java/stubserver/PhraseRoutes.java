package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * The phrase part (PhraseApi): phrase books and their phrases (phrase_books, phrases), the user's
 * active book (user_phrase_books: one row a user), today's group (the active book's phrases the
 * user has not learned yet, a phrase's id standing for the user's phrase) and the learning results
 * (user_phrases: one row a user and phrase, with its stage, retention and time).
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
            return new JsonObject();
        });
        r.v1("GET", "/api/v2/phrase/user/phrases/", req -> {
            List<JsonObject> left = unlearned(s, req);
            if (left.isEmpty()) {
                throw new Fail(1, "这本书已经学完了");
            }
            JsonArray ids = new JsonArray();
            for (JsonObject p : left.subList(0, Math.min(GROUP, left.size()))) {
                ids.add(p.get("id").getAsString());
            }
            JsonObject out = new JsonObject();
            out.add("phrase_ids", ids);
            return out;
        });
        r.v1("GET", "/api/v2/phrase/user/state/", req -> {
            int total = s.findAll("phrases", "book_id", active(s, req).get("book_id").getAsLong()).size();
            int left = unlearned(s, req).size();
            JsonObject out = new JsonObject();
            out.addProperty("num_total", total);
            out.addProperty("num_finished", total - left);
            out.addProperty("num_today", Math.min(GROUP, left));
            out.addProperty("num_new", left);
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
                JsonObject row = null;
                for (JsonObject up : s.findAll("user_phrases", "user_id", userId)) {
                    if (up.get("phrase_id").getAsLong() == phrase.get("id").getAsLong()) {
                        row = up;
                    }
                }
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

    /** The active book's phrases without a result of the user's, in order. */
    static List<JsonObject> unlearned(State s, Req req) {
        long userId = req.user().get("id").getAsLong();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.findAll("phrases", "book_id", active(s, req).get("book_id").getAsLong())) {
            boolean learned = false;
            for (JsonObject up : s.findAll("user_phrases", "user_id", userId)) {
                learned |= up.get("phrase_id").getAsLong() == p.get("id").getAsLong();
            }
            if (!learned) {
                out.add(p);
            }
        }
        return out;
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
        o.addProperty("content", p.get("content").getAsString());
        o.addProperty("translation", p.get("translation").getAsString());
        o.add("examples", new JsonArray());
        return o;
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
