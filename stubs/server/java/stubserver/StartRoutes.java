package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import stubserver.Router.Fail;
import stubserver.Router.HttpFail;
import stubserver.Router.Raw;
import stubserver.Router.Req;

/**
 * What the splash, InitActivity and the words home's first tab ask for: the daily quote (QuoteApi,
 * its picture), the check-in date (CheckinApi), the learning settings (SettingsApi) and the daily
 * feature report (MobileAppApi), the offline audio packages (MiscApi), the words statistics
 * (BdcStatsApi).
 */
class StartRoutes {

    static void register(Router r) {
        State s = r.state;
        r.v3("GET", "/weapps/dailyquote/quote/", req -> quote(s, req, date(req.param("date"))));
        r.v3("GET", "/weapps/dailyquote/quote/batch/", req -> {
            JsonArray data = new JsonArray();
            for (int day = -1; day <= 2; day++) {
                data.add(quote(s, req, LocalDate.now().plusDays(day)));
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });
        r.v1("GET", "/api/v1/quote/", req -> quote(s, req, LocalDate.now()));
        r.v3("GET", "/weapps/dailyquote/image/{date}.png", req -> picture(quote(s, req, date(req.param("date")))));
        // MobileAppApi.notifyFeature (HookIntentService's daily task): the user's report of the day.
        r.v1("POST", "/api/v1/mobile/app/feature/", req -> {
            JsonObject u = req.user();
            JsonObject notice = new JsonObject();
            notice.add("user_id", u.get("id"));
            notice.addProperty("date", LocalDate.now().toString());
            s.insert("feature_notices", notice);
            JsonObject o = new JsonObject();
            o.addProperty("notices", s.findAll("feature_notices", "user_id", u.get("id").getAsString()).size());
            return o;
        });
        // MiscApi.fetchOfflineAudioPackageInfo: the offline audio packages, one a level (1 to 5), each
        // holding the pronunciations of a fifth of the word table, and the packages themselves.
        r.v1("GET", "/api/v1/bdc/audioaddresses/", req -> {
            String type = req.param("audio_type") == null ? "us" : req.param("audio_type");
            JsonArray packages = new JsonArray();
            for (int level = 1; level <= AUDIO_LEVELS; level++) {
                JsonObject p = new JsonObject();
                p.addProperty("file_name", "audio_" + type + "_" + level + ".zip");
                JsonArray urls = new JsonArray();
                urls.add("https://rest.vocabapp.example/api/v1/bdc/audioaddresses/" + type + "/" + level + ".zip");
                p.add("file_urls", urls);
                packages.add(p);
            }
            return packages;
        });
        r.v3("GET", "/api/v1/bdc/audioaddresses/{type}/{level}.zip", req -> audioPackage(s, Integer.parseInt(req.param("level"))));
        // BdcStatsApi: the words statistics screen of the session's user. The counts sort the active
        // book's words: mastered (learned), new (no learning yet, or one never gone through) and
        // being learned (the rest), so they add up to the total. The series run over the last 7
        // days, and as the server keeps no history of a day gone by, the days before today hold
        // what it knows of them: nothing.
        r.v1("GET", "/api/v1/bdc/stats/{user_id}/", req -> {
            JsonObject user = req.user();
            if (req.param("user_id").equals("today")) { // BdcReviewApi's today, which this pattern would otherwise take
                return LearningRoutes.stats(s, user);
            }
            if (!req.param("user_id").equals(user.get("id").getAsString())) {
                throw new Fail(403, "无权查看");
            }
            JsonObject today = LearningRoutes.stats(s, user);
            long userId = user.get("id").getAsLong();
            JsonObject book = LearningRoutes.activeBook(s, userId);
            int fresh = 0;
            int mastered = 0;
            int familiar = 0;
            for (JsonElement word : book == null ? new JsonArray() : book.getAsJsonArray("word_ids")) {
                if (LearningRoutes.userBook(s, userId).getAsJsonArray("learned_ids").contains(word)) {
                    mastered++;
                } else if (LearningRoutes.fresh(s, userId, word)) {
                    fresh++;
                } else {
                    familiar++;
                }
            }
            JsonObject o = new JsonObject();
            LocalDate now = LocalDate.now(ZoneId.of(user.has("timezone") ? user.get("timezone").getAsString() : "Asia/Shanghai"));
            o.addProperty("min_date", now.minusDays(6).toString());
            o.addProperty("max_date", now.toString());
            o.addProperty("num_total", mastered + fresh + familiar);
            o.addProperty("num_master", mastered);
            o.addProperty("num_fresh", fresh);
            o.addProperty("num_familiar", familiar);
            o.add("progress", series(now, mastered + fresh + familiar));
            o.add("num_today", series(now, today.get("num_today").getAsInt()));
            o.add("num_revieweds", series(now, today.get("num_reviewed").getAsInt()));
            o.add("num_mastered", series(now, mastered));
            o.add("num_new", series(now, today.get("num_new").getAsInt()));
            return o;
        });
        r.v1("GET", "/api/v1/checkin/date/", req -> {
            JsonObject u = req.user();
            ZoneId zone = ZoneId.of(u.has("timezone") ? u.get("timezone").getAsString() : "Asia/Shanghai");
            ZonedDateTime now = ZonedDateTime.now(zone);
            JsonObject o = new JsonObject();
            o.addProperty("session_date", now.toLocalDate().toString());
            o.addProperty("timezone", zone.getId());
            o.addProperty("local_time", now.toLocalDateTime().withNano(0).toString());
            o.add("channels", u.has("checkin_channels") ? u.get("checkin_channels") : new JsonArray());
            return o;
        });
        r.v1("GET", "/api/v1/bdc/setting/{user_id}/", req -> {
            if (!req.param("user_id").equals(req.user().get("id").getAsString())) {
                throw new Fail(403, "无权查看");
            }
            return setting(s, req.user());
        });
        r.v1("PUT", "/api/v1/bdc/setting/", req -> {
            JsonObject setting = setting(s, req.user());
            for (Map.Entry<String, String> p : req.params.entrySet()) {
                if (p.getKey().equals("target_level") && LEVELS.containsKey(p.getValue())) { // the settings row shows the mode's name
                    setting.addProperty("target_level_display", LEVELS.get(p.getValue()));
                }
                if (p.getKey().equals("auto_play_mode") && PLAY_MODES.containsKey(p.getValue())) {
                    // The pronunciation screen sends the mode's number; the setting holds its name.
                    setting.addProperty("auto_play_mode", PLAY_MODES.get(p.getValue()));
                } else if (setting.has(p.getKey()) && !p.getKey().endsWith("id")) {
                    JsonElement old = setting.get(p.getKey());
                    boolean flag = old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean();
                    setting.add(p.getKey(), flag ? State.GSON.toJsonTree(Boolean.parseBoolean(p.getValue()))
                            : State.GSON.toJsonTree(p.getValue()));
                }
            }
            return setting;
        });
    }

    private static final Map<String, String> LEVELS = Map.of("1", "再认", "2", "拼写");

    private static final Map<String, String> PLAY_MODES = new java.util.HashMap<>();

    static {
        PLAY_MODES.put("2", "英音");
        PLAY_MODES.put("3", "美音");
    }

    private static LocalDate date(String date) {
        try {
            return date == null || date.equals("today") ? LocalDate.now() : LocalDate.parse(date);
        } catch (Exception e) {
            throw new HttpFail(400, "bad date: " + date);
        }
    }

    /** The seeded quotes take turns day by day; the quote of a date is the same on every call. */
    private static JsonObject quote(State s, Req req, LocalDate date) {
        List<JsonObject> quotes = s.table("quotes");
        JsonObject q = quotes.get((int) Math.floorMod(date.toEpochDay(), (long) quotes.size()));
        String img = "https://" + (req.host.isEmpty() ? "apiv3.vocabapp.example" : req.host)
                + "/weapps/dailyquote/image/" + date + ".png";
        JsonArray imgs = new JsonArray();
        imgs.add(img);
        JsonObject o = q.deepCopy();
        o.addProperty("assign_date", date.toString());
        o.add("origin_img_urls", imgs);
        o.add("share_img_urls", imgs);
        o.add("poster_img_urls", imgs);
        o.addProperty("share_url", img);
        JsonObject track = new JsonObject(); // what the share dialog asks short links for
        track.add("object_id", q.get("id"));
        track.addProperty("code", "daily_quote");
        track.addProperty("share_url", img);
        o.add("track_object", track);
        o.add("original", q.get("content"));
        o.addProperty("image_url", img);
        return o;
    }

    /** [date, value] pairs of the 7 days up to today, newest first (the chart reverses them): today's value, 0 before it. */
    private static JsonArray series(LocalDate today, int value) {
        JsonArray days = new JsonArray();
        for (int i = 0; i <= 6; i++) {
            JsonArray day = new JsonArray();
            day.add(today.minusDays(i).toString());
            day.add(String.valueOf(i == 0 ? value : 0));
            days.add(day);
        }
        return days;
    }

    private static final int AUDIO_LEVELS = 5;

    /** The package of a level: entries "<level>/<word>.aac", each a short tone of its own pitch. */
    private static Raw audioPackage(State s, int level) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            List<JsonObject> words = s.table("words");
            for (int i = 0; i < words.size(); i++) {
                if (i % AUDIO_LEVELS == level - 1) {
                    String word = words.get(i).get("content").getAsString();
                    zip.putNextEntry(new ZipEntry(level + "/" + word + ".aac"));
                    zip.write(tone(220 + 40 * (word.hashCode() & 15)));
                    zip.closeEntry();
                }
            }
        }
        return new Raw("application/zip", out.toByteArray());
    }

    /** A quarter second of a sine tone as 8 kHz 8-bit mono WAV. */
    private static byte[] tone(int hz) throws Exception {
        byte[] pcm = new byte[2000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (Math.sin(2 * Math.PI * hz * i / 8000.0) * 60);
        }
        AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length), AudioFileFormat.Type.WAVE, wav);
        return wav.toByteArray();
    }

    /** A picture for the quote: its words on a colour of its own. */
    private static Raw picture(JsonObject quote) throws Exception {
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((quote.get("id").getAsInt() * 0.17f) % 1, 0.4f, 0.5f)));
        g.fillRect(0, 0, 360, 640);
        g.setColor(Color.WHITE);
        String[] words = quote.get("content").getAsString().split(" ");
        StringBuilder line = new StringBuilder();
        int y = 200;
        for (String w : words) {
            if (line.length() + w.length() > 30) {
                g.drawString(line.toString(), 24, y += 22);
                line.setLength(0);
            }
            line.append(w).append(' ');
        }
        g.drawString(line.toString(), 24, y + 22);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }

    /** The user's learning settings, first copied from the defaults row (user_id 0). */
    static JsonObject setting(State s, JsonObject user) {
        long id = user.get("id").getAsLong();
        JsonObject row = s.find("bdc_settings", "user_id", id);
        if (row == null) {
            row = s.find("bdc_settings", "user_id", 0).deepCopy();
            row.addProperty("user_id", id);
            s.insert("bdc_settings", row);
        }
        return row;
    }
}
