package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.Fail;
import stubserver.Router.HttpFail;
import stubserver.Router.Raw;
import stubserver.Router.Req;

/**
 * Words learning: the daily review (BdcReviewApi, V3LearnRecordApi, the batch vocabulary and example look-ups,
 * WordsFeedbackApi, the word-list and audio downloads). Each user's learning state is one row of
 * "learnings" (the table WebRoutes reads) per word (object_id) taken into learning: status 0 to
 * learn, 1 known, 2 relearn, 3 failed; retention, seconds spent, the day it is next due, passed
 * ("too easy"). The day's session ("learning_days", one row a user) is fixed on the first request
 * of the user's day that finds words: the words due again, then new words of the active book up to
 * the user's quota.
 * Uploaded reviews change the rows; a known word counts as learnt in the book
 * (user_wordbooks.learned_ids) and comes back after an interval that grows with its retention.
 */
class LearningRoutes {

    /** Days until a known word is due again, by its retention (capped at the last entry). */
    private static final int[] INTERVALS = {1, 1, 2, 4, 7, 15};

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/bdc/review/sync/", req -> {
            JsonObject user = req.user();
            List<JsonObject> day = today(s, user);
            if (req.param("ids") != null) {
                JsonArray out = new JsonArray();
                for (JsonObject l : learnings(s, user, req.param("ids"))) {
                    out.add(review(s, l));
                }
                return out;
            }
            Map<String, JsonArray> byStatus = new LinkedHashMap<>();
            for (JsonObject l : day) {
                byStatus.computeIfAbsent(l.get("status").getAsString(), k -> new JsonArray()).add(l.get("id"));
            }
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonArray> e : byStatus.entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
            return out;
        });
        r.v1("PUT", "/api/v1/bdc/review/sync/", req -> {
            JsonObject user = req.user();
            String[] ids = req.require("ids").split(",");
            String[] statuses = req.require("review_statuses").split(",");
            String[] retentions = req.require("retentions").split(",");
            // seconds is the time spent on all of them together; each row gets its share.
            long seconds = Long.parseLong(req.require("seconds").trim());
            if (statuses.length != ids.length || retentions.length != ids.length) {
                throw new Fail(1, "参数个数不一致");
            }
            LocalDate day = day(user);
            for (int i = 0; i < ids.length; i++) {
                JsonObject l = learning(s, user, ids[i]);
                int status = Integer.parseInt(statuses[i].trim());
                int retention = Integer.parseInt(retentions[i].trim());
                l.addProperty("status", status);
                l.addProperty("retention", retention);
                l.addProperty("seconds", l.get("seconds").getAsLong() + seconds / ids.length
                        + (i == 0 ? seconds % ids.length : 0));
                if (status == 1) {
                    l.addProperty("next_date", day.plusDays(INTERVALS[Math.min(retention, INTERVALS.length - 1)]).toString());
                    learnt(s, user, l);
                } else {
                    l.addProperty("next_date", day.toString());
                }
            }
            return new JsonObject();
        });
        r.v1("PUT", "/api/v1/bdc/learning/", req -> {
            JsonObject user = req.user();
            for (JsonObject l : learnings(s, user, req.require("ids"))) {
                pass(s, user, l);
            }
            return new JsonObject();
        });
        r.v1("GET", "/api/v1/bdc/stats/today/", req -> stats(s, req.user()));
        r.v1("GET", "/api/v1/bdc/init/", req -> {
            JsonObject user = req.user();
            today(s, user);
            JsonObject o = new JsonObject();
            o.addProperty("init_status", activeBook(s, user.get("id").getAsLong()) == null ? 0 : 1);
            return o;
        });
        r.v1("GET", "/api/v1/bdc/review/more/", req -> {
            JsonObject user = req.user();
            today(s, user);
            JsonObject day = s.find("learning_days", "user_id", user.get("id").getAsLong());
            JsonObject o = new JsonObject();
            o.addProperty("num_added", addNewWords(s, user.get("id").getAsLong(),
                    day.get("date").getAsString(), day.getAsJsonArray("ids")));
            return o;
        });
        r.v1("GET", "/api/v1/bdc/vocabulary/", req -> {
            JsonArray out = new JsonArray();
            if (req.param("words") != null) {
                // BdcApi (the elevator's word summary) asks by the words themselves.
                for (String content : req.require("words").split(",")) {
                    JsonObject w = s.find("words", "content", content.trim());
                    if (w != null) {
                        out.add(vocabulary(w));
                    }
                }
                return out;
            }
            for (String id : req.require("ids").split(",")) {
                out.add(vocabulary(word(s, id)));
            }
            return out;
        });
        r.v3("GET", "/bdc/review/sync/vocabularies", req -> {
            JsonObject user = req.user();
            JsonArray out = new JsonArray();
            for (JsonObject l : learnings(s, user, req.require("ids"))) {
                out.add(learnRecord(s, l));
            }
            return out;
        });
        r.v3("GET", "/bdc/batch/vocabulary_senses", req -> {
            JsonArray out = new JsonArray();
            for (String id : req.require("ids").split(",")) {
                out.add(senses(word(s, id)));
            }
            return out;
        });
        r.v3("GET", "/bdc/batch/examples", req -> {
            JsonArray out = new JsonArray();
            for (String id : req.require("ids").split(",")) {
                JsonObject e = s.find("examples", "id", id.trim());
                if (e == null) {
                    throw new HttpFail(404, "no such example: " + id);
                }
                out.add(e);
            }
            return out;
        });
        r.v3("POST", "/abc/feedbacks/vocabulary", req -> {
            JsonObject row = feedback(s, req, "vocabulary", req.require("vocabulary_id"));
            row.add("dictionary_ids", req.json.get("dictionary_ids"));
            JsonArray out = new JsonArray();
            for (JsonObject f : s.findAll("words_feedbacks", "target_id", row.get("target_id").getAsString())) {
                if (f.get("kind").getAsString().equals("vocabulary")) {
                    out.add(feedbackOut(f, "vocabulary_id"));
                }
            }
            return out;
        });
        r.v3("POST", "/abc/feedbacks/example", req -> {
            if (s.find("examples", "id", req.require("example_id")) == null) {
                throw new HttpFail(404, "no such example");
            }
            return feedbackOut(feedback(s, req, "example", req.require("example_id")), "example_id");
        });
        r.v3("GET", "/media/audio/{file}", req -> new Raw("audio/wav", silence(req.param("file"))));
    }

    static LocalDate day(JsonObject user) {
        return LocalDate.now(ZoneId.of(user.has("timezone") ? user.get("timezone").getAsString() : "Asia/Shanghai"));
    }

    /**
     * The learning rows of the user's day, chosen on the day's first request: rows due again (their
     * next day reached, not passed) start over at status 0, then new words of the active book up
     * to the quota get a row of their own.
     */
    static List<JsonObject> today(State s, JsonObject user) {
        long userId = user.get("id").getAsLong();
        String day = day(user).toString();
        JsonObject row = s.find("learning_days", "user_id", userId);
        // a day that found no words (asked for before the user took a book, as the book list's
        // init does) is fixed again once there are some
        if (row == null || !row.get("date").getAsString().equals(day) || row.getAsJsonArray("ids").size() == 0) {
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", userId);
                s.insert("learning_days", row);
            }
            JsonArray ids = new JsonArray();
            for (JsonObject l : s.findAll("learnings", "user_id", userId)) {
                complete(l);
                if (!l.get("passed").getAsBoolean() && l.get("next_date").getAsString().compareTo(day) <= 0) {
                    l.addProperty("status", 0);
                    l.addProperty("is_new", l.get("retention").getAsInt() == 0);
                    ids.add(l.get("id"));
                }
            }
            addNewWords(s, userId, day, ids);
            row.addProperty("date", day);
            row.add("ids", ids);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : row.getAsJsonArray("ids")) {
            out.add(s.find("learnings", "id", id.getAsLong()));
        }
        return out;
    }

    /** Takes up to the user's quota of the active book's words not yet in learning into ids. */
    private static int addNewWords(State s, long userId, String day, JsonArray ids) {
        JsonObject book = activeBook(s, userId);
        int quota = quota(s, userId);
        int added = 0;
        for (JsonElement wordId : book == null ? new JsonArray() : book.getAsJsonArray("word_ids")) {
            if (added == quota) {
                break;
            }
            if (learningOf(s, userId, wordId.getAsLong()) == null) {
                JsonObject l = new JsonObject();
                l.addProperty("user_id", userId);
                l.addProperty("object_id", wordId.getAsLong());
                l.addProperty("retention", 0);
                l.addProperty("next_date", day);
                ids.add(s.insert("learnings", complete(l)).get("id"));
                l.add("learning_id", l.get("id"));
                added++;
            }
        }
        return added;
    }

    static JsonObject stats(State s, JsonObject user) {
        long userId = user.get("id").getAsLong();
        List<JsonObject> day = today(s, user);
        int known = 0, fresh = 0, failed = 0;
        long seconds = 0;
        for (JsonObject l : day) {
            known += l.get("status").getAsInt() == 1 ? 1 : 0;
            failed += l.get("status").getAsInt() == 3 ? 1 : 0;
            fresh += l.get("is_new").getAsBoolean() ? 1 : 0;
            seconds += l.get("seconds").getAsLong();
        }
        JsonObject ub = userBook(s, userId);
        JsonObject book = activeBook(s, userId);
        JsonObject o = new JsonObject();
        o.addProperty("num_checkin_days", s.findAll("checkin_logs", "user_id", userId).size());
        int learnt = 0;
        for (JsonElement word : book == null ? new JsonArray() : book.getAsJsonArray("word_ids")) {
            learnt += fresh(s, userId, word) ? 0 : 1;
        }
        o.addProperty("num_total", learnt); // the book's words learnt, as the home's 已学 shows them
        o.addProperty("num_mastered", ub == null ? 0 : ub.getAsJsonArray("learned_ids").size());
        o.addProperty("num_left", day.size() - known);
        o.addProperty("used_minutes", seconds / 60);
        o.addProperty("num_passed", known); // today's words known, as the app counts them (StudyCacheImpl)
        o.addProperty("num_failed", failed);
        o.addProperty("num_reviewed", known);
        o.addProperty("num_today", day.size());
        o.addProperty("num_new", fresh);
        o.addProperty("num_progressed", known);
        return o;
    }

    private static void learnt(State s, JsonObject user, JsonObject l) {
        JsonObject ub = userBook(s, user.get("id").getAsLong());
        if (ub != null && !ub.getAsJsonArray("learned_ids").contains(l.get("object_id"))) {
            ub.getAsJsonArray("learned_ids").add(l.get("object_id"));
        }
    }

    private static void pass(State s, JsonObject user, JsonObject l) {
        l.addProperty("passed", true);
        l.addProperty("status", 1);
        learnt(s, user, l);
    }

    // A word of the active book not learnt yet (the statistics screen's 未学): not learned, and no
    // learning of it, or one never gone through.
    static boolean fresh(State s, long userId, JsonElement word) {
        JsonObject l = learningOf(s, userId, word.getAsLong());
        return !userBook(s, userId).getAsJsonArray("learned_ids").contains(word)
                && (l == null || l.get("retention").getAsInt() == 0 && l.get("status").getAsInt() == 0);
    }

    static JsonObject userBook(State s, long userId) {
        for (JsonObject ub : s.findAll("user_wordbooks", "user_id", userId)) {
            if (ub.get("is_active").getAsBoolean()) {
                return ub;
            }
        }
        return null;
    }

    static JsonObject activeBook(State s, long userId) {
        JsonObject ub = userBook(s, userId);
        return ub == null ? null : s.find("wordbooks", "id", ub.get("book_id").getAsLong());
    }

    private static int quota(State s, long userId) {
        JsonObject setting = s.find("bdc_settings", "user_id", userId);
        if (setting == null) {
            setting = s.find("bdc_settings", "user_id", 0);
        }
        return setting.get("quota").getAsInt();
    }

    static JsonObject learningOf(State s, long userId, long wordId) {
        for (JsonObject l : s.findAll("learnings", "user_id", userId)) {
            if (l.get("object_id").getAsLong() == wordId) {
                return l;
            }
        }
        return null;
    }

    private static JsonObject learning(State s, JsonObject user, String id) {
        JsonObject l = s.find("learnings", "id", id.trim());
        if (l == null || l.get("user_id").getAsLong() != user.get("id").getAsLong()) {
            // A data error (status 1): the app drops records the server can't take.
            throw new Fail(1, "学习记录不存在");
        }
        return complete(l);
    }

    /**
     * A word taken into learning elsewhere (the word search adds one) has only its word and
     * retention: it is a new word, due at once.
     */
    private static JsonObject complete(JsonObject l) {
        String[][] defaults = {{"status", "0"}, {"seconds", "0"}, {"sense_id", "0"}};
        for (String[] d : defaults) {
            if (!l.has(d[0])) {
                l.addProperty(d[0], Integer.parseInt(d[1]));
            }
        }
        if (!l.has("is_new")) {
            l.addProperty("is_new", true);
        }
        if (!l.has("passed")) {
            l.addProperty("passed", false);
        }
        if (!l.has("next_date")) {
            l.addProperty("next_date", "");
        }
        return l;
    }

    private static List<JsonObject> learnings(State s, JsonObject user, String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(learning(s, user, id));
            }
        }
        return out;
    }

    private static JsonObject word(State s, String id) {
        JsonObject w = s.find("words", "id", id.trim());
        if (w == null) {
            throw new HttpFail(404, "no such vocabulary: " + id);
        }
        return w;
    }

    private static String audioUrl(String name) {
        return "https://apiv3.vocabapp.example/media/audio/" + name + ".wav";
    }

    /** The audio of a word in one accent: its name (the app adds the accent) and its address. */
    private static JsonObject audio(String word, String accent) {
        JsonObject a = new JsonObject();
        a.addProperty("name", word);
        JsonArray urls = new JsonArray();
        urls.add(audioUrl(word + "_" + accent));
        a.add("urls", urls);
        return a;
    }

    /** The word's senses (as the word panel has them) with its audio to download. */
    private static JsonObject senses(JsonObject w) {
        JsonObject o = WordSearchRoutes.senses(w);
        JsonObject audio = o.getAsJsonArray("audios").get(0).getAsJsonObject();
        for (String accent : new String[]{"uk", "us"}) {
            JsonObject a = audio(w.get("content").getAsString(), accent);
            a.add("ipa", w.get("pronunciation"));
            audio.add(accent, a);
        }
        return o;
    }

    /**
     * LearnRecordData: the learning row, its word's id and audio, the word's example ids, the notes
     * on the word (the user's own and the others').
     */
    private static JsonObject learnRecord(State s, JsonObject l) {
        JsonObject w = s.find("words", "id", l.get("object_id").getAsLong());
        JsonObject audios = new JsonObject();
        audios.add("uk", audio(w.get("content").getAsString(), "uk"));
        audios.add("us", audio(w.get("content").getAsString(), "us"));
        JsonArray audioList = new JsonArray();
        audioList.add(audios);
        JsonObject voc = new JsonObject();
        voc.addProperty("id", w.get("id").getAsString());
        voc.add("id_int", w.get("id"));
        voc.add("audios", audioList);
        JsonArray exampleIds = new JsonArray();
        for (JsonObject e : s.findAll("examples", "vocabulary_id", w.get("id").getAsString())) {
            exampleIds.add(e.get("id").getAsString());
        }
        JsonObject examples = new JsonObject();
        examples.add("example_ids", exampleIds);
        examples.add("example_ids_int", exampleIds);
        examples.add("learning_example_ids", new JsonArray());
        examples.add("learning_example_ids_int", new JsonArray());
        JsonArray mine = new JsonArray();
        JsonArray shared = new JsonArray();
        for (JsonObject n : s.findAll("notes", "vocabulary_id", w.get("id").getAsString())) {
            (n.get("user_id").equals(l.get("user_id")) ? mine : shared).add(n.get("id"));
        }
        JsonObject notes = new JsonObject();
        notes.add("shared_note_ids_int", shared);
        notes.add("learning_note_ids_int", mine);
        JsonObject o = new JsonObject();
        o.add("vocabulary", voc);
        o.addProperty("id", l.get("id").getAsString());
        o.add("id_int", l.get("id"));
        o.add("is_new", l.get("is_new"));
        o.add("examples", examples);
        o.add("retention", l.get("retention"));
        o.add("review_status", l.get("status"));
        o.add("notes", notes);
        return o;
    }

    /** Review: the learning row in the form of the v1 review list. */
    private static JsonObject review(State s, JsonObject l) {
        JsonObject w = s.find("words", "id", l.get("object_id").getAsLong());
        JsonObject o = new JsonObject();
        o.add("id", l.get("id"));
        o.add("sense_id", l.get("sense_id"));
        o.add("content_id", w.get("id"));
        o.addProperty("content_string_id", w.get("id").getAsString());
        o.addProperty("audio_name", w.get("content").getAsString());
        o.add("retention", l.get("retention"));
        o.add("review_status", l.get("status"));
        o.add("definition", w.get("definition_cn"));
        o.add("is_new", l.get("is_new"));
        return o;
    }

    /** words.common.model.Vocabulary: the word with its definitions and audio. */
    static JsonObject vocabulary(JsonObject w) {
        String content = w.get("content").getAsString();
        JsonObject addresses = new JsonObject();
        JsonObject pronunciations = new JsonObject();
        for (String accent : new String[]{"uk", "us"}) {
            JsonArray urls = new JsonArray();
            urls.add(audioUrl(content + "_" + accent));
            addresses.add(accent, urls);
            pronunciations.add(accent, w.get("pronunciation"));
        }
        JsonObject definitions = new JsonObject();
        for (String lang : new String[]{"en", "cn"}) {
            String text = w.get("definition_" + lang).getAsString();
            int space = lang.equals("cn") ? text.indexOf(' ') : -1;
            JsonObject d = new JsonObject();
            d.addProperty("pos", space > 0 ? text.substring(0, space) : "");
            d.addProperty("defn", text.substring(space + 1));
            JsonArray list = new JsonArray();
            list.add(d);
            definitions.add(lang, list);
        }
        JsonObject o = new JsonObject();
        o.add("id", w.get("id"));
        o.addProperty("id_str", w.get("id").getAsString());
        o.addProperty("content", content);
        o.addProperty("num_sense", 1);
        o.add("definitions", definitions);
        o.addProperty("audio_name", content);
        o.add("audio_addresses", addresses);
        o.add("pronunciations", pronunciations);
        return o;
    }

    private static JsonObject feedback(State s, Req req, String kind, String targetId) {
        JsonObject row = new JsonObject();
        row.addProperty("kind", kind);
        row.addProperty("target_id", targetId);
        row.addProperty("user_id", req.user().get("id").getAsString());
        row.addProperty("reason", req.require("reason"));
        row.addProperty("comment", req.param("comment") == null ? "" : req.param("comment"));
        row.addProperty("created_at", java.time.Instant.now().toString());
        return s.insert("words_feedbacks", row);
    }

    private static JsonObject feedbackOut(JsonObject f, String targetKey) {
        JsonObject o = new JsonObject();
        o.add(targetKey, f.get("target_id"));
        o.add("created_at", f.get("created_at"));
        o.add("reason", f.get("reason"));
        o.add("comment", f.get("comment"));
        o.add("user_id", f.get("user_id"));
        if (f.has("dictionary_ids")) {
            o.add("dictionary_ids", f.get("dictionary_ids"));
        }
        return o;
    }

    /** A mono 8 kHz WAV of silence, a tenth of a second per letter of the file's name. */
    private static byte[] silence(String file) {
        int samples = 800 * Math.max(1, file.replaceAll("\\..*$", "").length());
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(b.array(), 0, 44);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }
}
