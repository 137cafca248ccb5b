package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Router.Fail;
import stubserver.Router.HttpFail;
import stubserver.Router.Raw;
import stubserver.Router.Req;

/**
 * The exam parts: mock exams (ExamTrainingApi: exam_training, each exam with its parts, sections
 * and their articles), the questionnaires behind the articles (QuestionnaireApi:
 * exam_questionnaires, with the answer keys that never leave the server), the user's answers
 * (user_projects) and handed-in sections (user_sections, graded from the keys or by the user's own
 * score), the audio the sections play. A paid exam stays locked unless exam_access gives it to the
 * user, and so do the questionnaires and audio that only paid exams and books hold.
 */
class ExamRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v2/training/exams/", req -> {
            long userId = userId(req);
            JsonArray out = new JsonArray();
            for (JsonObject exam : s.table("exam_training")) {
                out.add(trainingExam(s, exam, userId));
            }
            return out;
        });
        r.v1("GET", "/api/v2/training/exams/{id}/", req ->
                trainingExam(s, exam(s, req.param("id")), userId(req)));
        r.v1("GET", "/api/v2/training/exams/{exam_id}/examparts/", req -> {
            long userId = userId(req);
            JsonObject exam = openExam(s, req.param("exam_id"), userId);
            JsonArray out = new JsonArray();
            for (JsonElement e : exam.getAsJsonArray("parts")) {
                JsonObject part = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String key : new String[]{"id", "name", "part_type", "time"}) {
                    o.add(key, part.get(key));
                }
                JsonArray sections = part.getAsJsonArray("sections");
                float total = 0;
                int done = 0;
                for (JsonElement se : sections) {
                    total += se.getAsJsonObject().get("total_score").getAsFloat();
                    done += userSection(s, userId, id(se)) != null ? 1 : 0;
                }
                o.addProperty("total_score", total);
                o.addProperty("progress", (float) done / sections.size());
                out.add(o);
            }
            return out;
        });
        r.v1("GET", "/api/v2/training/exams/{exam_id}/sections/", req -> {
            long userId = userId(req);
            JsonObject exam = openExam(s, req.param("exam_id"), userId);
            JsonArray out = new JsonArray();
            for (JsonElement pe : exam.getAsJsonArray("parts")) {
                if (id(pe).equals(req.param("exampart_id"))) {
                    for (JsonElement se : pe.getAsJsonObject().getAsJsonArray("sections")) {
                        JsonObject brief = brief(exam, pe, se);
                        brief.addProperty("done", userSection(s, userId, id(se)) != null);
                        out.add(brief);
                    }
                }
            }
            return out;
        });
        r.v1("GET", "/api/v2/training/sections/{id}/", req -> {
            long userId = userId(req);
            Object[] found = section(s, req.param("id"));
            openExam(s, id((JsonObject) found[0]), userId);
            JsonObject section = signed(s, userId, (JsonObject) found[0], ((JsonObject) found[2]).deepCopy()).getAsJsonObject();
            section.remove("total_score");
            section.addProperty("exam_id", id((JsonObject) found[0]));
            section.addProperty("exampart_id", id((JsonObject) found[1]));
            JsonObject brief = brief((JsonObject) found[0], (JsonObject) found[1], (JsonObject) found[2]);
            for (JsonElement a : section.getAsJsonArray("section_articles")) {
                a.getAsJsonObject().add("section", brief);
            }
            section.add("user_section", userSection(s, userId, req.param("id")));
            return section;
        });
        r.v1("POST", "/api/v2/training/sections/{id}/usersections/", req -> {
            long userId = userId(req);
            Object[] found = section(s, req.param("id"));
            openExam(s, id((JsonObject) found[0]), userId);
            return handIn(s, userId, (JsonObject) found[2], req.json.get("score"));
        });
        r.v1("PUT", "/api/v2/training/examparts/{id}/redo/", req -> {
            long userId = userId(req);
            for (JsonObject exam : s.table("exam_training")) {
                for (JsonElement pe : exam.getAsJsonArray("parts")) {
                    if (id(pe).equals(req.param("id"))) {
                        for (JsonElement se : pe.getAsJsonObject().getAsJsonArray("sections")) {
                            redo(s, userId, se.getAsJsonObject());
                        }
                        return new JsonObject();
                    }
                }
            }
            throw new Fail(404, "没有这部分");
        });

        r.v1("GET", "/api/v2/questionnaire/projects/{id}/", req -> {
            long userId = userId(req);
            JsonObject project = openProject(s, req.param("id"), userId);
            JsonObject out = new JsonObject();
            out.add("description", project.get("description"));
            JsonArray sections = new JsonArray();
            for (JsonElement se : project.getAsJsonArray("sections")) {
                JsonObject section = se.getAsJsonObject().deepCopy();
                for (JsonElement q : section.getAsJsonArray("questions")) {
                    q.getAsJsonObject().remove("key");
                    q.getAsJsonObject().remove("note");
                }
                sections.add(section);
            }
            out.add("sections", sections);
            out.add("user_project", userProject(s, userId, req.param("id")));
            return out;
        });
        r.v1("POST", "/api/v2/questionnaire/projects/{id}/userprojects/", req -> {
            long userId = userId(req);
            JsonObject project = openProject(s, req.param("id"), userId);
            JsonObject row = userProjectRow(s, userId, req.param("id"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", userId);
                row.addProperty("project_id", req.param("id"));
                s.insert("user_projects", row);
            }
            JsonArray answers = new JsonArray();
            JsonArray sent = req.json.getAsJsonArray("user_questions");
            for (JsonElement q : questions(project)) {
                JsonObject answer = new JsonObject();
                answer.add("question_id", q.getAsJsonObject().get("id"));
                JsonArray choices = new JsonArray();
                for (JsonElement a : sent == null ? new JsonArray() : sent) {
                    JsonObject sentQuestion = a.getAsJsonObject();
                    if (sentQuestion.get("question_id").equals(q.getAsJsonObject().get("id"))
                            && sentQuestion.has("choice_ids")) {
                        choices.addAll(sentQuestion.getAsJsonArray("choice_ids"));
                    }
                }
                answer.add("choice_ids", choices);
                answers.add(answer);
            }
            row.add("answers", answers);
            return userProject(s, userId, req.param("id"));
        });

        // exam.example is not the session's domain: a paid exam's or book's audio goes by the
        // token its gated answers add to the URL (signed)
        r.v3("GET", "/audio/{name}", req -> {
            JsonObject grant = s.find("audio_tokens", "token", String.valueOf(req.param("token")));
            if (!open(s, grant == null ? null : grant.get("user_id").getAsLong(), req.param("name"), AUDIO_KEYS)) {
                throw new HttpFail(403, "购买后才能使用");
            }
            // Any audio name not ending in .zip gets the same two seconds of silent WAV in this
            // stub, whatever the name asks for, unlike a real audio service, which sends the named
            // recording.
            return req.param("name").endsWith(".zip")
                    ? new Raw("application/zip", ExamAssistantRoutes.bookAudio(s, req.param("name")))
                    : new Raw("audio/wav", silence(2));
        });
    }

    static final String[] AUDIO_KEYS = {"zip_audio_key", "audio_key", "audio_name", "tip_audio_key"};

    /**
     * False when only paid exams or books hold the value (under one of the keys, at any depth) and
     * exam_access gives the user (null: none known) none of them.
     */
    static boolean open(State s, Long userId, String value, String... keys) {
        boolean held = false;
        for (String[] owners : new String[][]{{"exam_training", "training"}, {"exam_books", "book"}}) {
            for (JsonObject owner : s.table(owners[0])) {
                if (holds(owner, value, Arrays.asList(keys))) {
                    if (!owner.get("paid").getAsBoolean()
                            || userId != null && hasAccess(s, userId, owners[1], id(owner))) {
                        return true;
                    }
                    held = true;
                }
            }
        }
        return !held;
    }

    private static boolean holds(JsonElement e, String value, List<String> keys) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (holds(x, value, keys)) {
                    return true;
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (keys.contains(m.getKey()) && m.getValue().isJsonPrimitive() && m.getValue().getAsString().equals(value)
                        || holds(m.getValue(), value, keys)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A paid exam's or book's answer with the user's audio token on each of its audio URLs. */
    static JsonElement signed(State s, long userId, JsonObject owner, JsonElement e) {
        if (!owner.get("paid").getAsBoolean()) {
            return e;
        }
        if (e.isJsonPrimitive() && e.getAsString().startsWith("https://exam.example/audio/")) {
            JsonObject grant = s.find("audio_tokens", "user_id", userId);
            if (grant == null) {
                grant = new JsonObject();
                grant.addProperty("user_id", userId);
                grant.addProperty("token", s.newToken());
                s.insert("audio_tokens", grant);
            }
            return new JsonPrimitive(e.getAsString() + "?token=" + grant.get("token").getAsString());
        }
        JsonElement out = e.deepCopy();
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                out.getAsJsonArray().set(i, signed(s, userId, owner, e.getAsJsonArray().get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                out.getAsJsonObject().add(m.getKey(), signed(s, userId, owner, m.getValue()));
            }
        }
        return out;
    }

    /** A questionnaire, if a free exam or book holds it or the user's records give one that does. */
    private static JsonObject openProject(State s, String id, long userId) {
        JsonObject project = project(s, id);
        if (!open(s, userId, id, "project_id")) {
            throw new Fail(403, "购买后才能使用");
        }
        return project;
    }

    static long userId(Req req) {
        return req.user().get("id").getAsLong();
    }

    static String id(JsonElement row) {
        return row.getAsJsonObject().get("id").getAsString();
    }

    private static JsonObject exam(State s, String id) {
        JsonObject exam = s.find("exam_training", "id", id);
        if (exam == null) {
            throw new Fail(404, "没有这套试卷");
        }
        return exam;
    }

    /** The exam, if it is free or the user's own records give it to them. */
    private static JsonObject openExam(State s, String id, long userId) {
        JsonObject exam = exam(s, id);
        if (exam.get("paid").getAsBoolean() && !hasAccess(s, userId, "training", id)) {
            throw new Fail(403, "购买后才能使用这套模考");
        }
        return exam;
    }

    static boolean hasAccess(State s, long userId, String kind, String targetId) {
        for (JsonObject row : s.findAll("exam_access", "user_id", userId)) {
            if (row.get("kind").getAsString().equals(kind) && row.get("target_id").getAsString().equals(targetId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject trainingExam(State s, JsonObject exam, long userId) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "level", "name", "suggestions"}) {
            o.add(key, exam.get(key));
        }
        int sections = 0;
        int done = 0;
        float score = 0;
        for (JsonElement pe : exam.getAsJsonArray("parts")) {
            for (JsonElement se : pe.getAsJsonObject().getAsJsonArray("sections")) {
                JsonObject us = userSection(s, userId, id(se));
                sections++;
                if (us != null) {
                    done++;
                    score += us.get("score").getAsFloat();
                }
            }
        }
        o.addProperty("status", done == 0 ? -1 : done == sections ? 1 : 0);
        o.addProperty("total_score", score);
        return o;
    }

    private static JsonObject brief(JsonObject exam, JsonElement part, JsonElement section) {
        JsonObject brief = new JsonObject();
        brief.addProperty("id", id(section));
        brief.add("name", section.getAsJsonObject().get("name"));
        brief.addProperty("exam_id", id(exam));
        brief.addProperty("exampart_id", id(part));
        return brief;
    }

    /** {exam, part, section} of a mock section. */
    private static Object[] section(State s, String sectionId) {
        for (JsonObject exam : s.table("exam_training")) {
            for (JsonElement pe : exam.getAsJsonArray("parts")) {
                for (JsonElement se : pe.getAsJsonObject().getAsJsonArray("sections")) {
                    if (id(se).equals(sectionId)) {
                        return new Object[]{exam, pe.getAsJsonObject(), se.getAsJsonObject()};
                    }
                }
            }
        }
        throw new Fail(404, "没有这个Section");
    }

    /** The user's result on a section, or null while it is not handed in. */
    static JsonObject userSection(State s, long userId, String sectionId) {
        for (JsonObject row : s.findAll("user_sections", "user_id", userId)) {
            if (row.get("section_id").getAsString().equals(sectionId)) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"score", "num_correct", "num_questions"}) {
                    out.add(key, row.get(key));
                }
                out.addProperty("rank", rankPercent(s.findAll("user_sections", "section_id", sectionId), row, "score"));
                return out;
            }
        }
        return null;
    }

    /** The share of rows (in percent, rounded up) scoring at least as well as the given one. */
    static int rankPercent(List<JsonObject> rows, JsonObject row, String key) {
        int better = 0;
        for (JsonObject other : rows) {
            better += other.get(key).getAsFloat() > row.get(key).getAsFloat() ? 1 : 0;
        }
        return (int) Math.ceil(100.0 * (better + 1) / rows.size());
    }

    /**
     * Hands a section in: with the user's own score (writing, translation), else graded from the
     * keys of its articles' questions against the answers the user sent; the score is the section's
     * share of its total for the questions answered right.
     */
    static JsonObject handIn(State s, long userId, JsonObject section, JsonElement ownScore) {
        redoRow(s, userId, id(section));
        int questions = 0;
        int correct = 0;
        for (JsonElement a : section.getAsJsonArray("section_articles")) {
            String projectId = a.getAsJsonObject().get("project_id").getAsString();
            JsonObject answers = userProjectRow(s, userId, projectId);
            for (JsonElement q : questions(project(s, projectId))) {
                questions++;
                JsonObject question = q.getAsJsonObject();
                if (answers != null && question.getAsJsonArray("key").size() > 0
                        && question.get("key").equals(chosen(answers, question.get("id")))) {
                    correct++;
                }
            }
        }
        float total = section.get("total_score").getAsFloat();
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("section_id", id(section));
        row.addProperty("score", ownScore != null ? ownScore.getAsFloat()
                : questions == 0 ? 0 : total * correct / questions);
        row.addProperty("num_correct", correct);
        row.addProperty("num_questions", questions);
        s.insert("user_sections", row);
        return userSection(s, userId, id(section));
    }

    /** Clears the user's result and answers of a section, so it can be done again. */
    static void redo(State s, long userId, JsonObject section) {
        redoRow(s, userId, id(section));
        for (JsonElement a : section.getAsJsonArray("section_articles")) {
            s.table("user_projects").remove(userProjectRow(s, userId, a.getAsJsonObject().get("project_id").getAsString()));
        }
    }

    private static void redoRow(State s, long userId, String sectionId) {
        List<JsonObject> rows = s.table("user_sections");
        for (JsonObject row : new ArrayList<>(rows)) {
            if (row.get("user_id").getAsLong() == userId && row.get("section_id").getAsString().equals(sectionId)) {
                rows.remove(row);
            }
        }
    }

    static JsonObject project(State s, String id) {
        JsonObject project = s.find("exam_questionnaires", "id", id);
        if (project == null) {
            throw new Fail(404, "没有这份问卷");
        }
        return project;
    }

    static JsonArray questions(JsonObject project) {
        JsonArray out = new JsonArray();
        for (JsonElement se : project.getAsJsonArray("sections")) {
            out.addAll(se.getAsJsonObject().getAsJsonArray("questions"));
        }
        return out;
    }

    static JsonObject userProjectRow(State s, long userId, String projectId) {
        for (JsonObject row : s.findAll("user_projects", "user_id", userId)) {
            if (row.get("project_id").getAsString().equals(projectId)) {
                return row;
            }
        }
        return null;
    }

    static JsonArray chosen(JsonObject answers, JsonElement questionId) {
        for (JsonElement a : answers.getAsJsonArray("answers")) {
            if (a.getAsJsonObject().get("question_id").equals(questionId)) {
                return a.getAsJsonObject().getAsJsonArray("choice_ids");
            }
        }
        return new JsonArray();
    }

    /** The user's answers to a questionnaire with its keys and notes, or null before any. */
    static JsonObject userProject(State s, long userId, String projectId) {
        JsonObject row = userProjectRow(s, userId, projectId);
        if (row == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.add("id", row.get("id"));
        JsonArray userQuestions = new JsonArray();
        for (JsonElement q : questions(project(s, projectId))) {
            JsonObject question = q.getAsJsonObject();
            JsonObject uq = new JsonObject();
            uq.add("id", question.get("id"));
            uq.add("question_id", question.get("id"));
            uq.add("choice_ids", chosen(row, question.get("id")));
            uq.add("right_choice_ids", question.get("key"));
            JsonArray notes = new JsonArray();
            notes.add(question.get("note"));
            uq.add("notes", notes);
            userQuestions.add(uq);
        }
        out.add("user_questions", userQuestions);
        return out;
    }

    /** A WAV file of the given seconds of silence (8 kHz, 8-bit mono). */
    static byte[] silence(int seconds) {
        int samples = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) 128);
        }
        return b.array();
    }
}
