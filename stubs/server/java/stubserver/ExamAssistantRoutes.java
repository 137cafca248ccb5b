/*
 * Serves the exam assistant's routes from State's in-memory tables. Routes guard a book with
 * openBook, which fails with 404 for an unknown id and with 403 for a paid book the user has no
 * exam_access row for. They reach exams, parts and sections through find, which walks each book's
 * nested exams, parts and sections arrays until an id matches at the requested level. The part's
 * row in user_exam_parts is created with mock_status 1 the first time userExamPart reads it. A PUT
 * of mock_status 2 starts a mock, and a later PUT of 0 grades all of the part's sections through
 * handInMock. A redeem code is bound to its first redeemer through used_by, and redeeming adds a
 * book access row when the user has none.
 */
package stubserver;

import static stubserver.ExamRoutes.id;
import static stubserver.ExamRoutes.userId;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.Router.Fail;

/**
 * The exam assistant (ExamAssistantApi, RedeemApi): exam books (exam_books, each with its exams,
 * parts, sections and articles, awards and exercise books), the listening/reading exercise books
 * (exam_exercise_books), the user's record of each part (user_exam_parts: its mock status and, once
 * the mock is handed in, the mock's result), the articles the user practised graded from the
 * questionnaires' keys. A paid book stays locked unless exam_access gives it to the user; a redeem
 * code from exam_redeem_codes gives its book to the first user who redeems it.
 */
class ExamAssistantRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v2/assistant/books/{id}/", req -> {
            long userId = userId(req);
            JsonObject book = openBook(s, req.param("id"), userId);
            JsonObject out = new JsonObject();
            for (String key : new String[]{"id", "name", "exercise_url", "exercise_intro", "zip_audio_key",
                    "zip_audio_urls", "user_exercise_books"}) {
                out.add(key, book.get(key));
            }
            return ExamRoutes.signed(s, userId, book, out);
        });
        r.v1("GET", "/api/v2/assistant/books/{id}/awards/", req ->
                openBook(s, req.param("id"), userId(req)).get("awards"));
        r.v1("GET", "/api/v2/assistant/books/{book_id}/exams/", req -> {
            long userId = userId(req);
            JsonObject book = openBook(s, req.param("book_id"), userId);
            JsonArray out = new JsonArray();
            for (JsonElement exam : book.getAsJsonArray("exams")) {
                out.add(exam(s, book, exam.getAsJsonObject(), userId));
            }
            return out;
        });
        r.v1("GET", "/api/v2/assistant/exams/{id}/", req -> {
            long userId = userId(req);
            JsonObject[] found = find(s, req.param("id"), 0);
            return exam(s, openBook(s, id(found[0]), userId), found[1], userId);
        });
        r.v1("GET", "/api/v2/assistant/exams/{exam_id}/examparts/", req -> {
            long userId = userId(req);
            JsonObject[] found = find(s, req.param("exam_id"), 0);
            JsonObject book = openBook(s, id(found[0]), userId);
            JsonArray out = new JsonArray();
            for (JsonElement part : found[1].getAsJsonArray("parts")) {
                out.add(part(s, found[1], part.getAsJsonObject(), userId));
            }
            return ExamRoutes.signed(s, userId, book, out);
        });
        r.v1("GET", "/api/v2/assistant/exams/{exam_id}/sections/", req -> {
            JsonObject[] found = find(s, req.param("exam_id"), 0);
            openBook(s, id(found[0]), userId(req));
            JsonArray out = new JsonArray();
            for (JsonElement part : found[1].getAsJsonArray("parts")) {
                if (id(part).equals(req.param("exampart_id"))) {
                    for (JsonElement section : part.getAsJsonObject().getAsJsonArray("sections")) {
                        out.add(brief(found[1], section));
                    }
                }
            }
            return out;
        });
        r.v1("GET", "/api/v2/assistant/sections/{section_id}/", req -> {
            long userId = userId(req);
            JsonObject[] found = find(s, req.param("section_id"), 2);
            JsonObject section = ExamRoutes.signed(s, userId, openBook(s, id(found[0]), userId), found[3].deepCopy())
                    .getAsJsonObject();
            section.addProperty("exam_id", id(found[1]));
            for (JsonElement a : section.getAsJsonArray("section_articles")) {
                a.getAsJsonObject().add("section", brief(found[1], found[3]));
            }
            section.add("user_section", ExamRoutes.userSection(s, userId, id(found[3])));
            return section;
        });
        r.v1("POST", "/api/v2/assistant/sections/{section_id}/usersections/", req -> {
            long userId = userId(req);
            JsonObject[] found = find(s, req.param("section_id"), 2);
            openBook(s, id(found[0]), userId);
            return ExamRoutes.handIn(s, userId, found[3], req.json.get("score"));
        });
        r.v1("PUT", "/api/v2/assistant/sections/{id}/redo/", req -> {
            ExamRoutes.redo(s, userId(req), find(s, req.param("id"), 2)[3]);
            return new JsonObject();
        });
        r.v1("PUT", "/api/v2/assistant/userexamparts/{id}/", req -> {
            long userId = userId(req);
            JsonObject row = s.find("user_exam_parts", "id", req.param("id"));
            if (row == null || row.get("user_id").getAsLong() != userId) {
                throw new Fail(404, "没有这条记录");
            }
            JsonObject[] found = find(s, row.get("part_id").getAsString(), 1);
            int status = req.json.get("mock_status").getAsInt();
            if (status == 2) {
                row.addProperty("mock_status", 2);
            } else if (status == 0 && row.get("mock_status").getAsInt() == 2) {
                handInMock(s, userId, row, found[2]);
            }
            return userExamPart(s, found[1], found[2], userId);
        });
        r.v1("GET", "/api/v2/assistant/sectionarticles/", req -> {
            long userId = userId(req);
            JsonObject book = openBook(s, req.param("book_id"), userId);
            JsonArray out = new JsonArray();
            for (JsonObject[] article : articles(book, Integer.parseInt(req.param("part_type")))) {
                int status = articleStatus(s, userId, article[3]);
                if (status != Integer.parseInt(req.param("status"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.add("id", article[3].get("id"));
                o.add("project_id", article[3].get("project_id"));
                o.addProperty("article_id", article[3].get("article_id").getAsString());
                o.add("article_title", ExamRoutes.project(s, article[3].get("project_id").getAsString()).get("description"));
                o.add("section", brief(article[1], article[2]));
                JsonObject exam = new JsonObject();
                exam.add("id", article[1].get("id"));
                exam.add("name", article[1].get("name"));
                exam.add("book_id", book.get("id"));
                o.add("exam", exam);
                JsonObject usa = new JsonObject();
                usa.add("id", article[3].get("id"));
                usa.addProperty("user_id", String.valueOf(userId));
                usa.addProperty("finished", status != 2);
                usa.addProperty("exercise_status", status);
                o.add("user_section_article", usa);
                out.add(o);
            }
            return out;
        });
        r.v1("GET", "/api/v2/assistant/books/{book_id}/exercise_books/", req -> {
            JsonArray books = openBook(s, req.param("book_id"), userId(req)).getAsJsonArray("exercise_books");
            JsonObject page = new JsonObject();
            page.add("objects", books);
            page.addProperty("total", books.size());
            page.addProperty("page", 1);
            page.addProperty("ipp", books.size());
            return page;
        });
        for (String type : new String[]{"listen", "read", "sentence"}) {
            r.v1("GET", "/api/v1/" + type + "/book/{id}", req -> {
                long userId = userId(req);
                JsonObject book = s.find("exam_exercise_books", "id", req.param("id"));
                if (book == null || !book.get("type").getAsString().equals(type)) {
                    throw new Fail(404, "没有这本书");
                }
                // an exercise book that only paid exam books list goes with them
                if (!ExamRoutes.open(s, userId, req.param("id"), "exercise_book", "listen", "read", "sentence")) {
                    throw new Fail(403, "兑换后才能使用这本书");
                }
                return book;
            });
        }
        r.v1("GET", "/api/v1/listen/article/{id}", req -> {
            long userId = userId(req);
            for (JsonObject book : s.table("exam_books")) {
                for (JsonObject[] article : articles(book, 1)) {
                    if (article[3].get("article_id").getAsString().equals(req.param("id"))) {
                        openBook(s, id(book), userId);
                        JsonObject o = new JsonObject();
                        o.add("audio_key", article[2].get("audio_key"));
                        o.add("audio_addresses", article[2].get("audio_urls"));
                        o.add("article_content", ExamRoutes.project(s, article[3].get("project_id").getAsString()).get("description"));
                        return ExamRoutes.signed(s, userId, book, o);
                    }
                }
            }
            throw new Fail(404, "没有这篇文章");
        });
        r.v1("POST", "/api/v2/redeem/redeem_codes/{redeem_code}/redeem/", req -> {
            long userId = userId(req);
            JsonObject code = s.find("exam_redeem_codes", "code", req.param("redeem_code"));
            if (code == null) {
                throw new Fail(404, "兑换码无效");
            }
            JsonObject out = new JsonObject();
            if (!code.get("used_by").isJsonNull() && code.get("used_by").getAsLong() != userId) {
                out.addProperty("user_redeem_status", false);
                out.addProperty("msg", "兑换码已被使用");
                return out;
            }
            code.addProperty("used_by", userId);
            String bookId = code.get("book_id").getAsString();
            if (!ExamRoutes.hasAccess(s, userId, "book", bookId)) {
                JsonObject access = new JsonObject();
                access.addProperty("user_id", userId);
                access.addProperty("kind", "book");
                access.addProperty("target_id", bookId);
                s.insert("exam_access", access);
            }
            out.addProperty("user_redeem_status", true);
            out.addProperty("msg", "兑换成功");
            return out;
        });
    }

    /** The book, if it is free or the user's own records give it to them. */
    private static JsonObject openBook(State s, String bookId, long userId) {
        JsonObject book = s.find("exam_books", "id", bookId);
        if (book == null) {
            throw new Fail(404, "没有这本书");
        }
        if (book.get("paid").getAsBoolean() && !ExamRoutes.hasAccess(s, userId, "book", bookId)) {
            throw new Fail(403, "兑换后才能使用这本书");
        }
        return book;
    }

    /** {book, exam, part, section} down to the level (0 exam, 1 part, 2 section) whose id it is. */
    private static JsonObject[] find(State s, String id, int level) {
        for (JsonObject book : s.table("exam_books")) {
            for (JsonElement exam : book.getAsJsonArray("exams")) {
                if (level == 0 && id(exam).equals(id)) {
                    return new JsonObject[]{book, exam.getAsJsonObject()};
                }
                for (JsonElement part : exam.getAsJsonObject().getAsJsonArray("parts")) {
                    if (level == 1 && id(part).equals(id)) {
                        return new JsonObject[]{book, exam.getAsJsonObject(), part.getAsJsonObject()};
                    }
                    for (JsonElement section : part.getAsJsonObject().getAsJsonArray("sections")) {
                        if (level == 2 && id(section).equals(id)) {
                            return new JsonObject[]{book, exam.getAsJsonObject(), part.getAsJsonObject(),
                                    section.getAsJsonObject()};
                        }
                    }
                }
            }
        }
        throw new Fail(404, "没有找到");
    }

    /** {book, exam, section, article} of every article of the book's parts of a type. */
    private static List<JsonObject[]> articles(JsonObject book, int partType) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement exam : book.getAsJsonArray("exams")) {
            for (JsonElement part : exam.getAsJsonObject().getAsJsonArray("parts")) {
                if (part.getAsJsonObject().get("part_type").getAsInt() != partType) {
                    continue;
                }
                for (JsonElement section : part.getAsJsonObject().getAsJsonArray("sections")) {
                    for (JsonElement a : section.getAsJsonObject().getAsJsonArray("section_articles")) {
                        out.add(new JsonObject[]{book, exam.getAsJsonObject(), section.getAsJsonObject(), a.getAsJsonObject()});
                    }
                }
            }
        }
        return out;
    }

    /** 0 every question answered right, 1 some wrong, 2 not answered. */
    private static int articleStatus(State s, long userId, JsonObject article) {
        String projectId = article.get("project_id").getAsString();
        JsonObject answers = ExamRoutes.userProjectRow(s, userId, projectId);
        if (answers == null) {
            return 2;
        }
        for (JsonElement q : ExamRoutes.questions(ExamRoutes.project(s, projectId))) {
            if (!q.getAsJsonObject().get("key").equals(ExamRoutes.chosen(answers, q.getAsJsonObject().get("id")))) {
                return 1;
            }
        }
        return 0;
    }

    private static JsonObject brief(JsonObject exam, JsonElement section) {
        JsonObject brief = new JsonObject();
        brief.addProperty("id", id(section));
        brief.add("name", section.getAsJsonObject().get("name"));
        brief.addProperty("exam_id", id(exam));
        return brief;
    }

    private static JsonObject exam(State s, JsonObject book, JsonObject exam, long userId) {
        JsonObject o = new JsonObject();
        o.add("id", exam.get("id"));
        o.add("name", exam.get("name"));
        o.add("book_id", book.get("id"));
        int sections = 0;
        int done = 0;
        float score = 0;
        int wrong = 0;
        for (JsonElement part : exam.getAsJsonArray("parts")) {
            for (JsonElement section : part.getAsJsonObject().getAsJsonArray("sections")) {
                sections++;
                JsonObject us = ExamRoutes.userSection(s, userId, id(section));
                if (us != null) {
                    done++;
                    score += us.get("score").getAsFloat();
                }
                for (JsonElement a : section.getAsJsonObject().getAsJsonArray("section_articles")) {
                    wrong += articleStatus(s, userId, a.getAsJsonObject()) == 1 ? 1 : 0;
                }
            }
        }
        o.addProperty("status", done == 0 ? -1 : done == sections ? 1 : 0);
        o.addProperty("total_score", score);
        o.addProperty("num_need_exercise", wrong);
        return o;
    }

    private static JsonObject part(State s, JsonObject exam, JsonObject part, long userId) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "part_type", "time", "has_mock", "tip_audio_key", "audio_key",
                "audio_urls", "image_urls"}) {
            o.add(key, part.has(key) ? part.get(key) : JsonNull.INSTANCE);
        }
        if (part.has("tip_audio_key")) {
            JsonArray tip = new JsonArray();
            tip.add("https://exam.example/audio/" + part.get("tip_audio_key").getAsString());
            o.add("tip_audio_urls", tip);
        }
        float total = 0;
        for (JsonElement section : part.getAsJsonArray("sections")) {
            total += section.getAsJsonObject().get("total_score").getAsFloat();
        }
        o.addProperty("total_score", total);
        o.add("user_exampart", userExamPart(s, exam, part, userId));
        return o;
    }

    /** The user's record of a part, made on first sight: progress, and the mock's state and result. */
    private static JsonObject userExamPart(State s, JsonObject exam, JsonObject part, long userId) {
        JsonObject row = null;
        for (JsonObject r : s.findAll("user_exam_parts", "user_id", userId)) {
            if (r.get("part_id").getAsString().equals(id(part))) {
                row = r;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("user_id", userId);
            row.addProperty("part_id", id(part));
            row.addProperty("mock_status", 1);
            s.insert("user_exam_parts", row);
        }
        JsonObject o = row.deepCopy();
        o.remove("part_id");
        o.addProperty("id", row.get("id").getAsString());
        o.addProperty("exam_id", id(exam));
        int done = 0;
        float score = 0;
        JsonArray sections = part.getAsJsonArray("sections");
        for (JsonElement section : sections) {
            JsonObject us = ExamRoutes.userSection(s, userId, id(section));
            if (us != null) {
                done++;
                score += us.get("score").getAsFloat();
            }
        }
        o.addProperty("score", score);
        o.addProperty("progress", (float) done / sections.size());
        if (row.has("mock_score")) {
            List<JsonObject> takers = new ArrayList<>();
            for (JsonObject r : s.table("user_exam_parts")) {
                if (r.get("part_id").equals(row.get("part_id")) && r.has("mock_score")) {
                    takers.add(r);
                }
            }
            o.addProperty("mock_rank", ExamRoutes.rankPercent(takers, row, "mock_score"));
        }
        return o;
    }

    /**
     * Hands the mock in: each section is graded from the answers the user sent, and the part keeps
     * the mock's result (score, questions right of all, each answer with its key).
     */
    private static void handInMock(State s, long userId, JsonObject row, JsonObject part) {
        float score = 0;
        int correct = 0;
        int questions = 0;
        JsonArray mockAnswers = new JsonArray();
        for (JsonElement section : part.getAsJsonArray("sections")) {
            JsonObject us = ExamRoutes.handIn(s, userId, section.getAsJsonObject(), null);
            score += us.get("score").getAsFloat();
            correct += us.get("num_correct").getAsInt();
            questions += us.get("num_questions").getAsInt();
            for (JsonElement a : section.getAsJsonObject().getAsJsonArray("section_articles")) {
                JsonObject project = ExamRoutes.userProject(s, userId, a.getAsJsonObject().get("project_id").getAsString());
                JsonObject mockAnswer = new JsonObject();
                mockAnswer.add("section_article_id", a.getAsJsonObject().get("id"));
                JsonArray answers = new JsonArray();
                for (JsonElement uq : project == null ? new JsonArray() : project.getAsJsonArray("user_questions")) {
                    JsonObject answer = new JsonObject();
                    answer.add("id", uq.getAsJsonObject().get("id"));
                    answer.add("question_id", uq.getAsJsonObject().get("question_id"));
                    answer.add("choice_ids", uq.getAsJsonObject().get("choice_ids"));
                    answer.add("answer", uq.getAsJsonObject().get("right_choice_ids"));
                    answers.add(answer);
                }
                mockAnswer.add("answer", answers);
                mockAnswers.add(mockAnswer);
            }
        }
        row.addProperty("mock_status", 0);
        row.addProperty("mock_score", score);
        row.addProperty("num_mock_correct", correct);
        row.addProperty("num_mock_questions", questions);
        row.add("mock_answers", mockAnswers);
    }

    /** A book's audio as one zip: every audio its parts and sections name, each a short WAV. */
    static byte[] bookAudio(State s, String zipKey) throws IOException {
        JsonObject book = s.find("exam_books", "zip_audio_key", zipKey);
        if (book == null) {
            throw new Fail(404, "没有这个音频包");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement exam : book.getAsJsonArray("exams")) {
                for (JsonElement part : exam.getAsJsonObject().getAsJsonArray("parts")) {
                    List<JsonElement> named = new ArrayList<>();
                    named.add(part);
                    part.getAsJsonObject().getAsJsonArray("sections").forEach(named::add);
                    for (JsonElement e : named) {
                        for (String key : new String[]{"audio_key", "tip_audio_key"}) {
                            if (e.getAsJsonObject().has(key)) {
                                zip.putNextEntry(new ZipEntry(e.getAsJsonObject().get(key).getAsString()));
                                zip.write(ExamRoutes.silence(2));
                                zip.closeEntry();
                            }
                        }
                    }
                }
            }
        }
        return bytes.toByteArray();
    }
}
