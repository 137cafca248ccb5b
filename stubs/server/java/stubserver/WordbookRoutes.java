package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * The word book part (WordbookApi): the user's books (user_wordbooks: one row a book the user
 * took, one of them active), taking or dropping a book, a book, its words, categories and search
 * by name. A book's one word list has the book's id.
 */
class WordbookRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/wordbook/userwordbook/", req -> {
            int status = Integer.parseInt(req.param("userbook_status"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ub : s.findAll("user_wordbooks", "user_id", req.user().get("id").getAsLong())) {
                JsonObject o = userBook(s, ub);
                boolean finished = o.get("is_finished").getAsBoolean();
                if (status == 1 || (status == 2 && !finished) || (status == 3 && finished)) {
                    rows.add(o);
                }
            }
            return page(rows, req);
        });
        r.v1("PUT", "/api/v1/wordbook/userwordbook/update/", req -> {
            long userId = req.user().get("id").getAsLong();
            JsonObject book = book(s, req.require("wordbook_id"));
            List<JsonObject> mine = s.findAll("user_wordbooks", "user_id", userId);
            JsonObject taken = null;
            for (JsonObject ub : mine) {
                if (ub.get("book_id").getAsLong() == book.get("id").getAsLong()) {
                    taken = ub;
                }
            }
            if ("unsubscribe".equals(req.require("action"))) {
                s.table("user_wordbooks").remove(taken);
                return new JsonObject();
            }
            for (JsonObject ub : mine) {
                ub.addProperty("is_active", false);
            }
            if (taken == null) {
                taken = new JsonObject();
                taken.addProperty("user_id", userId);
                taken.addProperty("book_id", book.get("id").getAsLong());
                taken.add("learned_ids", new JsonArray());
                taken.addProperty("due_date", "");
                s.insert("user_wordbooks", taken);
            }
            taken.addProperty("is_active", true);
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/wordbook/categories/", req -> {
            JsonArray out = new JsonArray();
            for (String name : categories(s)) {
                JsonObject c = new JsonObject();
                c.addProperty("id", categories(s).indexOf(name) + 1);
                c.addProperty("name", name);
                out.add(c);
            }
            return out;
        });
        r.v1("GET", "/api/v1/wordbook/search/", req -> {
            String target = req.require("target").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : s.table("wordbooks")) {
                if ((b.get("name").getAsString() + " " + b.get("name_en").getAsString()).toLowerCase().contains(target)) {
                    rows.add(bookOut(s, b));
                }
            }
            return page(rows, req);
        });
        r.v1("GET", "/api/v1/wordbook/wordlist/{word_list_id}/", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : book(s, req.param("word_list_id")).getAsJsonArray("word_ids")) {
                JsonObject w = s.find("words", "id", id.getAsLong());
                JsonObject o = new JsonObject();
                o.add("id", w.get("id"));
                o.add("word", w.get("content"));
                o.add("definition", w.get("definition_cn"));
                rows.add(o);
            }
            return page(rows, req);
        });
        r.v1("GET", "/api/v1/wordbook/{book_id}/", req -> bookOut(s, book(s, req.param("book_id"))));
    }

    private static JsonObject book(State s, String id) {
        JsonObject b = s.find("wordbooks", "id", id);
        if (b == null) {
            throw new Fail(404, "单词书不存在");
        }
        return b;
    }

    private static List<String> categories(State s) {
        List<String> names = new ArrayList<>();
        for (JsonObject b : s.table("wordbooks")) {
            if (!names.contains(b.get("category").getAsString())) {
                names.add(b.get("category").getAsString());
            }
        }
        return names;
    }

    /** A seeded book in the app's Wordbook form; its one word list carries the book's id. */
    private static JsonObject bookOut(State s, JsonObject b) {
        JsonObject o = new JsonObject();
        o.add("id", b.get("id"));
        o.add("title", b.get("name"));
        o.add("description", b.get("description"));
        o.addProperty("category", categories(s).indexOf(b.get("category").getAsString()) + 1);
        o.addProperty("count", b.getAsJsonArray("word_ids").size());
        o.addProperty("price", 0);
        o.addProperty("num_saves", s.findAll("user_wordbooks", "book_id", b.get("id").getAsLong()).size());
        JsonObject list = new JsonObject();
        list.add("id", b.get("id"));
        list.add("name", b.get("name"));
        list.addProperty("num_vocabularies", b.getAsJsonArray("word_ids").size());
        JsonArray lists = new JsonArray();
        lists.add(list);
        o.add("wordlists", lists);
        return o;
    }

    /** A user's book: progress is the share of the book's words learned. */
    private static JsonObject userBook(State s, JsonObject ub) {
        JsonObject book = bookOut(s, book(s, ub.get("book_id").getAsString()));
        int learned = ub.getAsJsonArray("learned_ids").size();
        int count = book.get("count").getAsInt();
        JsonObject o = new JsonObject();
        o.add("id", ub.get("id"));
        o.add("user_id", ub.get("user_id"));
        o.add("book", book);
        o.add("is_active", ub.get("is_active"));
        JsonArray wordlists = new JsonArray();
        wordlists.add(book.get("id"));
        o.add("active_wordlist_ids", wordlists);
        o.addProperty("is_finished", count > 0 && learned >= count);
        o.addProperty("progress", count == 0 ? 0 : 100f * learned / count);
        o.add("due_date", ub.get("due_date"));
        return o;
    }

    private static JsonObject page(List<JsonObject> rows, Req req) {
        int ipp = req.param("ipp") == null ? 10 : Integer.parseInt(req.param("ipp"));
        int pageNo = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        JsonObject o = new JsonObject();
        o.addProperty("total", rows.size());
        o.addProperty("ipp", ipp);
        o.add("objects", State.array(rows.subList(Math.min(rows.size(), (pageNo - 1) * ipp),
                Math.min(rows.size(), pageNo * ipp))));
        return o;
    }
}
