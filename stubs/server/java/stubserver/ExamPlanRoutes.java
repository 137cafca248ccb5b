package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import stubserver.Router.HttpFail;

/**
 * The exam-prep camp (ExamPlanApi and the interfaces written beside it): the camps (camp_plans,
 * with their lectures and live sessions), who is in which camp (camp_user_plans: only these
 * records give a camp, none is bought here), the day's tasks (words, the camp's specialized
 * training, one course video a day from camp_courses), what the user has done of them
 * (camp_learnings, camp_course_users, camp_trainings), the check-ins (camp_checkins: only once
 * every task of the day is done), the notices, the CET papers and their video courses.
 */
class ExamPlanRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v3("GET", "/preparation/camp/enter_user_info/", req -> {
            JsonObject user = req.user();
            JsonObject up = userPlan(s, user);
            JsonObject o = new JsonObject();
            o.addProperty("is_prepare_user", up == null ? 0 : 1);
            if (up != null) {
                JsonObject plan = plan(s, str(up, "plan_id"));
                JsonArray tasks = tasks(s, user, plan, day(user, null));
                int done = 0;
                for (JsonElement t : tasks) {
                    done += t.getAsJsonObject().get("done").getAsBoolean() ? 1 : 0;
                }
                o.add("plan_id", plan.get("id"));
                o.add("plan_title", plan.get("title"));
                o.addProperty("total_task_num", tasks.size());
                o.addProperty("finished_task_num", done);
                o.addProperty("remaining_days", remainDays(plan, user));
                o.addProperty("upgrade_url", "https://www.vocab-app.example/testprepare/mobile/guide-by-version?planId="
                        + str(plan, "id") + "&version=1");
            }
            return o;
        });
        r.v3("GET", "/preparation/camp/user_plans/{plan_id}/", req -> {
            JsonObject user = req.user();
            JsonObject up = joined(s, user, req.param("plan_id"));
            JsonObject plan = plan(s, str(up, "plan_id"));
            long checkins = 0;
            for (JsonObject c : s.findAll("camp_checkins", "user_id", id(user))) {
                checkins += str(c, "plan_id").equals(str(plan, "id")) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.add("plan_id", plan.get("id"));
            o.add("status", up.get("status"));
            o.addProperty("remain_days", remainDays(plan, user));
            o.add("title", plan.get("title"));
            o.add("level", plan.get("level"));
            o.add("image_urls", plan.get("image_urls"));
            o.add("target_score", up.get("target_score"));
            o.add("has_insurance", up.get("has_insurance"));
            o.add("total_days", plan.get("total_days"));
            o.addProperty("finished_days", checkins);
            o.add("created_date", up.get("start_date"));
            JsonObject score = new JsonObject();
            score.addProperty("show", 1);
            score.addProperty("status", 0);
            o.add("appointment_cetscore", score);
            JsonObject track = new JsonObject();
            track.addProperty("code", "tp_camp");
            track.add("object_id", plan.get("id"));
            track.addProperty("share_url", "https://web.learning.example/tp-camp/process/plans/" + str(plan, "id") + "/study-card");
            o.add("track_object", track);
            JsonObject share = new JsonObject();
            share.addProperty("show", 1);
            share.addProperty("share_url", "https://web.learning.example/tp-camp/plans/" + str(plan, "id") + "/share");
            o.add("homepage_share_object", share);
            JsonObject debris = new JsonObject();
            debris.addProperty("show", 0);
            debris.addProperty("content", "");
            o.add("debris", debris);
            return o;
        });
        r.v3("GET", "/preparation/camp/plans/{plan_id}/userdailytasks/", req -> {
            JsonObject user = req.user();
            JsonObject plan = plan(s, str(joined(s, user, req.param("plan_id")), "plan_id"));
            String day = day(user, req.param("date"));
            JsonObject o = new JsonObject();
            o.addProperty("words", wordsDone(s, user, plan, day) ? 1 : 0);
            JsonObject training = new JsonObject();
            int num = plan.get("training_num").getAsInt();
            int finished = Math.min(num, trainingsDone(s, user, day));
            training.addProperty("num", num);
            training.addProperty("finished_num", finished);
            training.addProperty("status", finished >= num ? 1 : 0);
            o.add("specialized_trainings", training);
            JsonArray courses = new JsonArray();
            JsonObject course = dayCourse(s, user, plan, day);
            if (course != null) {
                JsonObject t = new JsonObject();
                t.add("id", course.get("id"));
                t.addProperty("unlock_date", day);
                t.addProperty("status", courseStatus(s, user, str(course, "id")));
                t.add("label", course.get("label"));
                t.add("title", course.get("title"));
                t.add("icon_urls", course.get("icon_urls"));
                courses.add(t);
            }
            o.add("course_tasks", courses);
            return o;
        });
        r.v3("PUT", "/preparation/camp/plans/{plan_id}/userlearnings/words/", req -> {
            JsonObject user = req.user();
            JsonObject plan = plan(s, str(joined(s, user, req.param("plan_id")), "plan_id"));
            String day = day(user, null);
            JsonObject row = null;
            for (JsonObject l : s.findAll("camp_learnings", "user_id", id(user))) {
                if (str(l, "plan_id").equals(str(plan, "id")) && str(l, "date").equals(day)) {
                    row = l;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", id(user));
                row.add("plan_id", plan.get("id"));
                row.addProperty("date", day);
                s.insert("camp_learnings", row);
            }
            row.addProperty("words_finished", Boolean.parseBoolean(req.require("words_finished")));
            return new JsonObject();
        });
        r.v3("GET", "/preparation/camp/plans/{plan_id}/checkin/", req -> {
            JsonObject user = req.user();
            JsonObject plan = plan(s, str(joined(s, user, req.param("plan_id")), "plan_id"));
            String day = day(user, null);
            return status(checkin(s, user, plan, day) != null ? 2 : allDone(s, user, plan, day) ? 1 : 0);
        });
        r.v3("POST", "/preparation/camp/plans/{plan_id}/checkin/", req -> {
            JsonObject user = req.user();
            JsonObject plan = plan(s, str(joined(s, user, req.param("plan_id")), "plan_id"));
            String day = day(user, null);
            if (checkin(s, user, plan, day) == null) {
                if (!allDone(s, user, plan, day)) {
                    return status(0);
                }
                JsonObject c = new JsonObject();
                c.addProperty("user_id", id(user));
                c.add("plan_id", plan.get("id"));
                c.addProperty("date", day);
                c.addProperty("avatar", str(user, "avatar_url"));
                s.insert("camp_checkins", c);
            }
            return status(2);
        });
        r.v1("GET", "/api/v1/preparation/camp/plans/{plan_id}/checkin_users/", req -> {
            JsonObject plan = plan(s, req.param("plan_id"));
            JsonArray users = new JsonArray();
            String today = LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).toString();
            for (JsonObject c : s.findAll("camp_checkins", "plan_id", str(plan, "id"))) {
                if (str(c, "date").equals(today)) {
                    JsonObject u = new JsonObject();
                    u.add("avatar", c.get("avatar"));
                    u.addProperty("user_id", String.valueOf(c.get("user_id").getAsLong()));
                    users.add(u);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("checked_amount", users.size());
            o.add("objects", users);
            return o;
        });
        r.v3("GET", "/preparation/multimedia_course/courses/{id}/", req -> {
            JsonObject user = req.user();
            JsonObject course = find(s, "camp_courses", req.param("id"));
            joined(s, user, str(course, "plan_id"));
            JsonObject o = course.deepCopy();
            JsonObject progress = courseUser(s, user, str(course, "id"));
            JsonObject uc = new JsonObject();
            uc.addProperty("status", progress == null ? 0 : progress.get("status").getAsInt());
            uc.addProperty("process", progress == null ? 0 : progress.get("process").getAsLong());
            o.add("user_course", uc);
            o.addProperty("status", uc.get("status").getAsInt());
            return o;
        });
        r.v3("PUT", "/preparation/multimedia_course/courses/{id}/user_course/", req -> {
            JsonObject user = req.user();
            JsonObject course = find(s, "camp_courses", req.param("id"));
            joined(s, user, str(course, "plan_id"));
            JsonObject row = courseUser(s, user, str(course, "id"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", id(user));
                row.add("course_id", course.get("id"));
                row.addProperty("status", 0);
                row.addProperty("elapsed_second", 0);
                s.insert("camp_course_users", row);
            }
            row.addProperty("process", Long.parseLong(req.require("process")));
            row.addProperty("elapsed_second", row.get("elapsed_second").getAsLong() + Long.parseLong(req.require("elapsed_second")));
            // A finished course stays finished.
            row.addProperty("status", Math.max(row.get("status").getAsInt(), Integer.parseInt(req.require("status"))));
            return new JsonObject();
        });
        r.v3("GET", "/preparation/camp/plans/{plan_id}/lecture_sheet/", req -> {
            JsonObject plan = plan(s, str(joined(s, req.user(), req.param("plan_id")), "plan_id"));
            JsonObject o = new JsonObject();
            o.add("objects", plan.get("lectures"));
            return o;
        });
        r.v3("GET", "/preparation/camp/lives/", req -> {
            JsonObject up = userPlan(s, req.user());
            JsonObject o = new JsonObject();
            o.add("objects", up == null ? new JsonArray() : plan(s, str(up, "plan_id")).get("lives"));
            return o;
        });
        r.v3("GET", "/preparation/notice/notices/new/", req -> {
            req.user();
            JsonObject o = new JsonObject();
            JsonObject newest = null;
            for (JsonObject n : s.table("camp_notices")) {
                if (newest == null || str(n, "published_at").compareTo(str(newest, "published_at")) > 0) {
                    newest = n;
                }
            }
            o.addProperty("show", newest == null ? 0 : 1);
            o.add("notice", newest);
            return o;
        });
        r.v3("POST", "/preparation/camp/mobile/log", req -> {
            JsonObject log = req.json.deepCopy();
            log.addProperty("user_id", id(req.user()));
            s.table("camp_trace_logs").add(log);
            return new JsonObject();
        });
        r.v3("GET", "/preparation/cet_authentic_papers/paper_sets/", req -> {
            JsonObject plan = plan(s, str(joined(s, req.user(), req.require("plan_id")), "plan_id"));
            JsonObject set = s.find("camp_papers", "level", plan.get("level").getAsInt());
            if (set == null) {
                throw new HttpFail(404, "没有这一级的真题");
            }
            JsonObject o = new JsonObject();
            for (String key : new String[]{"id", "level", "title", "guide_video"}) {
                o.add(key, set.get(key));
            }
            o.addProperty("paper_amount", set.getAsJsonArray("papers").size());
            return o;
        });
        r.v3("GET", "/preparation/cet_authentic_papers/papers/", req -> {
            req.user();
            JsonArray papers = new JsonArray();
            for (JsonElement p : find(s, "camp_papers", req.require("paper_set_id")).getAsJsonArray("papers")) {
                papers.add(brief(p.getAsJsonObject()));
            }
            JsonObject o = new JsonObject();
            o.add("objects", papers);
            return o;
        });
        r.v3("GET", "/preparation/cet_authentic_papers/papers/{id}/", req -> {
            req.user();
            JsonArray sections = new JsonArray();
            for (JsonElement sec : paper(s, req.param("id")).getAsJsonArray("sections")) {
                sections.add(brief(sec.getAsJsonObject()));
            }
            JsonObject o = new JsonObject();
            o.add("objects", sections);
            return o;
        });
        r.v3("GET", "/preparation/cet_authentic_papers/listening_sections/{id}/", req -> {
            req.user();
            for (JsonObject set : s.table("camp_papers")) {
                for (JsonElement p : set.getAsJsonArray("papers")) {
                    for (JsonElement sec : p.getAsJsonObject().getAsJsonArray("sections")) {
                        if (str(sec.getAsJsonObject(), "id").equals(req.param("id"))) {
                            JsonObject o = new JsonObject();
                            for (String key : new String[]{"id", "audio_urls", "listening_text_ids"}) {
                                o.add(key, sec.getAsJsonObject().get(key));
                            }
                            return o;
                        }
                    }
                }
            }
            throw new HttpFail(404, "没有这个听力部分");
        });
        r.v3("GET", "/preparation/cet_authentic_papers/video_courses/", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject v : s.findAll("camp_video_courses", "level", req.require("level"))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"id", "title", "cover_image_urls"}) {
                    o.add(key, v.get(key));
                }
                out.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("objects", out);
            return o;
        });
        r.v3("GET", "/preparation/cet_authentic_papers/video_courses/{id}/", req -> {
            req.user();
            return find(s, "camp_video_courses", req.param("id"));
        });
    }

    /** The user's camp (the first active one), or null. */
    private static JsonObject userPlan(State s, JsonObject user) {
        for (JsonObject up : s.findAll("camp_user_plans", "user_id", id(user))) {
            if (up.get("status").getAsInt() == 1) {
                return up;
            }
        }
        return null;
    }

    /** The user's record in the camp: 404 when the server gives the user no such camp. */
    private static JsonObject joined(State s, JsonObject user, String planId) {
        for (JsonObject up : s.findAll("camp_user_plans", "user_id", id(user))) {
            if (str(up, "plan_id").equals(planId)) {
                return up;
            }
        }
        throw new HttpFail(404, "你还没有加入这个训练营");
    }

    private static JsonObject plan(State s, String planId) {
        return find(s, "camp_plans", planId);
    }

    private static JsonObject find(State s, String table, String id) {
        JsonObject row = s.find(table, "id", id);
        if (row == null) {
            throw new HttpFail(404, "Not found");
        }
        return row;
    }

    private static JsonObject paper(State s, String paperId) {
        for (JsonObject set : s.table("camp_papers")) {
            for (JsonElement p : set.getAsJsonArray("papers")) {
                if (str(p.getAsJsonObject(), "id").equals(paperId)) {
                    return p.getAsJsonObject();
                }
            }
        }
        throw new HttpFail(404, "没有这套真题");
    }

    private static JsonObject brief(JsonObject o) {
        JsonObject b = new JsonObject();
        b.add("id", o.get("id"));
        b.add("title", o.get("title"));
        return b;
    }

    /** The day asked for, else the user's today in the user's time zone. */
    private static String day(JsonObject user, String date) {
        return date != null && !date.isEmpty() ? date : LearningRoutes.day(user).toString();
    }

    private static long remainDays(JsonObject plan, JsonObject user) {
        return Math.max(0, ChronoUnit.DAYS.between(LearningRoutes.day(user), LocalDate.parse(str(plan, "exam_date"))));
    }

    /** The camp's course video of the day: the camp's courses in turn, one a day from the user's start. */
    private static JsonObject dayCourse(State s, JsonObject user, JsonObject plan, String day) {
        JsonObject up = joined(s, user, str(plan, "id"));
        java.util.List<JsonObject> courses = s.findAll("camp_courses", "plan_id", str(plan, "id"));
        if (courses.isEmpty()) {
            return null;
        }
        long index = Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(str(up, "start_date")), LocalDate.parse(day)));
        return courses.get((int) (index % courses.size()));
    }

    private static JsonObject courseUser(State s, JsonObject user, String courseId) {
        for (JsonObject row : s.findAll("camp_course_users", "user_id", id(user))) {
            if (str(row, "course_id").equals(courseId)) {
                return row;
            }
        }
        return null;
    }

    private static int courseStatus(State s, JsonObject user, String courseId) {
        JsonObject row = courseUser(s, user, courseId);
        return row == null ? 0 : row.get("status").getAsInt();
    }

    private static boolean wordsDone(State s, JsonObject user, JsonObject plan, String day) {
        for (JsonObject l : s.findAll("camp_learnings", "user_id", id(user))) {
            if (str(l, "plan_id").equals(str(plan, "id")) && str(l, "date").equals(day)) {
                return l.get("words_finished").getAsBoolean();
            }
        }
        return false;
    }

    /** A specialized training's section finished by its last answer: one training done on the user's day. */
    static void trained(State s, JsonObject user, String sectionId) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", id(user));
        row.addProperty("section_id", sectionId);
        row.addProperty("date", day(user, null));
        s.insert("camp_trainings", row);
    }

    private static int trainingsDone(State s, JsonObject user, String day) {
        int done = 0;
        for (JsonObject t : s.findAll("camp_trainings", "user_id", id(user))) {
            done += str(t, "date").equals(day) ? 1 : 0;
        }
        return done;
    }

    /** The day's tasks with whether each is done: words, the training when the camp has one, the course. */
    private static JsonArray tasks(State s, JsonObject user, JsonObject plan, String day) {
        JsonArray tasks = new JsonArray();
        tasks.add(task("words", wordsDone(s, user, plan, day)));
        int num = plan.get("training_num").getAsInt();
        if (num > 0) {
            tasks.add(task("training", trainingsDone(s, user, day) >= num));
        }
        JsonObject course = dayCourse(s, user, plan, day);
        if (course != null) {
            tasks.add(task("course", courseStatus(s, user, str(course, "id")) == 1));
        }
        return tasks;
    }

    private static JsonObject task(String name, boolean done) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("done", done);
        return t;
    }

    private static boolean allDone(State s, JsonObject user, JsonObject plan, String day) {
        for (JsonElement t : tasks(s, user, plan, day)) {
            if (!t.getAsJsonObject().get("done").getAsBoolean()) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject checkin(State s, JsonObject user, JsonObject plan, String day) {
        for (JsonObject c : s.findAll("camp_checkins", "user_id", id(user))) {
            if (str(c, "plan_id").equals(str(plan, "id")) && str(c, "date").equals(day)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static long id(JsonObject row) {
        return row.get("id").getAsLong();
    }

    private static String str(JsonObject row, String key) {
        return row.get(key).getAsString();
    }
}
