/*
 * Registers the sentence-study endpoints on the router, each a lambda that reads and changes rows
 * of the shared State tables through find, findAll, insert and table, and answers with JSON built
 * by the out helpers. A user book comes from POST userbook or a redeem code. takeNextArticle then
 * records an article as taken and seeds one review row for each of its sentences, dated to the
 * user's local day. The sync endpoints read and update those rows, and a review status of 9 counts
 * as finished for progress and retention. Access to sentences goes through open, and failures are
 * thrown as Fail or HttpFail with a code and message.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Fail;
import stubserver.Router.HttpFail;
import stubserver.Router.Req;

/**
 * The sentence module (BookApi, SentenceApi): books, their articles and sentences (sentence_books,
 * sentence_articles, sentences, sentence_examples), the user's books (sentence_user_books: status 1
 * on trial, 2 owned, 3 trial ended; one active), the articles the user took up
 * (sentence_user_articles), today's reviews (sentence_reviews: a row a user and sentence with its
 * status, the last step, retention, the session date it is due and the seconds spent), settings,
 * comments and redeem codes. A paid book is owned only by a redeem code of the server's own list;
 * a buy is answered unpaid.
 */
class SentenceRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/sentence/book/all/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : s.table("sentence_books")) {
                out.add(bookOut(s, b));
            }
            return out;
        });
        r.v1("GET", "/api/v1/sentence/book/article/{book}/{article}", req -> {
            if (!open(s, req, s.find("sentence_articles", "id", req.param("article")))) {
                throw new Fail(403, "购买后才能学习这篇文章");
            }
            JsonArray out = new JsonArray();
            for (JsonObject sentence : s.findAll("sentences", "article_id", req.param("article"))) {
                out.add(sentenceOut(sentence));
            }
            return out;
        });
        r.v1("GET", "/api/v1/sentence/book/article/{book}/", req -> {
            JsonObject book = book(s, req.param("book"));
            JsonObject ub = userBook(s, req, book);
            int trial = book.get("trial_articles").getAsInt();
            JsonArray out = new JsonArray();
            List<JsonObject> articles = s.findAll("sentence_articles", "book_id", book.get("id").getAsLong());
            for (int i = 0; i < articles.size(); i++) {
                JsonObject a = articles.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("article_id", a.get("id").getAsLong());
                o.addProperty("article_title", a.get("title").getAsString());
                o.addProperty("sentence_count", s.findAll("sentences", "article_id", a.get("id").getAsLong()).size());
                o.addProperty("book_id", book.get("id").getAsLong());
                o.addProperty("is_added", ub != null && added(s, req, a) != null);
                // 1: the article needs the book to be bought
                o.addProperty("status", book.get("price").getAsInt() > 0 && i >= trial ? 1 : 0);
                out.add(o);
            }
            return out;
        });
        r.v1("GET", "/api/v1/sentence/book/reset/{book}", req -> {
            JsonObject ub = requireUserBook(s, req, book(s, req.param("book")));
            long bookId = ub.get("book_id").getAsLong();
            long userId = req.user().get("id").getAsLong();
            for (JsonObject ua : s.findAll("sentence_user_articles", "user_id", userId)) {
                if (ua.get("book_id").getAsLong() == bookId) {
                    s.table("sentence_user_articles").remove(ua);
                    for (JsonObject sentence : s.findAll("sentences", "article_id", ua.get("article_id").getAsLong())) {
                        s.table("sentence_reviews").remove(review(s, userId, sentence.get("id").getAsLong()));
                    }
                }
            }
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/sentence/book/{book}", req -> bookOut(s, book(s, req.param("book"))));
        r.v1("GET", "/api/v1/sentence/userbook/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject ub : s.findAll("sentence_user_books", "user_id", req.user().get("id").getAsLong())) {
                out.add(userBookOut(s, req, ub));
            }
            return out;
        });
        r.v1("GET", "/api/v1/sentence/userbook/{book}", req ->
                userBookOut(s, req, requireUserBook(s, req, book(s, req.param("book")))));
        r.v1("POST", "/api/v1/sentence/userbook/", req -> {
            JsonObject book = book(s, req.require("book_id"));
            JsonObject ub = userBook(s, req, book);
            boolean free = book.get("price").getAsInt() == 0;
            if ("buy".equals(req.param("action")) && !free) {
                JsonObject order = new JsonObject();
                order.addProperty("user_id", req.user().get("id").getAsLong());
                order.addProperty("book_id", book.get("id").getAsLong());
                order.addProperty("paid", false);
                s.insert("sentence_orders", order);
                throw new Fail(402, "未支付");
            }
            if (ub == null) {
                ub = new JsonObject();
                ub.addProperty("user_id", req.user().get("id").getAsLong());
                ub.addProperty("book_id", book.get("id").getAsLong());
                ub.addProperty("status", free ? 2 : 1);
                ub.addProperty("commented", false);
                ub.addProperty("is_active", s.find("sentence_user_books", "user_id", req.user().get("id").getAsLong()) == null);
                s.insert("sentence_user_books", ub);
            }
            return new JsonObject();
        });
        r.v1("PUT", "/api/v1/sentence/userbook/", req -> {
            JsonObject ub = requireUserBook(s, req, book(s, req.require("book_id")));
            if (ub.get("status").getAsInt() == 3) {
                throw new Fail(1, "试用已结束，请先购买");
            }
            for (JsonObject other : s.findAll("sentence_user_books", "user_id", req.user().get("id").getAsLong())) {
                other.addProperty("is_active", other == ub);
            }
            return new JsonObject();
        });
        r.v1("DELETE", "/api/v1/book/delete/sentence/{book}/", req -> {
            JsonObject ub = requireUserBook(s, req, book(s, req.param("book")));
            if (ub.get("status").getAsInt() == 2) {
                throw new Fail(1, "已购买的课程不能删除");
            }
            s.table("sentence_user_books").remove(ub);
            return new JsonObject();
        });
        r.v1("POST", "/api/v1/sentence/redeem/", req -> {
            JsonObject book = book(s, req.require("book_id"));
            JsonObject code = s.find("sentence_redeem_codes", "code", req.require("code"));
            if (code == null || code.get("book_id").getAsLong() != book.get("id").getAsLong()
                    || code.get("used_by").getAsLong() != 0) {
                throw new Fail(1, "兑换码无效");
            }
            code.addProperty("used_by", req.user().get("id").getAsLong());
            JsonObject ub = userBook(s, req, book);
            if (ub == null) {
                ub = new JsonObject();
                ub.addProperty("user_id", req.user().get("id").getAsLong());
                ub.addProperty("book_id", book.get("id").getAsLong());
                ub.addProperty("commented", false);
                ub.addProperty("is_active", false);
                s.insert("sentence_user_books", ub);
            }
            ub.addProperty("status", 2);
            return userBookOut(s, req, ub);
        });
        r.v1("POST", "/api/v1/book/comment/sentence/", req -> {
            JsonObject book = book(s, req.require("book_id"));
            JsonObject c = new JsonObject();
            c.addProperty("book_id", book.get("id").getAsLong());
            c.addProperty("user_id", req.user().get("id").getAsLong());
            c.addProperty("title", req.param("title"));
            c.addProperty("content", req.require("content"));
            c.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString());
            s.insert("sentence_comments", c);
            JsonObject ub = userBook(s, req, book);
            if (ub != null) {
                ub.addProperty("commented", true);
            }
            return commentOut(s, c);
        });
        r.v1("GET", "/api/v1/book/comment/sentence/{book}/all/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.findAll("sentence_comments", "book_id", req.param("book"))) {
                out.add(commentOut(s, c));
            }
            return out;
        });
        r.v1("GET", "/api/v1/book/comment/sentence/{book}/mine/", req -> {
            for (JsonObject c : s.findAll("sentence_comments", "book_id", req.param("book"))) {
                if (c.get("user_id").getAsLong() == req.user().get("id").getAsLong()) {
                    return commentOut(s, c);
                }
            }
            throw new Fail(404, "还没有评论");
        });
        r.v1("POST", "/api/v1/sentence/userarticle/", req -> {
            JsonObject ub = active(s, req);
            if (ub == null) {
                throw new Fail(1, "还没有选择课程", bookStatus(0, 1));
            }
            if (!takeNextArticle(s, req, ub)) {
                boolean trialEnded = ub.get("status").getAsInt() == 3;
                throw new Fail(1, trialEnded ? "试用已结束" : "这门课程已经学完了",
                        bookStatus(ub.get("book_id").getAsLong(), trialEnded ? 2 : 1));
            }
            return new JsonObject();
        });

        r.v1("GET", "/api/v1/sentence/setting/", req -> {
            if (req.param("quota") != null) {
                JsonArray options = new JsonArray();
                for (int q = 3; q <= 12; q += 3) {
                    options.add(q);
                }
                return options;
            }
            return setting(s, req);
        });
        r.v1("PUT", "/api/v1/sentence/setting/", req -> {
            JsonObject setting = setting(s, req);
            if (req.param("quota") != null) {
                setting.addProperty("quota", Integer.parseInt(req.param("quota")));
            }
            if (req.param("mode") != null) {
                setting.addProperty("mode", Integer.parseInt(req.param("mode")));
            }
            return setting;
        });
        // sentences taken out of the books since the version the app has (none are, here)
        r.v1("GET", "/api/v1/bdc/contentversion/", req -> {
            JsonObject out = new JsonObject();
            long since = Long.parseLong(req.param("version") == null ? "0" : req.param("version"));
            for (JsonObject sentence : s.table("sentences")) {
                if (sentence.has("deleted_version") && sentence.get("deleted_version").getAsLong() > since) {
                    out.addProperty(sentence.get("id").getAsString(), sentence.get("deleted_version").getAsLong());
                }
            }
            return out;
        });
        r.v1("GET", "/api/v1/sentence/init/", req -> {
            long userId = req.user().get("id").getAsLong();
            String today = today(req.user());
            if (todays(s, userId, today).isEmpty()) {
                for (JsonObject row : s.findAll("sentence_reviews", "user_id", userId)) {
                    if (row.get("review_status").getAsInt() != 9) {
                        row.addProperty("session_date", today);
                    }
                }
                JsonObject ub = active(s, req);
                int quota = setting(s, req).get("quota").getAsInt();
                while (ub != null && todays(s, userId, today).size() < quota && takeNextArticle(s, req, ub)) {
                    // one article after another until the day's quota is met
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("session_date", today);
            out.addProperty("num_today", todays(s, userId, today).size());
            return out;
        });
        r.v1("GET", "/api/v1/sentence/sync/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : todays(s, req.user().get("id").getAsLong(), today(req.user()))) {
                JsonObject o = new JsonObject();
                o.add("id", row.get("id"));
                o.add("sentence_id", row.get("sentence_id"));
                o.add("review_status", row.get("review_status"));
                o.add("last_review_status", row.get("last_review_status"));
                o.add("retention", row.get("retention"));
                out.add(o);
            }
            return out;
        });
        r.v1("PUT", "/api/v1/sentence/sync/", req -> {
            JsonObject user = req.user();
            String[] ids = req.require("ids").split(",");
            String[] statuses = req.require("review_statuses").split(",");
            String[] lasts = req.require("last_review_statuses").split(",");
            if (statuses.length != ids.length || lasts.length != ids.length) {
                throw new Fail(1, "数据不完整");
            }
            for (int i = 0; i < ids.length; i++) {
                JsonObject row = s.find("sentence_reviews", "id", ids[i].trim());
                if (row == null || row.get("user_id").getAsLong() != user.get("id").getAsLong()) {
                    throw new Fail(1, "没有这条复习记录");
                }
                int status = Integer.parseInt(statuses[i].trim());
                if (status == 9 && row.get("review_status").getAsInt() != 9) {
                    row.addProperty("retention", row.get("retention").getAsInt() + 1);
                }
                row.addProperty("review_status", status);
                row.addProperty("last_review_status", Integer.parseInt(lasts[i].trim()));
            }
            long seconds = user.has("sentence_seconds") ? user.get("sentence_seconds").getAsLong() : 0;
            user.addProperty("sentence_seconds", seconds + Long.parseLong(req.param("delta_seconds") == null ? "0" : req.param("delta_seconds")));
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/sentence/userexample/", req -> {
            boolean own = "own".equals(req.param("type"));
            long userId = req.user().get("id").getAsLong();
            JsonArray out = new JsonArray();
            for (String id : req.require("sentence_ids").split(",")) {
                for (JsonObject e : s.findAll("sentence_examples", "sentence_id", id.trim())) {
                    boolean mine = e.get("user_id").getAsLong() == userId;
                    if (own ? mine && !e.get("is_sys").getAsBoolean() : e.get("is_sys").getAsBoolean()) {
                        out.add(exampleOut(s, e));
                    }
                }
            }
            return out;
        });
        r.v1("POST", "/api/v1/sentence/userexample/", req -> {
            JsonObject sentence = s.find("sentences", "word_id", req.require("feature_word"));
            if (sentence == null) {
                throw new Fail(404, "没有这个重点词");
            }
            int made = 0;
            for (JsonObject own : s.findAll("sentence_examples", "user_id", req.user().get("id").getAsLong())) {
                made += own.get("feature_word_id").getAsLong() == sentence.get("word_id").getAsLong() ? 1 : 0;
            }
            if (made >= 3) {
                throw new Fail(1, "一个短语最多造3次句子");
            }
            JsonObject e = new JsonObject();
            e.addProperty("sentence_id", sentence.get("id").getAsLong());
            e.addProperty("feature_word_id", sentence.get("word_id").getAsLong());
            e.addProperty("user_id", req.user().get("id").getAsLong());
            e.addProperty("status", 0);
            e.addProperty("is_sys", false);
            writeExample(e, req);
            return exampleOut(s, s.insert("sentence_examples", e));
        });
        r.v1("PUT", "/api/v1/sentence/userexample/{id}/", req -> {
            JsonObject e = s.find("sentence_examples", "id", req.param("id"));
            if (e == null || e.get("user_id").getAsLong() != req.user().get("id").getAsLong()) {
                throw new Fail(404, "没有这条例句");
            }
            writeExample(e, req);
            return exampleOut(s, e);
        });
        r.v1("GET", "/api/v1/sentence/", req -> {
            JsonArray out = new JsonArray();
            for (String id : req.require("ids").split(",")) {
                JsonObject sentence = s.find("sentences", "id", id.trim());
                if (sentence != null && open(s, req, s.find("sentence_articles", "id", sentence.get("article_id").getAsLong()))) {
                    out.add(sentenceOut(sentence));
                }
            }
            return out;
        });
    }

    static String today(JsonObject user) {
        return LocalDate.now(ZoneId.of(user.has("timezone") ? user.get("timezone").getAsString() : "Asia/Shanghai")).toString();
    }

    static List<JsonObject> todays(State s, long userId, String today) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.findAll("sentence_reviews", "user_id", userId)) {
            if (today.equals(row.get("session_date").getAsString())) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * Takes up the active book's next article: its sentences become today's new reviews. A book on
     * trial beyond its free articles ends its trial instead. False when nothing is left to take.
     */
    static boolean takeNextArticle(State s, Req req, JsonObject ub) {
        JsonObject book = book(s, ub.get("book_id").getAsString());
        long userId = req.user().get("id").getAsLong();
        List<JsonObject> articles = s.findAll("sentence_articles", "book_id", book.get("id").getAsLong());
        for (int i = 0; i < articles.size(); i++) {
            JsonObject a = articles.get(i);
            if (added(s, req, a) != null) {
                continue;
            }
            if (ub.get("status").getAsInt() != 2 && i >= book.get("trial_articles").getAsInt()) {
                ub.addProperty("status", 3);
                return false;
            }
            JsonObject ua = new JsonObject();
            ua.addProperty("user_id", userId);
            ua.addProperty("book_id", book.get("id").getAsLong());
            ua.addProperty("article_id", a.get("id").getAsLong());
            s.insert("sentence_user_articles", ua);
            for (JsonObject sentence : s.findAll("sentences", "article_id", a.get("id").getAsLong())) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", userId);
                row.addProperty("sentence_id", sentence.get("id").getAsLong());
                row.addProperty("review_status", 0);
                row.addProperty("last_review_status", 0);
                row.addProperty("retention", 0);
                row.addProperty("session_date", today(req.user()));
                s.insert("sentence_reviews", row);
            }
            return true;
        }
        return false;
    }

    static JsonObject added(State s, Req req, JsonObject article) {
        for (JsonObject ua : s.findAll("sentence_user_articles", "user_id", req.user().get("id").getAsLong())) {
            if (ua.get("article_id").getAsLong() == article.get("id").getAsLong()) {
                return ua;
            }
        }
        return null;
    }

    /**
     * Whether the user may have the article's sentences: a free book's, an owned book's, one of the
     * trial articles while the trial runs, or one the user took up (its reviews are theirs).
     */
    static boolean open(State s, Req req, JsonObject article) {
        if (article == null) {
            return true;
        }
        JsonObject book = book(s, article.get("book_id").getAsString());
        JsonObject ub = userBook(s, req, book);
        int index = s.findAll("sentence_articles", "book_id", book.get("id").getAsLong()).indexOf(article);
        return book.get("price").getAsInt() == 0 || added(s, req, article) != null || ub != null
                && (ub.get("status").getAsInt() == 2 || ub.get("status").getAsInt() == 1 && index < book.get("trial_articles").getAsInt());
    }

    static JsonObject review(State s, long userId, long sentenceId) {
        for (JsonObject row : s.findAll("sentence_reviews", "user_id", userId)) {
            if (row.get("sentence_id").getAsLong() == sentenceId) {
                return row;
            }
        }
        return null;
    }

    static JsonObject book(State s, String id) {
        JsonObject b = s.find("sentence_books", "id", id);
        if (b == null) {
            throw new HttpFail(404, "课程不存在");
        }
        return b;
    }

    static JsonObject userBook(State s, Req req, JsonObject book) {
        for (JsonObject ub : s.findAll("sentence_user_books", "user_id", req.user().get("id").getAsLong())) {
            if (ub.get("book_id").getAsLong() == book.get("id").getAsLong()) {
                return ub;
            }
        }
        return null;
    }

    static JsonObject requireUserBook(State s, Req req, JsonObject book) {
        JsonObject ub = userBook(s, req, book);
        if (ub == null) {
            throw new Fail(404, "还没有添加这门课程");
        }
        return ub;
    }

    static JsonObject active(State s, Req req) {
        for (JsonObject ub : s.findAll("sentence_user_books", "user_id", req.user().get("id").getAsLong())) {
            if (ub.get("is_active").getAsBoolean()) {
                return ub;
            }
        }
        return null;
    }

    static JsonObject setting(State s, Req req) {
        long userId = req.user().get("id").getAsLong();
        JsonObject row = s.find("sentence_settings", "user_id", userId);
        if (row == null) {
            row = s.find("sentence_settings", "user_id", 0).deepCopy();
            row.addProperty("user_id", userId);
            s.insert("sentence_settings", row);
        }
        return row;
    }

    static JsonObject bookStatus(long bookId, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("book_id", bookId);
        o.addProperty("status", status);
        return o;
    }

    static JsonObject bookOut(State s, JsonObject b) {
        JsonObject o = b.deepCopy();
        JsonArray ids = new JsonArray();
        int sentences = 0;
        for (JsonObject a : s.findAll("sentence_articles", "book_id", b.get("id").getAsLong())) {
            ids.add(a.get("id").getAsLong());
            sentences += s.findAll("sentences", "article_id", a.get("id").getAsLong()).size();
        }
        o.add("article_ids", ids);
        o.addProperty("num_articles", ids.size());
        o.addProperty("num_sentences", sentences);
        o.addProperty("small_cover_url", "");
        o.addProperty("big_cover_url", "");
        return o;
    }

    /** A user book with its progress: the articles whose every sentence the user finished. */
    static JsonObject userBookOut(State s, Req req, JsonObject ub) {
        JsonObject book = bookOut(s, book(s, ub.get("book_id").getAsString()));
        long userId = req.user().get("id").getAsLong();
        int finished = 0;
        for (JsonObject a : s.findAll("sentence_articles", "book_id", book.get("id").getAsLong())) {
            boolean done = added(s, req, a) != null;
            for (JsonObject sentence : s.findAll("sentences", "article_id", a.get("id").getAsLong())) {
                JsonObject row = review(s, userId, sentence.get("id").getAsLong());
                done &= row != null && row.get("review_status").getAsInt() == 9;
            }
            finished += done ? 1 : 0;
        }
        int total = book.get("num_articles").getAsInt();
        JsonObject o = new JsonObject();
        o.add("id", ub.get("id"));
        o.add("book_info", book);
        o.add("book_id", ub.get("book_id"));
        o.add("status", ub.get("status"));
        o.add("is_active", ub.get("is_active"));
        o.add("commented", ub.get("commented"));
        o.addProperty("num_finished_articles", finished);
        o.addProperty("progress", total == 0 ? 0 : (double) finished / total);
        o.addProperty("is_finished", total > 0 && finished == total);
        return o;
    }

    static JsonObject sentenceOut(JsonObject row) {
        long id = row.get("id").getAsLong();
        String word = row.get("word").getAsString();
        int offset = row.get("offset").getAsInt();
        String content = row.get("content").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("content", content);
        o.addProperty("content_for_editing", content.substring(0, offset)
                + "<span class=\"emphasize-green\" data=\"" + word + "\">" + word + "</span>"
                + content.substring(offset + word.length()));
        o.addProperty("audio_name", "");
        o.add("audio_addresses", new JsonArray());
        JsonArray notes = new JsonArray();
        if (!row.get("note").getAsString().isEmpty()) {
            JsonObject note = new JsonObject();
            note.addProperty("id", id);
            note.add("content", row.get("note"));
            notes.add(note);
        }
        o.add("notes", notes);
        JsonObject place = new JsonObject();
        place.add("id", row.get("word_id"));
        place.addProperty("content", word);
        place.addProperty("offset", offset);
        JsonArray data = new JsonArray();
        data.add(place);
        JsonObject special = new JsonObject();
        special.add("id", row.get("word_id"));
        special.add("def", row.get("def"));
        special.addProperty("notes", ""); // the word's own notes: none seeded, so the app shows its def
        special.add("data", data);
        JsonObject words = new JsonObject();
        words.add(word, special);
        o.add("featurewords", words);
        o.add("propernouns", new JsonObject());
        JsonObject translation = new JsonObject();
        translation.addProperty("id", id);
        translation.add("content", row.get("translation"));
        JsonObject dict = new JsonObject();
        dict.add("zh-CN", translation);
        o.add("translation_dict", dict);
        return o;
    }

    static void writeExample(JsonObject e, Req req) {
        String html = req.require("original_html");
        e.addProperty("original_html", html);
        e.addProperty("original", html.replaceAll("<[^>]*>", ""));
        e.addProperty("translation", req.param("translation"));
    }

    static JsonObject exampleOut(State s, JsonObject e) {
        JsonObject o = e.deepCopy();
        JsonObject u = s.find("users", "id", e.get("user_id").getAsLong());
        if (u != null) {
            o.add("user", author(u));
        }
        return o;
    }

    static JsonObject author(JsonObject u) {
        JsonObject a = new JsonObject();
        a.add("id", u.get("id"));
        a.add("username", u.get("username"));
        a.add("nickname", u.get("nickname"));
        a.add("avatar", u.get("avatar_url"));
        return a;
    }

    static JsonObject commentOut(State s, JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("content", c.get("content"));
        o.add("create_time", c.get("create_time"));
        o.add("user", author(s.find("users", "id", c.get("user_id").getAsLong())));
        return o;
    }
}
