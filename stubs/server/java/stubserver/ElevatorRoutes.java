/*
 * Routes share the State tables through two gates. training() gives 404 for an unknown training
 * and 403 unless user_elevator_trainings links it to the user. open() adds a 403 while the stage
 * is locked, so task detail, exercise, answering, note creation and commit pass through both.
 * Answers posted to a section are judged and stored as one row per user and question, and commit
 * counts only those stored rights, so answers must be sent before the commit to score. Each row
 * that commit writes to user_elevator_tasks then feeds unlocked(), the stat totals and the
 * checked_in flag.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * The elevator training (ElevatorApi, rest): the trainings (elevator_trainings), the users each is
 * open to (user_elevator_trainings), their stages (elevator_parts) with tasks (elevator_tasks) and a
 * review collection (elevator_collections), each with its exercise and the keys of its questions
 * (right_choice_id, right_answers), kept here. The answers users give (user_elevator_answers) are
 * judged against the keys; a committed task (user_elevator_tasks) scores its right answers and,
 * once every task of a stage is done, opens the next stage. Notes on questions (elevator_notes)
 * with their votes. A training without the user's record stays locked.
 */
class ElevatorRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/elevator/trainings/{id}/", req -> training(s, req, req.param("id")));
        r.v1("GET", "/api/v1/elevator/trainings/{id}/parts/", req -> {
            long userId = ExamRoutes.userId(req);
            JsonArray out = new JsonArray();
            for (JsonObject part : parts(s, training(s, req, req.param("id")))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"id", "title", "stage_index"}) {
                    o.add(key, part.get(key));
                }
                o.addProperty("unlocked", unlocked(s, userId, part));
                JsonArray tasks = new JsonArray();
                for (JsonObject task : s.findAll("elevator_tasks", "part_id", ExamRoutes.id(part))) {
                    tasks.add(taskInfo(s, userId, task));
                }
                o.add("tasks", tasks);
                JsonObject collection = s.find("elevator_collections", "part_id", ExamRoutes.id(part));
                o.add("collection", collection == null ? null : taskInfo(s, userId, collection));
                out.add(o);
            }
            return out;
        });
        r.v1("GET", "/api/v1/elevator/trainings/{id}/stat/", req -> {
            long userId = ExamRoutes.userId(req);
            int done = 0;
            int all = 0;
            int score = 0;
            for (JsonObject part : parts(s, training(s, req, req.param("id")))) {
                for (JsonObject task : s.findAll("elevator_tasks", "part_id", ExamRoutes.id(part))) {
                    JsonObject row = committed(s, userId, ExamRoutes.id(task));
                    all++;
                    done += row == null ? 0 : 1;
                    score += row == null ? 0 : row.get("score").getAsInt();
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("total_score", score);
            out.addProperty("finished_tasks", done);
            out.addProperty("total_tasks", all);
            return out;
        });
        r.v1("GET", "/api/v1/elevator/trainings/{id}/checkin/", req -> {
            training(s, req, req.param("id"));
            JsonObject out = new JsonObject();
            boolean today = false;
            for (JsonObject row : s.findAll("user_elevator_tasks", "user_id", ExamRoutes.userId(req))) {
                today |= row.get("date").getAsString().equals(LocalDate.now().toString());
            }
            out.addProperty("checked_in", today);
            return out;
        });
        r.v1("GET", "/api/v1/elevator/tasks/{id}/", req -> detail(s, req, "elevator_tasks", req.param("id")));
        r.v1("GET", "/api/v1/elevator/collections/{id}/", req -> detail(s, req, "elevator_collections", req.param("id")));
        r.v1("POST", "/api/v1/elevator/tasks/{id}/commit/", req -> commit(s, req, "elevator_tasks", req.param("id")));
        r.v1("POST", "/api/v1/elevator/collections/{id}/commit/", req -> commit(s, req, "elevator_collections", req.param("id")));
        r.v1("POST", "/api/v1/elevator/exercise/", req -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement q : req.json.getAsJsonArray("questions")) {
                ids.add(q.getAsJsonObject().get("question_id").getAsString());
            }
            JsonObject out = new JsonObject();
            JsonArray projects = new JsonArray();
            JsonArray sections = new JsonArray();
            JsonArray questions = new JsonArray();
            for (JsonObject task : allTasks(s)) {
                JsonObject exercise = task.getAsJsonObject("exercise");
                for (JsonElement q : exercise.getAsJsonArray("questions")) {
                    if (ids.contains(ExamRoutes.id(q))) {
                        open(s, req, task);
                        questions.add(question(q.getAsJsonObject()));
                        addOnce(projects, exercise.getAsJsonArray("projects"), q.getAsJsonObject().get("project_id"));
                        addOnce(sections, exercise.getAsJsonArray("sections"), q.getAsJsonObject().get("section_id"));
                    }
                }
            }
            out.add("projects", projects);
            out.add("sections", sections);
            out.add("questions", questions);
            return out;
        });
        r.v1("POST", "/api/v1/elevator/sections/{section_id}/user_section/", req -> {
            long userId = ExamRoutes.userId(req);
            JsonArray judged = new JsonArray();
            for (JsonElement e : req.json.getAsJsonArray("user_questions")) {
                JsonObject answer = e.getAsJsonObject();
                JsonObject question = findQuestion(s, req, answer.get("question_id").getAsString());
                if (!question.get("section_id").getAsString().equals(req.param("section_id"))) {
                    throw new Fail(400, "题目不在这一节");
                }
                JsonObject row = answerRow(s, userId, ExamRoutes.id(question));
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("user_id", userId);
                    row.addProperty("question_id", ExamRoutes.id(question));
                    s.insert("user_elevator_answers", row);
                }
                row.add("choice_ids", answer.has("choice_ids") ? answer.get("choice_ids") : new JsonArray());
                row.add("answers", answer.has("answers") ? answer.get("answers") : new JsonArray());
                row.addProperty("right", judge(question, row));
                judged.add(userQuestion(s, question, row));
            }
            JsonObject section = new JsonObject();
            section.add("user_questions", judged);
            JsonObject out = new JsonObject();
            out.addProperty("id", req.param("section_id"));
            out.addProperty("user_id", String.valueOf(userId));
            out.add("user_section", section);
            return out;
        });
        r.v1("POST", "/api/v1/elevator/notes/", req -> {
            JsonObject user = req.user();
            findQuestion(s, req, req.require("question_id"));
            JsonObject note = new JsonObject();
            note.addProperty("question_id", req.param("question_id"));
            note.add("user_id", user.get("id"));
            note.addProperty("content", req.require("content"));
            note.add("votes", new JsonArray());
            return noteOut(s, s.insert("elevator_notes", note), user.get("id").getAsLong());
        });
        r.v1("PUT", "/api/v1/elevator/notes/{id}/", req -> {
            long userId = ExamRoutes.userId(req);
            JsonObject note = note(s, req.param("id"));
            if (note.get("user_id").getAsLong() != userId) {
                throw new Fail(403, "只能修改自己的笔记");
            }
            note.addProperty("content", req.require("content"));
            return noteOut(s, note, userId);
        });
        r.v1("POST", "/api/v1/elevator/notes/{id}/vote/", req -> vote(s, req, true));
        r.v1("DELETE", "/api/v1/elevator/notes/{id}/vote/", req -> vote(s, req, false));
        r.v1("POST", "/api/v1/elevator/notes/{id}/report/", req -> {
            JsonObject report = new JsonObject();
            report.addProperty("note_id", note(s, req.param("id")).get("id").getAsLong());
            report.addProperty("user_id", ExamRoutes.userId(req));
            s.insert("elevator_note_reports", report);
            return new JsonObject();
        });
        // A summary word looked up to be added to the user's learning (SearchApi).
        r.v1("GET", "/api/v1/bdc/search/", req -> {
            JsonObject w = s.find("words", "content", req.require("word").trim());
            if (w == null) {
                throw new Fail(404, "未找到单词");
            }
            JsonObject out = LearningRoutes.vocabulary(w);
            out.addProperty("learning_id", -1);
            // The older searching panel's Search (community.model) reads the id as object_id, the Chinese definition as one text.
            out.add("object_id", w.get("id"));
            out.add("definition", w.get("definition_cn"));
            for (JsonObject l : s.findAll("learnings", "user_id", ExamRoutes.userId(req))) {
                if (l.get("object_id").getAsString().equals(w.get("id").getAsString())) {
                    out.add("learning_id", l.has("learning_id") ? l.get("learning_id") : l.get("id"));
                }
            }
            return out;
        });
        // The note authors' names (AccountSdk.getUserInfos).
        r.v1("GET", "/api/v1/common/users/", req -> {
            JsonArray out = new JsonArray();
            for (String id : req.require("user_ids").split(",")) {
                JsonObject user = s.find("users", "id", id);
                if (user != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id_str", id);
                    o.add("nickname", user.get("nickname"));
                    o.add("avatar", user.get("avatar_url"));
                    out.add(o);
                }
            }
            return out;
        });
    }

    /** The training, if the user's records open it; 403 otherwise. */
    private static JsonObject training(State s, Req req, String id) {
        JsonObject training = s.find("elevator_trainings", "id", id);
        if (training == null) {
            throw new Fail(404, "没有这个训练");
        }
        for (JsonObject row : s.findAll("user_elevator_trainings", "user_id", ExamRoutes.userId(req))) {
            if (row.get("training_id").getAsString().equals(id)) {
                return training;
            }
        }
        throw new Fail(403, "还没有购买这个训练");
    }

    private static List<JsonObject> parts(State s, JsonObject training) {
        List<JsonObject> parts = new ArrayList<>(s.findAll("elevator_parts", "training_id", ExamRoutes.id(training)));
        parts.sort((a, b) -> a.get("stage_index").getAsInt() - b.get("stage_index").getAsInt());
        return parts;
    }

    private static List<JsonObject> allTasks(State s) {
        List<JsonObject> all = new ArrayList<>(s.table("elevator_tasks"));
        all.addAll(s.table("elevator_collections"));
        return all;
    }

    /** The first stage is open; a later one once every task of the stage before it is committed. */
    static boolean unlocked(State s, long userId, JsonObject part) {
        for (JsonObject before : s.findAll("elevator_parts", "training_id", part.get("training_id").getAsString())) {
            if (before.get("stage_index").getAsInt() == part.get("stage_index").getAsInt() - 1) {
                for (JsonObject task : s.findAll("elevator_tasks", "part_id", ExamRoutes.id(before))) {
                    if (committed(s, userId, ExamRoutes.id(task)) == null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** A task or collection whose training and stage are open to the user. */
    private static JsonObject open(State s, Req req, JsonObject task) {
        JsonObject part = s.find("elevator_parts", "id", task.get("part_id").getAsString());
        training(s, req, part.get("training_id").getAsString());
        if (!unlocked(s, ExamRoutes.userId(req), part)) {
            throw new Fail(403, "这一阶还没有解锁");
        }
        return task;
    }

    private static JsonObject detail(State s, Req req, String table, String id) {
        JsonObject task = s.find(table, "id", id);
        if (task == null) {
            throw new Fail(404, "没有这个任务");
        }
        JsonObject part = s.find("elevator_parts", "id", open(s, req, task).get("part_id").getAsString());
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "task_type", "word_list"}) {
            out.add(key, task.get(key));
        }
        out.add("training_id", part.get("training_id"));
        out.add("part_id", part.get("id"));
        out.add("part_title", part.get("title"));
        out.add("stage_index", part.get("stage_index"));
        JsonObject exercise = task.getAsJsonObject("exercise").deepCopy();
        JsonArray questions = new JsonArray();
        for (JsonElement q : exercise.getAsJsonArray("questions")) {
            questions.add(question(q.getAsJsonObject()));
        }
        exercise.add("questions", questions);
        out.add("exercise", exercise);
        return out;
    }

    /** A question as the app gets it: without its key and analysis. */
    private static JsonObject question(JsonObject q) {
        JsonObject out = q.deepCopy();
        out.remove("right_choice_id");
        out.remove("right_answers");
        out.remove("analysis");
        return out;
    }

    private static void addOnce(JsonArray to, JsonArray from, JsonElement id) {
        for (JsonElement e : to) {
            if (e.getAsJsonObject().get("id").equals(id)) {
                return;
            }
        }
        for (JsonElement e : from) {
            if (e.getAsJsonObject().get("id").equals(id)) {
                to.add(e);
            }
        }
    }

    private static JsonObject findQuestion(State s, Req req, String id) {
        for (JsonObject task : allTasks(s)) {
            for (JsonElement q : task.getAsJsonObject("exercise").getAsJsonArray("questions")) {
                if (ExamRoutes.id(q).equals(id)) {
                    open(s, req, task);
                    return q.getAsJsonObject();
                }
            }
        }
        throw new Fail(404, "没有这道题");
    }

    /** A choice is right when it is the key's; blanks when each equals its key, case and spaces aside. */
    static boolean judge(JsonObject question, JsonObject answer) {
        if (question.has("right_choice_id")) {
            JsonArray chosen = answer.getAsJsonArray("choice_ids");
            return chosen.size() == 1 && chosen.get(0).getAsString().equals(question.get("right_choice_id").getAsString());
        }
        JsonArray keys = question.getAsJsonArray("right_answers");
        JsonArray given = answer.getAsJsonArray("answers");
        if (keys.size() != given.size()) {
            return false;
        }
        for (int i = 0; i < keys.size(); i++) {
            if (!plain(keys.get(i).getAsString()).equals(plain(given.get(i).getAsString()))) {
                return false;
            }
        }
        return true;
    }

    private static String plain(String text) {
        return text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    private static JsonObject answerRow(State s, long userId, String questionId) {
        for (JsonObject row : s.findAll("user_elevator_answers", "user_id", userId)) {
            if (row.get("question_id").getAsString().equals(questionId)) {
                return row;
            }
        }
        return null;
    }

    /** The judged answer: the keys (the blanks' joined by commas), the analysis and the notes. */
    private static JsonObject userQuestion(State s, JsonObject question, JsonObject row) {
        JsonObject out = new JsonObject();
        out.add("question_id", question.get("id"));
        out.add("choice_ids", row.get("choice_ids"));
        out.add("answers", row.get("answers"));
        JsonArray rightChoices = new JsonArray();
        JsonArray rightAnswers = new JsonArray();
        if (question.has("right_choice_id")) {
            rightChoices.add(question.get("right_choice_id"));
        } else {
            List<String> keys = new ArrayList<>();
            for (JsonElement k : question.getAsJsonArray("right_answers")) {
                keys.add(k.getAsString());
            }
            rightAnswers.add(String.join(",", keys));
        }
        out.add("right_choice_ids", rightChoices);
        out.add("right_answers", rightAnswers);
        JsonObject analysis = new JsonObject();
        analysis.add("content", question.get("analysis"));
        JsonArray analyses = new JsonArray();
        analyses.add(analysis);
        out.add("analysiss", analyses);
        JsonArray notes = new JsonArray();
        for (JsonObject note : s.findAll("elevator_notes", "question_id", question.get("id").getAsString())) {
            notes.add(noteOut(s, note, row.get("user_id").getAsLong()));
        }
        out.add("notes", notes);
        return out;
    }

    private static JsonObject committed(State s, long userId, String taskId) {
        for (JsonObject row : s.findAll("user_elevator_tasks", "user_id", userId)) {
            if (row.get("task_id").getAsString().equals(taskId)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject taskInfo(State s, long userId, JsonObject task) {
        JsonObject row = committed(s, userId, ExamRoutes.id(task));
        JsonObject o = new JsonObject();
        o.add("id", task.get("id"));
        o.add("title", task.get("title"));
        o.add("task_type", task.get("task_type"));
        o.addProperty("finished", row != null);
        o.addProperty("stars", row == null ? 0 : row.get("stars").getAsInt());
        return o;
    }

    /**
     * Scores the task from the user's judged answers: 10 a right answer, stars out of 5 by the
     * share right. A second commit adds only what it scores above the first.
     */
    private static JsonObject commit(State s, Req req, String table, String id) {
        long userId = ExamRoutes.userId(req);
        JsonObject task = s.find(table, "id", id);
        if (task == null) {
            throw new Fail(404, "没有这个任务");
        }
        open(s, req, task);
        JsonArray questions = task.getAsJsonObject("exercise").getAsJsonArray("questions");
        int right = 0;
        for (JsonElement q : questions) {
            JsonObject row = answerRow(s, userId, ExamRoutes.id(q));
            right += row != null && row.get("right").getAsBoolean() ? 1 : 0;
        }
        JsonObject row = committed(s, userId, id);
        int before = row == null ? 0 : row.get("score").getAsInt();
        if (row == null) {
            row = new JsonObject();
            row.addProperty("user_id", userId);
            row.addProperty("task_id", id);
            s.insert("user_elevator_tasks", row);
        }
        row.addProperty("score", Math.max(before, right * 10));
        row.addProperty("stars", Math.round(5f * right / questions.size()));
        row.addProperty("seconds", req.json.has("second_used") ? req.json.get("second_used").getAsLong() : 0);
        row.addProperty("date", LocalDate.now().toString());
        int total = 0;
        for (JsonObject done : s.findAll("user_elevator_tasks", "user_id", userId)) {
            total += done.get("score").getAsInt();
        }
        JsonObject out = new JsonObject();
        out.addProperty("acquired_score", row.get("score").getAsInt() - before);
        out.addProperty("total_score", total);
        out.add("stars", row.get("stars"));
        return out;
    }

    private static JsonObject note(State s, String id) {
        JsonObject note = s.find("elevator_notes", "id", id);
        if (note == null) {
            throw new Fail(404, "没有这条笔记");
        }
        return note;
    }

    private static JsonObject noteOut(State s, JsonObject note, long userId) {
        JsonObject author = s.find("users", "id", note.get("user_id").getAsLong());
        JsonArray votes = note.getAsJsonArray("votes");
        JsonObject o = new JsonObject();
        o.addProperty("id", note.get("id").getAsString());
        o.add("content", note.get("content"));
        o.addProperty("user_id", note.get("user_id").getAsString());
        o.add("user_name", author.get("nickname"));
        o.add("avator", author.get("avatar_url"));
        o.addProperty("is_voted_up", votes.contains(new com.google.gson.JsonPrimitive(userId)) ? 1 : 0);
        o.addProperty("is_voted_down", 0);
        o.addProperty("num_vote_up", votes.size());
        return o;
    }

    private static JsonObject vote(State s, Req req, boolean up) {
        long userId = ExamRoutes.userId(req);
        JsonArray votes = note(s, req.param("id")).getAsJsonArray("votes");
        votes.remove(new com.google.gson.JsonPrimitive(userId));
        if (up) {
            votes.add(userId);
        }
        JsonObject out = new JsonObject();
        out.addProperty("num_vote_up", votes.size());
        return out;
    }
}
