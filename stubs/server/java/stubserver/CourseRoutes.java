/*
 * Answers course requests from the shared State. The special-course GET copies each section and
 * gives it status 2 when user_course_sections holds a row for that user and section, or 1
 * otherwise; it counts the 2s for num_finished_section and finished. The section PUT inserts that
 * row at most once. The academy learning routes come from a loop over special_courses when
 * register runs, so only sections seeded by then get one, and each points its video_urls at the
 * generated file route.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Router.Fail;
import stubserver.Router.Req;

/**
 * The course part (CourseApi): special courses with their sections (special_courses) and the
 * sections each user has learnt (user_course_sections: one row a user and section), and the
 * sections' video files (media/courses/<section id>.mp4: 64 KB of bytes of the section's own
 * pattern) that the course downloads fetch. A section is an academy video: the course video screen
 * and the downloads fetch it through the academy API (VideoSdkService.fetchAcademy), so each seeded
 * section's id is answered here at that API's path, registered before VideoRoutes' attends.
 */
class CourseRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v3("GET", "/media/courses/{name}", req -> {
            String name = req.param("name");
            if (!name.endsWith(".mp4")) {
                throw new Fail(404, "没有这个视频");
            }
            byte[] video = new byte[64 * 1024];
            int seed = name.hashCode();
            for (int i = 0; i < video.length; i++) {
                video[i] = (byte) (seed + i * 31);
            }
            return new Router.Raw("video/mp4", video);
        });
        r.v1("GET", "/api/v1/testprepare/special_course/{id}/", req -> {
            JsonObject course = s.find("special_courses", "id", req.pathParams.get("id"));
            if (course == null) {
                throw new Fail(404, "没有这个课程");
            }
            long userId = req.user().get("id").getAsLong();
            JsonArray sections = new JsonArray();
            int learnt = 0;
            for (JsonElement e : course.getAsJsonArray("sections")) {
                JsonObject section = e.getAsJsonObject().deepCopy();
                boolean done = learnt(s, userId, section.get("id").getAsString());
                learnt += done ? 1 : 0;
                section.addProperty("status", done ? 2 : 1);
                sections.add(section);
            }
            JsonObject out = new JsonObject();
            out.addProperty("user_id", String.valueOf(userId));
            out.addProperty("course_id", course.get("id").getAsString());
            out.addProperty("title", course.get("title").getAsString());
            out.addProperty("date_due", course.get("date_due").getAsString());
            out.addProperty("total_section", sections.size());
            out.addProperty("num_finished_section", learnt);
            out.addProperty("finished", learnt == sections.size());
            out.add("sections", sections);
            return out;
        });
        r.v1("PUT", "/api/v1/testprepare/special_course/section/{id}/", req -> {
            long userId = req.user().get("id").getAsLong();
            String sectionId = req.pathParams.get("id");
            if (!learnt(s, userId, sectionId)) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", userId);
                row.addProperty("section_id", sectionId);
                s.insert("user_course_sections", row);
            }
            return new JsonObject();
        });
        for (JsonObject course : s.table("special_courses")) {
            for (JsonElement e : course.getAsJsonArray("sections")) {
                JsonObject section = e.getAsJsonObject();
                String id = section.get("id").getAsString();
                r.v1("GET", "/api/v1/academy/attends/" + id + "/learning/", req -> {
                    req.user();
                    JsonObject academy = new JsonObject();
                    academy.addProperty("title", section.get("title").getAsString());
                    academy.addProperty("intro", section.get("intro").getAsString());
                    academy.add("cover_urls", new JsonArray());
                    JsonArray videos = new JsonArray();
                    videos.add("https://www.vocabapp.example/media/courses/" + id + ".mp4");
                    academy.add("video_urls", videos);
                    academy.add("homework_urls", new JsonArray());
                    academy.addProperty("position_seconds", 0);
                    academy.addProperty("duration_seconds", 0);
                    return academy;
                });
            }
        }
    }

    private static boolean learnt(State s, long userId, String sectionId) {
        for (JsonObject row : s.findAll("user_course_sections", "user_id", userId)) {
            if (row.get("section_id").getAsString().equals(sectionId)) {
                return true;
            }
        }
        return false;
    }
}
