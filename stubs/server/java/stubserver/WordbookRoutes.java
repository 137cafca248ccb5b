package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * The word book part (WordbookApi, GuideApi, the pretest of BdcVocabularyApi; the daily init the
 * pretest asks is the learning part's):
 * the user's books (user_wordbooks: one row a book the user took, one of them active), taking or
 * dropping a book, a book, its words, categories (wordbook_categories) and their groups, books by
 * category and by name. A priced book is taken only with a purchase record (wordbook_purchases);
 * nothing here creates one. Resetting a book costs 500 coins of the user's coin account. The
 * pretest asks the category's words, estimates the vocabulary from the answers, records it
 * (pretest_results) and gives a new user the category's first book. A book's one word list has the
 * book's id.
 */
class WordbookRoutes {

    static final int RESET_PRICE = 500;

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/wordbook/userwordbook/", req -> {
            int status = Integer.parseInt(req.param("userbook_status"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ub : s.findAll("user_wordbooks", "user_id", userId(req))) {
                JsonObject o = userBook(s, ub);
                boolean finished = o.get("is_finished").getAsBoolean();
                if (status == 1 || (status == 2 && !finished) || (status == 3 && finished)) {
                    rows.add(o);
                }
            }
            return page(rows, req);
        });
        r.v1("PUT", "/api/v1/wordbook/userwordbook/update/", req -> {
            long userId = userId(req);
            JsonObject book = book(s, req.require("wordbook_id"));
            JsonObject taken = taken(s, userId, book);
            if ("unsubscribe".equals(req.require("action"))) {
                s.table("user_wordbooks").remove(taken);
                return new JsonObject();
            }
            subscribe(s, userId, book);
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/wordbook/purchaserecords/", req -> {
            JsonObject book = book(s, req.require("wordbook_id"));
            if (!purchased(s, userId(req), book)) {
                throw new Fail(404, "没有购买记录");
            }
            JsonObject taken = taken(s, userId(req), book);
            JsonObject o = new JsonObject();
            o.addProperty("user_id", userId(req));
            o.add("book", bookOut(s, book));
            o.addProperty("is_active", taken != null && taken.get("is_active").getAsBoolean());
            return o;
        });
        r.v1("PUT", "/api/v1/wordbook/reset/{book_id}/", req -> {
            long userId = userId(req);
            JsonObject book = book(s, req.param("book_id"));
            JsonObject taken = taken(s, userId, book);
            if (taken == null) {
                throw new Fail(404, "你还没有这本单词书");
            }
            JsonObject account = PayRoutes.account(s, req.user());
            if (account.get("balance").getAsInt() < RESET_PRICE) {
                throw new Fail(402, "贝壳余额不足");
            }
            PayRoutes.spend(s, req.user(), RESET_PRICE, "重置单词书《" + book.get("name").getAsString() + "》");
            taken.add("learned_ids", new JsonArray());
            taken.addProperty("last_update_date", java.time.LocalDate.now().toString());
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/wordbook/userwordbook/estimate/", req -> {
            JsonObject ub = s.find("user_wordbooks", "id", req.require("user_wordbook_id"));
            if (ub == null || ub.get("user_id").getAsLong() != userId(req)) {
                throw new Fail(404, "你还没有这本单词书");
            }
            return plans(s, ub);
        });
        r.v1("GET", "/api/v1/wordbook/categories/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.table("wordbook_categories")) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("name", c.get("name"));
                out.add(o);
            }
            return out;
        });
        r.v1("GET", "/api/v1/wordbook/grouped_categories/", req -> {
            JsonArray out = new JsonArray();
            List<String> groups = new ArrayList<>();
            for (JsonObject c : s.table("wordbook_categories")) {
                String name = c.get("group").getAsString();
                if (!groups.contains(name)) {
                    groups.add(name);
                    JsonArray categories = new JsonArray();
                    for (JsonObject in : s.findAll("wordbook_categories", "group", name)) {
                        JsonObject o = new JsonObject();
                        o.add("id", in.get("id"));
                        o.add("name", in.get("name"));
                        categories.add(o);
                    }
                    JsonObject g = new JsonObject();
                    g.addProperty("group", name);
                    g.add("categories", categories);
                    out.add(g);
                }
            }
            return out;
        });
        r.v1("GET", "/api/v1/guide/category/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.table("wordbook_categories")) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("str_id", c.get("str_id"));
                o.add("name", c.get("name"));
                o.add("pretest", c.get("pretest"));
                out.add(o);
            }
            return out;
        });
        r.v1("GET", "/api/v1/guide/experiment/", req -> {
            JsonObject c = category(s, req.require("category"));
            JsonObject o = new JsonObject();
            o.addProperty("pretest", c.get("pretest").getAsBoolean() && pretestResult(s, userId(req), c) == null);
            return o;
        });
        r.v1("GET", "/api/v1/wordbook/wordbooks/", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : s.findAll("wordbooks", "category", req.require("category"))) {
                rows.add(bookOut(s, b));
            }
            return page(rows, req);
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
        r.v1("GET", "/api/v1/wordlist/{wordlist_id}/", req -> {
            JsonObject o = new JsonObject();
            o.add("vocabulary_ids", book(s, req.param("wordlist_id")).get("word_ids"));
            return o;
        });
        r.v1("GET", "/api/v1/wordbook/{book_id}/", req -> bookOut(s, book(s, req.param("book_id"))));
        r.v1("GET", "/api/v1/wordbook/", req -> {
            if (req.param("pretest") == null) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject b : s.table("wordbooks")) {
                    if (req.param("category") == null || b.get("category").getAsString().equals(req.param("category"))) {
                        rows.add(bookOut(s, b));
                    }
                }
                return page(rows, req);
            }
            JsonObject c = category(s, req.require("category"));
            if (!c.get("pretest").getAsBoolean()) {
                throw new Fail(1, "这个类别没有摸底测试");
            }
            JsonArray books = new JsonArray();
            for (JsonObject b : s.findAll("wordbooks", "category", c.get("id").getAsLong())) {
                books.add(bookOut(s, b));
            }
            JsonObject o = new JsonObject();
            o.add("str_id", c.get("str_id"));
            o.add("wordbooks", books);
            return o;
        });

        // The pretest: a category's words, each with its own definition and three others to choose.
        r.v1("GET", "/api/v1/vocabtest/user_wordbook/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("is_existed", pretestResult(s, userId(req), category(s, req.require("category"))) != null);
            return o;
        });
        r.v1("GET", "/api/v1/vocabtest/vocabularies/", req -> {
            List<JsonObject> words = pretestWords(s, category(s, req.require("category")));
            JsonArray out = new JsonArray();
            for (int i = 0; i < words.size(); i++) {
                JsonObject v = new JsonObject();
                v.add("pk", words.get(i).get("id"));
                v.addProperty("rank", i + 1);
                v.add("content", words.get(i).get("content"));
                JsonArray choices = new JsonArray();
                for (int k = 0; k < Math.min(4, words.size()); k++) {
                    int j = (i + k) % words.size();
                    JsonObject choice = new JsonObject();
                    choice.add("pk", words.get(j).get("id"));
                    choice.addProperty("rank", j + 1);
                    choice.add("definition", words.get(j).get("definition_cn"));
                    choices.add(choice);
                }
                v.add("definition_choices", choices);
                out.add(v);
            }
            return out;
        });
        r.v1("POST", "/api/v1/vocabtest/vocabularies/", req -> {
            long userId = userId(req);
            JsonObject c = category(s, req.require("category"));
            int total = pretestWords(s, c).size();
            int right = ranks(req.param("right_ranks")).size();
            int percentage = total == 0 ? 0 : 100 * right / total;
            JsonObject result = pretestResult(s, userId, c);
            if (result == null) {
                result = new JsonObject();
                result.addProperty("user_id", userId);
                result.add("category_id", c.get("id"));
                s.insert("pretest_results", result);
            }
            result.addProperty("vocab", percentage * 60);
            if (s.findAll("user_wordbooks", "user_id", userId).isEmpty()) {
                List<JsonObject> books = s.findAll("wordbooks", "category", c.get("id").getAsLong());
                if (!books.isEmpty()) {
                    subscribe(s, userId, books.get(0));
                }
            }
            JsonObject o = new JsonObject();
            o.add("category", c.get("str_id"));
            o.add("category_translation", c.get("name"));
            o.addProperty("percentage", percentage);
            o.add("vocab", result.get("vocab"));
            o.addProperty("comment", percentage >= 60 ? "词汇量不错" : "从基础开始");
            return o;
        });
        r.v1("PUT", "/api/v1/vocabtest/wordbook/change/", req -> {
            long userId = userId(req);
            List<JsonObject> results = s.findAll("pretest_results", "user_id", userId);
            if (results.isEmpty()) {
                throw new Fail(404, "还没有摸底测试结果");
            }
            JsonObject last = results.get(results.size() - 1);
            List<JsonObject> books = s.findAll("wordbooks", "category", last.get("category_id").getAsLong());
            if (!books.isEmpty()) {
                subscribe(s, userId, books.get(0));
            }
            return new JsonObject();
        });
    }

    /** The daily quotas on offer, each with the days and the date the user book's words left take. */
    static JsonArray plans(State s, JsonObject ub) {
        int left = ub == null ? 0 : book(s, ub.get("book_id").getAsString()).getAsJsonArray("word_ids").size()
                - ub.getAsJsonArray("learned_ids").size();
        JsonArray plans = new JsonArray();
        int[] quotas = {10, 20, 30, 50, 100};
        for (int i = 0; i < quotas.length; i++) {
            int days = Math.max(1, (left + quotas[i] - 1) / quotas[i]);
            JsonObject plan = new JsonObject();
            plan.addProperty("id", i + 1);
            plan.addProperty("quota", quotas[i]);
            plan.addProperty("new_num", quotas[i]);
            plan.addProperty("estimate_days", days);
            plan.addProperty("due_date", java.time.LocalDate.now().plusDays(days).toString());
            plans.add(plan);
        }
        return plans;
    }

    private static long userId(Req req) {
        return req.user().get("id").getAsLong();
    }

    /** Takes the book (a priced one only with a purchase record) and makes it the active one. */
    private static void subscribe(State s, long userId, JsonObject book) {
        if (book.get("price").getAsInt() > 0 && !purchased(s, userId, book)) {
            throw new Fail(402, "未支付");
        }
        JsonObject taken = taken(s, userId, book);
        for (JsonObject ub : s.findAll("user_wordbooks", "user_id", userId)) {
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
        taken.addProperty("last_update_date", java.time.LocalDate.now().toString());
    }

    private static JsonObject taken(State s, long userId, JsonObject book) {
        for (JsonObject ub : s.findAll("user_wordbooks", "user_id", userId)) {
            if (ub.get("book_id").getAsLong() == book.get("id").getAsLong()) {
                return ub;
            }
        }
        return null;
    }

    private static boolean purchased(State s, long userId, JsonObject book) {
        for (JsonObject p : s.findAll("wordbook_purchases", "user_id", userId)) {
            if (p.get("book_id").getAsLong() == book.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject book(State s, String id) {
        JsonObject b = s.find("wordbooks", "id", id);
        if (b == null) {
            throw new Fail(404, "单词书不存在");
        }
        return b;
    }

    /** A category by its id or its string id. */
    private static JsonObject category(State s, String id) {
        JsonObject c = s.find("wordbook_categories", "id", id);
        if (c == null) {
            c = s.find("wordbook_categories", "str_id", id);
        }
        if (c == null) {
            throw new Fail(404, "没有这个类别");
        }
        return c;
    }

    private static JsonObject pretestResult(State s, long userId, JsonObject category) {
        for (JsonObject p : s.findAll("pretest_results", "user_id", userId)) {
            if (p.get("category_id").getAsLong() == category.get("id").getAsLong()) {
                return p;
            }
        }
        return null;
    }

    /** The words of the category's books, each once. */
    private static List<JsonObject> pretestWords(State s, JsonObject category) {
        List<JsonObject> words = new ArrayList<>();
        for (JsonObject b : s.findAll("wordbooks", "category", category.get("id").getAsLong())) {
            for (JsonElement id : b.getAsJsonArray("word_ids")) {
                JsonObject w = s.find("words", "id", id.getAsLong());
                if (!words.contains(w)) {
                    words.add(w);
                }
            }
        }
        return words;
    }

    private static List<String> ranks(String joined) {
        List<String> out = new ArrayList<>();
        for (String r : Arrays.asList(joined == null ? new String[0] : joined.split(","))) {
            if (!r.trim().isEmpty()) {
                out.add(r.trim());
            }
        }
        return out;
    }

    /** A seeded book in the app's Wordbook form; its one word list carries the book's id. */
    private static JsonObject bookOut(State s, JsonObject b) {
        JsonObject o = new JsonObject();
        o.add("id", b.get("id"));
        o.add("title", b.get("name"));
        o.add("description", b.get("description"));
        o.add("category", b.get("category"));
        o.addProperty("count", b.getAsJsonArray("word_ids").size());
        o.add("price", b.get("price"));
        o.addProperty("large_cover_url", "");
        o.addProperty("num_saves", s.findAll("user_wordbooks", "book_id", b.get("id").getAsLong()).size());
        JsonObject owner = new JsonObject();
        owner.add("nickname", b.get("owner"));
        owner.add("username", b.get("owner"));
        o.add("owner", owner);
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
        String due = ub.get("due_date").getAsString();
        if (due.isEmpty() && learned < count) {
            // Until a plan sets it, the due date follows the user's daily quota.
            JsonObject setting = s.find("bdc_settings", "user_id", ub.get("user_id").getAsLong());
            int quota = (setting != null ? setting : s.find("bdc_settings", "user_id", 0)).get("quota").getAsInt();
            due = java.time.LocalDate.now().plusDays((count - learned + quota - 1) / quota).toString();
        }
        o.addProperty("due_date", due);
        o.addProperty("last_update_date", ub.has("last_update_date") ? ub.get("last_update_date").getAsString() : "");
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
