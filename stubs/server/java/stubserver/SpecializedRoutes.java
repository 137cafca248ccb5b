package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Router.HttpFail;
import stubserver.Router.Req;

/**
 * Specialized training (SpecializedTrainingApi, apiv3): the trainings (specialized_trainings), the
 * users each is open to (user_specialized_trainings), their sections of each type in sequence with
 * the questions and their keys (specialized_sections), and the answers users give
 * (user_training_answers: one row a user and question, judged against the key). A section is done
 * once every question has an answer (its last answer counts as the day's training of the exam-prep
 * camp); the daily task is the first section of each type not done, or the one done today. Wrong
 * answers make the mistakes; sections with answers make the review.
 */
class SpecializedRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v3("GET", "/preparation/specialized_training/daily_task", req -> {
            long userId = ExamRoutes.userId(req);
            JsonObject training = training(s, userId);
            JsonArray parts = new JsonArray();
            for (List<JsonObject> sections : byType(s, training).values()) {
                parts.add(dailyPart(s, userId, sections));
            }
            JsonObject out = new JsonObject();
            out.add("specialized_training_id", training.get("id"));
            out.add("level", training.get("level"));
            out.add("sections", parts);
            return out;
        });
        r.v3("GET", "/preparation/specialized_training/sections/{section_id}", req -> {
            long userId = ExamRoutes.userId(req);
            JsonObject section = section(s, userId, req.param("section_id"));
            JsonObject out = brief(section);
            out.add("word_list", section.get("word_list"));
            out.add("intro_video", section.get("intro_video"));
            JsonArray questions = new JsonArray();
            int right = 0;
            for (JsonElement q : section.getAsJsonArray("questions")) {
                JsonObject question = question(s, userId, q.getAsJsonObject());
                right += question.get("user_status").getAsInt() == 2 ? 1 : 0;
                questions.add(question);
            }
            int accuracy = accuracy(right, questions.size());
            out.addProperty("hit_ratio", accuracy);
            out.addProperty("outdo_ratio", outdone(s, userId, section, accuracy));
            out.add("questions", questions);
            return out;
        });
        r.v3("POST", "/preparation/specialized_training/questions/{question_id}", req -> {
            long userId = ExamRoutes.userId(req);
            JsonObject section = section(s, userId, req.require("section_id"));
            JsonObject question = null;
            for (JsonElement q : section.getAsJsonArray("questions")) {
                if (ExamRoutes.id(q).equals(req.param("question_id"))) {
                    question = q.getAsJsonObject();
                }
            }
            JsonArray answers = req.json.getAsJsonArray("answers");
            if (question == null || answers == null || answers.size() == 0) {
                throw new HttpFail(400, "没有这道题或答案");
            }
            JsonObject row = answer(s, userId, ExamRoutes.id(question));
            boolean wasDone = done(s, userId, section);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", userId);
                row.addProperty("question_id", ExamRoutes.id(question));
                row.addProperty("section_id", ExamRoutes.id(section));
                s.insert("user_training_answers", row);
            }
            row.add("answers", answers);
            row.addProperty("status", judge(question, answers.get(0).getAsString()));
            row.addProperty("date", LocalDate.now().toString());
            if (!wasDone && done(s, userId, section)) {
                ExamPlanRoutes.trained(s, req.user(), ExamRoutes.id(section));
            }
            JsonObject out = new JsonObject();
            out.add("question_status", row.get("status"));
            return out;
        });
        r.v3("GET", "/preparation/specialized_training/wrong", req ->
                parts(s, ExamRoutes.userId(req), true));
        r.v3("GET", "/preparation/specialized_training/record", req ->
                parts(s, ExamRoutes.userId(req), false));
        r.v3("GET", "/preparation/specialized_training/wrong/sections", req -> page(s, req, true));
        r.v3("GET", "/preparation/specialized_training/record/sections", req -> page(s, req, false));
        r.v3("GET", "/preparation/specialized_training/wrong/sections/{section_id}", req -> {
            long userId = ExamRoutes.userId(req);
            JsonObject section = section(s, userId, req.param("section_id"));
            JsonArray wrong = new JsonArray();
            for (JsonElement q : section.getAsJsonArray("questions")) {
                JsonObject question = question(s, userId, q.getAsJsonObject());
                if (question.get("user_status").getAsInt() == 1) {
                    wrong.add(question);
                }
            }
            JsonObject out = new JsonObject();
            out.add("id", section.get("id"));
            out.add("wrong_questions", wrong);
            return out;
        });
    }

    /** 2 for a right answer, 1 for a wrong one: the right choice's key, or the blank's answer. */
    static int judge(JsonObject question, String answer) {
        if (question.get("question_type").getAsInt() == 1) {
            String key = question.getAsJsonArray("answers").get(0).getAsString();
            return plain(key).equals(plain(answer)) ? 2 : 1;
        }
        for (JsonElement c : question.getAsJsonArray("choices")) {
            JsonObject choice = c.getAsJsonObject();
            if (choice.get("is_correct").getAsInt() == 1) {
                return choice.get("choice_key").getAsString().equals(answer.trim()) ? 2 : 1;
            }
        }
        return 1;
    }

    private static String plain(String answer) {
        return answer.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private static JsonObject training(State s, long userId) {
        JsonObject row = s.find("user_specialized_trainings", "user_id", userId);
        if (row == null) {
            throw new HttpFail(404, "还没有开通专项训练");
        }
        return s.find("specialized_trainings", "id", row.get("training_id").getAsString());
    }

    /** The training's sections by type, each in sequence. */
    private static Map<Integer, List<JsonObject>> byType(State s, JsonObject training) {
        Map<Integer, List<JsonObject>> types = new LinkedHashMap<>();
        for (JsonObject section : s.findAll("specialized_sections", "training_id", training.get("id").getAsString())) {
            types.computeIfAbsent(section.get("section_type").getAsInt(), k -> new ArrayList<>()).add(section);
        }
        for (List<JsonObject> sections : types.values()) {
            sections.sort((a, b) -> a.get("sequence").getAsInt() - b.get("sequence").getAsInt());
        }
        return types;
    }

    /** A section of the user's training; 404 for any other. */
    private static JsonObject section(State s, long userId, String id) {
        JsonObject section = s.find("specialized_sections", "id", id);
        if (section == null || !section.get("training_id").getAsString().equals(ExamRoutes.id(training(s, userId)))) {
            throw new HttpFail(404, "没有这一节");
        }
        return section;
    }

    private static JsonObject answer(State s, long userId, String questionId) {
        for (JsonObject row : s.findAll("user_training_answers", "user_id", userId)) {
            if (row.get("question_id").getAsString().equals(questionId)) {
                return row;
            }
        }
        return null;
    }

    /** The question as the app reads it, with the user's answer and its status (0 unanswered). */
    private static JsonObject question(State s, long userId, JsonObject q) {
        JsonObject question = q.deepCopy();
        JsonObject row = answer(s, userId, ExamRoutes.id(q));
        question.addProperty("user_status", row == null ? 0 : row.get("status").getAsInt());
        question.add("user_answers", row == null ? new JsonArray() : row.get("answers"));
        return question;
    }

    /** The user's answers in a section, by status: [answered, wrong, date of the last answer]. */
    private static Object[] progress(State s, long userId, JsonObject section) {
        int answered = 0;
        int wrong = 0;
        String last = "";
        for (JsonElement q : section.getAsJsonArray("questions")) {
            JsonObject row = answer(s, userId, ExamRoutes.id(q));
            if (row != null) {
                answered++;
                wrong += row.get("status").getAsInt() == 1 ? 1 : 0;
                last = row.get("date").getAsString().compareTo(last) > 0 ? row.get("date").getAsString() : last;
            }
        }
        return new Object[]{answered, wrong, last};
    }

    private static boolean done(State s, long userId, JsonObject section) {
        return (int) progress(s, userId, section)[0] == section.getAsJsonArray("questions").size();
    }

    /** Status 0 to start, 2 going on, 1 done today, 3 every section of the type done. */
    private static JsonObject dailyPart(State s, long userId, List<JsonObject> sections) {
        JsonObject doneToday = null;
        JsonObject next = null;
        boolean started = false;
        for (JsonObject section : sections) {
            Object[] p = progress(s, userId, section);
            if (done(s, userId, section)) {
                doneToday = p[2].equals(LocalDate.now().toString()) ? section : doneToday;
            } else if (next == null) {
                next = section;
                started = (int) p[0] > 0;
            }
        }
        JsonObject current = doneToday != null ? doneToday : next != null ? next : sections.get(sections.size() - 1);
        int status = doneToday != null ? 1 : next == null ? 3 : started ? 2 : 0;
        JsonObject part = new JsonObject();
        part.add("id", current.get("id"));
        part.add("section_type", current.get("section_type"));
        part.add("section_type_name", current.get("section_type_name"));
        part.add("icon_urls", current.get("icon_urls"));
        part.add("section_sequence", current.get("sequence"));
        part.addProperty("total_section", sections.size());
        part.addProperty("status", status);
        return part;
    }

    private static int accuracy(int right, int total) {
        return total == 0 ? 0 : right * 10000 / total;
    }

    /** The share (x 10000) of the other users who finished the section with a lower accuracy. */
    private static int outdone(State s, long userId, JsonObject section, int accuracy) {
        int others = 0;
        int below = 0;
        for (JsonObject user : s.table("users")) {
            long other = user.get("id").getAsLong();
            if (other == userId || s.find("user_specialized_trainings", "user_id", other) == null
                    || !done(s, other, section)) {
                continue;
            }
            others++;
            int size = section.getAsJsonArray("questions").size();
            below += accuracy(size - (int) progress(s, other, section)[1], size) < accuracy ? 1 : 0;
        }
        return others == 0 ? 10000 : below * 10000 / others;
    }

    /** The mistakes (wrong answers by type) or the review (types with answers). */
    private static JsonObject parts(State s, long userId, boolean wrong) {
        JsonArray parts = new JsonArray();
        for (List<JsonObject> sections : byType(s, training(s, userId)).values()) {
            int count = 0;
            for (JsonObject section : sections) {
                Object[] p = progress(s, userId, section);
                count += (int) p[wrong ? 1 : 0];
            }
            if (!wrong && count == 0) {
                continue;
            }
            JsonObject part = new JsonObject();
            part.add("section_type", sections.get(0).get("section_type"));
            part.add("section_type_name", sections.get(0).get("section_type_name"));
            part.add("icon_urls", sections.get(0).get("icon_urls"));
            if (wrong) {
                part.addProperty("wrong_question_amount", count);
            }
            parts.add(part);
        }
        JsonObject out = new JsonObject();
        out.add("sections", parts);
        return out;
    }

    /** One page (ipp, page from 1) of a type's sections with wrong answers, or with answers. */
    private static JsonObject page(State s, Req req, boolean wrong) {
        long userId = ExamRoutes.userId(req);
        List<JsonObject> sections = byType(s, training(s, userId)).get(Integer.parseInt(req.require("section_type")));
        JsonArray all = new JsonArray();
        for (JsonObject section : sections == null ? new ArrayList<JsonObject>() : sections) {
            Object[] p = progress(s, userId, section);
            if ((int) p[wrong ? 1 : 0] > 0) {
                JsonObject row = brief(section);
                row.addProperty(wrong ? "wrong_question_amount" : "question_amount",
                        wrong ? (int) p[1] : section.getAsJsonArray("questions").size());
                all.add(row);
            }
        }
        int ipp = Integer.parseInt(req.require("ipp"));
        int page = Integer.parseInt(req.require("page"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * ipp; i < Math.min(all.size(), page * ipp); i++) {
            rows.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("ipp", ipp);
        out.addProperty("page", page);
        out.addProperty("total", all.size());
        out.add("sections", rows);
        return out;
    }

    private static JsonObject brief(JsonObject section) {
        JsonObject out = new JsonObject();
        out.add("id", section.get("id"));
        out.add("title", section.get("title"));
        return out;
    }
}
