package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Words learning beyond the daily review: the paid example-sentence test (ExampleTestApi), word notes (BdcNoteApi),
 * movie examples (V3ExampleSentenceApi ext examples) and users' scene examples with votes and
 * comments (SceneExampleApi), the roots and affixes applets' content (RootsApi, AffixesApi) and the
 * vocabulary-size test (BdcVocabularyApi vocabtest/wechat). The example test is owned only through a
 * user_examples row of this server; a buy is recorded as an unpaid order and answered as unpaid.
 */
class LearningExtrasRoutes {

    private static final int SENTENCES_PER_GROUP = 5;

    static void register(Router r) {
        State s = r.state;
        registerExampleTest(r, s);
        registerNotes(r, s);
        registerExamples(r, s);
        registerSceneExamples(r, s);
        registerApplets(r, s);
        registerVocabularyTest(r, s);
    }

    // ---- vocabulary-size test: words of rising frequency rank (vocabulary_test_words)

    private static void registerVocabularyTest(Router r, State s) {
        r.v1("GET", "/api/v1/vocabtest/wechat/", req -> {
            List<JsonObject> words = s.table("vocabulary_test_words");
            JsonArray out = new JsonArray();
            for (int i = 0; i < words.size(); i++) {
                JsonObject w = words.get(i);
                JsonObject test = new JsonObject();
                test.add("pk", w.get("id"));
                test.add("rank", w.get("rank"));
                test.add("content", w.get("content"));
                // The word's own definition and three others, in turn from its place in the list.
                JsonArray choices = new JsonArray();
                for (int k = 0; k < Math.min(4, words.size()); k++) {
                    JsonObject other = words.get((i + k * 3) % words.size());
                    JsonObject choice = new JsonObject();
                    choice.add("pk", other.get("id"));
                    choice.add("rank", other.get("rank"));
                    choice.add("definition", other.get("definition_cn"));
                    choices.add(choice);
                }
                test.add("definition_choices", choices);
                out.add(test);
            }
            return out;
        });
        r.v1("POST", "/api/v1/vocabtest/wechat/", req -> {
            // Each word asked stands for the ranks down to the one asked before it; a known word
            // counts them all.
            List<Long> asked = joinedLongs(req.require("words"));
            List<Long> known = joinedLongs(req.param("correct_words"));
            asked.sort(null);
            long points = 0;
            long below = 0;
            for (long rank : asked) {
                if (known.contains(rank)) {
                    points += rank - below;
                }
                below = rank;
            }
            JsonObject result = new JsonObject();
            result.add("user_id", req.user().get("id"));
            result.addProperty("points", points);
            result.addProperty("comment", points < 2000 ? "基础词汇还需积累"
                    : points < 5000 ? "达到高中词汇水平" : points < 8000 ? "达到四六级词汇水平" : "词汇量很丰富");
            s.insert("vocabulary_test_results", result);
            JsonObject urls = new JsonObject();
            for (String channel : new String[]{"wechat", "weibo", "qzone", "solvilix"}) {
                urls.addProperty(channel, "https://www.vocabapp.example/bdc/mobile/vocabtest/results/"
                        + result.get("id").getAsString() + "/?channel=" + channel);
            }
            JsonObject out = new JsonObject();
            out.add("points", result.get("points"));
            out.add("comment", result.get("comment"));
            out.add("share_urls", urls);
            return out;
        });
    }

    private static List<Long> joinedLongs(String joined) {
        List<Long> out = new ArrayList<>();
        if (joined != null) {
            for (String part : joined.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(Long.parseLong(part.trim()));
                }
            }
        }
        return out;
    }

    // ---- roots and affixes, the content of the roots and affixes applets

    private static void registerApplets(Router r, State s) {
        r.v1("GET", "/api/v1/roots/applet/", req -> {
            JsonObject user = req.user();
            boolean owner = appletOwner(s, user, "roots");
            JsonObject out = new JsonObject();
            // ids name the user's learnings, vocabulary_ids the words.
            boolean byLearning = req.param("ids") != null;
            for (String id : (byLearning ? req.param("ids") : req.require("vocabulary_ids")).split(",")) {
                String word = byLearning ? wordOfLearning(s, user, id.trim()) : id.trim();
                JsonObject row = word == null || !owner ? null : s.find("roots", "vocabulary_id", word);
                // A word without content (or a user without the applet) gets an empty entry.
                JsonObject roots = new JsonObject();
                roots.add("roots", row != null ? row.get("roots") : new JsonArray());
                JsonObject entry = new JsonObject();
                entry.add("roots", roots);
                out.add(id.trim(), entry);
            }
            return out;
        });
        r.v1("GET", "/api/v1/affix/applet/", req -> {
            boolean owner = appletOwner(s, req.user(), "affixes");
            JsonObject out = new JsonObject();
            for (String id : req.require("vocabulary_ids").split(",")) {
                JsonObject row = owner ? s.find("affixes", "vocabulary_id", id.trim()) : null;
                if (row == null) {
                    JsonObject none = new JsonObject();
                    none.addProperty("state", 0);
                    JsonObject entry = new JsonObject();
                    entry.add("affixes", none);
                    out.add(id.trim(), entry);
                } else {
                    JsonArray branch = new JsonArray();
                    JsonArray tree = new JsonArray();
                    for (JsonElement e : row.getAsJsonArray("tree")) {
                        JsonObject node = e.getAsJsonObject();
                        JsonObject item = new JsonObject();
                        item.add("id", node.get("id"));
                        item.add("word", node.get("word"));
                        branch.add(item);
                        JsonObject word = new JsonObject();
                        word.add("id", node.get("id"));
                        word.add("word", node.get("word"));
                        word.add("definition", node.get("definition"));
                        word.addProperty("has_learned", false);
                        word.add("pronunciations", new JsonObject());
                        JsonObject suffix = new JsonObject();
                        suffix.add("content", node.get("suffix"));
                        suffix.add("meaning_cn", node.get("suffix_cn"));
                        JsonObject treeNode = new JsonObject();
                        treeNode.add("node_parent", node.get("parent"));
                        treeNode.add("node_word", word);
                        treeNode.add("node_prefix", new JsonObject());
                        treeNode.add("node_suffix", suffix);
                        tree.add(treeNode);
                    }
                    JsonObject affix = new JsonObject();
                    affix.add("word_branch", branch);
                    affix.add("word_tree", tree);
                    JsonObject affixes = new JsonObject();
                    affixes.addProperty("state", 1);
                    affixes.add("affix", affix);
                    JsonObject entry = new JsonObject();
                    entry.add("affixes", affixes);
                    out.add(id.trim(), entry);
                }
            }
            return out;
        });
    }

    /**
     * Whether this server records the applet as the user's (on trial or bought). Others are answered
     * without content, not refused: the phrase screens load these routes for every user.
     */
    private static boolean appletOwner(State s, JsonObject user, String code) {
        for (JsonObject row : s.findAll("user_applets", "user_id", user.get("id"))) {
            int state = row.has("state") ? row.get("state").getAsInt() : 0;
            if (row.get("code_name").getAsString().equals(code) && (state == 1 || state == 2)) {
                return true;
            }
        }
        return false;
    }

    private static String wordOfLearning(State s, JsonObject user, String learningId) {
        JsonObject l = s.find("learnings", "id", learningId);
        return l != null && l.get("user_id").equals(user.get("id")) ? l.get("object_id").getAsString() : null;
    }

    // ---- example-sentence test

    private static void registerExampleTest(Router r, State s) {
        r.v1("GET", "/api/v1/bdc/user_example/", req -> purchaseState(s, req.user()));
        r.v1("GET", "/api/v1/bdc/example_price_policy/", req -> State.array(s.table("example_price_policies")));
        r.v1("POST", "/api/v1/bdc/user_example/", req -> {
            JsonObject policy = s.find("example_price_policies", "id", req.require("pricepolicy_id"));
            if (policy == null) {
                throw new Router.Fail(404, "价格不存在");
            }
            PayRoutes.unpaidOrder(s, req.user(), "example_test", policy.get("coins"), policy);
            throw new Router.Fail(402, "未支付");
        });
        r.v1("GET", "/api/v1/bdc/review/recite", req -> {
            JsonObject user = owner(s, req.user());
            List<String> finished = finishedExamples(s, user);
            JsonArray contents = new JsonArray();
            for (JsonObject sentence : s.table("example_test_sentences")) {
                if (!finished.contains(sentence.get("id").getAsString()) && contents.size() < SENTENCES_PER_GROUP) {
                    JsonObject example = new JsonObject();
                    example.add("id", sentence.get("id"));
                    example.add("annotation", sentence.get("annotation"));
                    example.add("translation", sentence.get("translation"));
                    JsonArray examples = new JsonArray();
                    examples.add(example);
                    JsonObject content = new JsonObject();
                    content.add("word", sentence.get("word"));
                    content.add("examples", examples);
                    contents.add(content);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", s.table("example_test_sentences").size());
            o.addProperty("finished_count", finished.size());
            o.add("contents", contents);
            return o;
        });
        r.v1("PUT", "/api/v1/bdc/review/recite/", req -> {
            JsonObject user = owner(s, req.user());
            List<String> finished = finishedExamples(s, user);
            for (String id : req.require("example_ids").split(",")) {
                if (s.find("example_test_sentences", "id", id.trim()) != null && !finished.contains(id.trim())) {
                    JsonObject row = new JsonObject();
                    row.add("user_id", user.get("id"));
                    row.addProperty("example_id", id.trim());
                    s.insert("example_test_records", row);
                    finished.add(id.trim());
                }
            }
            return new JsonObject();
        });
        r.v1("DELETE", "/api/v1/bdc/review/recite/", req -> {
            JsonObject user = owner(s, req.user());
            s.table("example_test_records").removeAll(s.findAll("example_test_records", "user_id", user.get("id")));
            return new JsonObject();
        });
    }

    /** State 0 never bought, 1 on trial, 2 in use, 3 expired; remain_days counts to the due date. */
    private static JsonObject purchaseState(State s, JsonObject user) {
        JsonObject row = s.find("user_examples", "user_id", user.get("id"));
        JsonObject o = new JsonObject();
        o.addProperty("slug", "example-test");
        int state = 0;
        long remain = 0;
        if (row != null) {
            LocalDate due = LocalDate.parse(row.get("due_date").getAsString());
            remain = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(ZoneId.of("Asia/Shanghai")), due));
            state = remain == 0 ? 3 : (row.has("trial") && row.get("trial").getAsBoolean() ? 1 : 2);
            o.add("due_date", row.get("due_date"));
        }
        o.addProperty("state", state);
        o.addProperty("remain_days", String.valueOf(remain));
        return o;
    }

    private static JsonObject owner(State s, JsonObject user) {
        int state = purchaseState(s, user).get("state").getAsInt();
        if (state != 1 && state != 2) {
            throw new Router.Fail(403, "尚未购买例句测试");
        }
        return user;
    }

    private static List<String> finishedExamples(State s, JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (JsonObject row : s.findAll("example_test_records", "user_id", user.get("id"))) {
            ids.add(row.get("example_id").getAsString());
        }
        return ids;
    }

    // ---- notes

    private static void registerNotes(Router r, State s) {
        r.v1("GET", "/api/v1/bdc/note/", req -> {
            JsonObject user = req.user();
            JsonArray out = new JsonArray();
            if (req.param("ids") != null) {
                for (String id : req.param("ids").split(",")) {
                    JsonObject note = s.find("notes", "id", id.trim());
                    if (note != null) {
                        out.add(note(s, note));
                    }
                }
                return out;
            }
            boolean mine = "1".equals(req.param("mine"));
            for (JsonObject note : s.findAll("notes", "vocabulary_id", req.require("vocabulary_id"))) {
                if (!mine || note.get("user_id").equals(user.get("id"))) {
                    out.add(note(s, note));
                }
            }
            return out;
        });
        r.v1("POST", "/api/v1/bdc/note/", req -> {
            JsonObject user = req.user();
            if (s.find("words", "id", req.require("vocabulary")) == null) {
                throw new Router.Fail(404, "单词不存在");
            }
            JsonObject note = new JsonObject();
            note.addProperty("vocabulary_id", Long.parseLong(req.require("vocabulary")));
            note.add("user_id", user.get("id"));
            note.addProperty("content", req.require("note").trim());
            s.insert("notes", note);
            return note(s, note);
        });
        r.v1("PUT", "/api/v1/bdc/note/{id}", req -> {
            JsonObject note = ownNote(s, req);
            note.addProperty("content", req.require("content").trim());
            return note(s, note);
        });
        r.v1("POST", "/api/v1/bdc/note/collect/", req -> {
            JsonObject user = req.user();
            JsonObject note = s.find("notes", "id", req.require("note_id"));
            if (note == null) {
                throw new Router.Fail(404, "笔记不存在");
            }
            if (collection(s, user, note) == null) {
                JsonObject row = new JsonObject();
                row.add("user_id", user.get("id"));
                row.add("note_id", note.get("id"));
                s.insert("note_collections", row);
            }
            return new JsonObject();
        });
        r.v1("DELETE", "/api/v1/bdc/note/{id}/", req -> {
            JsonObject user = req.user();
            JsonObject note = s.find("notes", "id", req.param("id"));
            if (note == null) {
                throw new Router.Fail(404, "笔记不存在");
            }
            JsonObject collected = collection(s, user, note);
            if (note.get("user_id").equals(user.get("id"))) {
                s.table("notes").remove(note);
            } else if (collected != null) {
                s.table("note_collections").remove(collected);
            } else {
                throw new Router.Fail(403, "不能删除别人的笔记");
            }
            return new JsonObject();
        });
    }

    private static JsonObject ownNote(State s, Router.Req req) {
        JsonObject note = s.find("notes", "id", req.param("id"));
        if (note == null || !note.get("user_id").equals(req.user().get("id"))) {
            throw new Router.Fail(404, "笔记不存在");
        }
        return note;
    }

    private static JsonObject collection(State s, JsonObject user, JsonObject note) {
        for (JsonObject row : s.findAll("note_collections", "user_id", user.get("id"))) {
            if (row.get("note_id").equals(note.get("id"))) {
                return row;
            }
        }
        return null;
    }

    /** Note: its author's id and names. */
    private static JsonObject note(State s, JsonObject note) {
        JsonObject author = s.find("users", "id", note.get("user_id"));
        JsonObject o = new JsonObject();
        o.add("id", note.get("id"));
        o.add("userid", note.get("user_id"));
        o.add("username", author.get("username"));
        o.add("nickname", author.get("nickname"));
        o.add("content", note.get("content"));
        return o;
    }

    // ---- movie examples

    private static void registerExamples(Router r, State s) {
        r.v3("GET", "/abc/ext_examples/vocabularies/{vocabulary_id}/ext_examples", req -> {
            List<JsonObject> all = s.findAll("ext_examples", "vocabulary_id", req.param("vocabulary_id"));
            int page = Integer.parseInt(req.param("page") == null ? "1" : req.param("page"));
            int ipp = Integer.parseInt(req.param("ipp") == null ? "10" : req.param("ipp"));
            JsonArray objects = new JsonArray();
            for (int i = (page - 1) * ipp; i >= 0 && i < all.size() && i < page * ipp; i++) {
                JsonObject e = all.get(i);
                JsonObject source = new JsonObject();
                source.add("name", e.get("source"));
                JsonObject o = new JsonObject();
                o.add("id", e.get("id"));
                o.addProperty("id_int", e.get("id").getAsString());
                o.addProperty("source_type", "EXT");
                o.addProperty("vocabulary_id", e.get("vocabulary_id").getAsString());
                o.add("content_en", e.get("content_en"));
                o.add("content_cn", e.get("content_cn"));
                o.add("source", source);
                objects.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("page", page);
            o.addProperty("ipp", ipp);
            o.addProperty("total", all.size());
            o.add("objects", objects);
            return o;
        });
    }

    // ---- scene examples

    private static void registerSceneExamples(Router r, State s) {
        r.v1("GET", "/api/v2/example/vocabsentences/", req -> {
            JsonObject user = req.user();
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject e : s.findAll("scene_examples", "vocab_id", req.require("vocab_id"))) {
                JsonObject vote = vote(s, user, "example", e.get("id"));
                if (vote == null || vote.get("up").getAsBoolean()) {
                    shown.add(e);
                }
            }
            return page(s, user, shown, req, (st, u, e) -> sceneExample(st, u, e));
        });
        r.v1("POST", "/api/v2/example/vocabsentences/{id}/vote/", req ->
                castVote(s, req, "example", sceneExampleRow(s, req.param("id"))));
        r.v1("DELETE", "/api/v2/example/vocabsentences/{id}/vote/", req ->
                cancelVote(s, req, "example", sceneExampleRow(s, req.param("id"))));
        r.v1("GET", "/api/v2/example/vocabsentences/{id}/comments/", req -> {
            JsonObject user = req.user();
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject c : s.findAll("scene_example_comments", "example_id", sceneExampleRow(s, req.param("id")).get("id"))) {
                if (!c.get("user_id").equals(user.get("id"))) {
                    others.add(c);
                }
            }
            return page(s, user, others, req, (st, u, c) -> comment(st, u, c));
        });
        r.v1("GET", "/api/v2/example/user/vocabsentences/{id}/comment/", req -> {
            JsonObject user = req.user();
            JsonObject mine = myComment(s, user, sceneExampleRow(s, req.param("id")));
            if (mine == null) {
                throw new Router.Fail(404, "还没有评论");
            }
            return comment(s, user, mine);
        });
        r.v1("POST", "/api/v2/example/vocabsentences/{id}/comments/", req -> {
            JsonObject user = req.user();
            JsonObject example = sceneExampleRow(s, req.param("id"));
            if (myComment(s, user, example) != null) {
                throw new Router.Fail(409, "已经评论过了");
            }
            JsonObject c = new JsonObject();
            c.add("example_id", example.get("id"));
            c.add("user_id", user.get("id"));
            c.addProperty("content", req.require("content"));
            c.addProperty("created_at", java.time.LocalDateTime.now().withNano(0).toString());
            s.insert("scene_example_comments", c);
            return comment(s, user, c);
        });
        r.v1("PUT", "/api/v2/example/comments/{id}/", req -> {
            JsonObject c = ownComment(s, req);
            c.addProperty("content", req.require("content"));
            return comment(s, req.user(), c);
        });
        r.v1("DELETE", "/api/v2/example/comments/{id}/", req -> {
            s.table("scene_example_comments").remove(ownComment(s, req));
            return new JsonObject();
        });
        r.v1("POST", "/api/v2/example/comments/{id}/vote/", req ->
                castVote(s, req, "comment", commentRow(s, req.param("id"))));
        r.v1("DELETE", "/api/v2/example/comments/{id}/vote/", req ->
                cancelVote(s, req, "comment", commentRow(s, req.param("id"))));
    }

    interface Shape {
        JsonObject shape(State s, JsonObject user, JsonObject row);
    }

    private static JsonObject page(State s, JsonObject user, List<JsonObject> rows, Router.Req req, Shape shape) {
        int page = Integer.parseInt(req.param("page") == null ? "1" : req.param("page"));
        int ipp = Integer.parseInt(req.param("ipp") == null ? "10" : req.param("ipp"));
        JsonArray objects = new JsonArray();
        for (int i = (page - 1) * ipp; i >= 0 && i < rows.size() && i < page * ipp; i++) {
            objects.add(shape.shape(s, user, rows.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", rows.size());
        o.add("objects", objects);
        return o;
    }

    private static JsonObject sceneExampleRow(State s, String id) {
        JsonObject e = s.find("scene_examples", "id", id);
        if (e == null) {
            throw new Router.Fail(404, "例句不存在");
        }
        return e;
    }

    private static JsonObject commentRow(State s, String id) {
        JsonObject c = s.find("scene_example_comments", "id", id);
        if (c == null) {
            throw new Router.Fail(404, "评论不存在");
        }
        return c;
    }

    private static JsonObject ownComment(State s, Router.Req req) {
        JsonObject c = commentRow(s, req.param("id"));
        if (!c.get("user_id").equals(req.user().get("id"))) {
            throw new Router.Fail(403, "只能修改自己的评论");
        }
        return c;
    }

    private static JsonObject myComment(State s, JsonObject user, JsonObject example) {
        for (JsonObject c : s.findAll("scene_example_comments", "example_id", example.get("id"))) {
            if (c.get("user_id").equals(user.get("id"))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject vote(State s, JsonObject user, String kind, JsonElement targetId) {
        for (JsonObject v : s.findAll("scene_votes", "user_id", user.get("id"))) {
            if (v.get("kind").getAsString().equals(kind) && v.get("target_id").equals(targetId)) {
                return v;
            }
        }
        return null;
    }

    private static int count(State s, String kind, JsonElement targetId, boolean up) {
        int n = 0;
        for (JsonObject v : s.findAll("scene_votes", "target_id", targetId)) {
            if (v.get("kind").getAsString().equals(kind) && v.get("up").getAsBoolean() == up) {
                n++;
            }
        }
        return n;
    }

    /** One vote a user and target: a new vote replaces the user's earlier one. */
    private static JsonObject castVote(State s, Router.Req req, String kind, JsonObject target) {
        JsonObject user = req.user();
        String up = req.require("is_voted_up");
        JsonObject v = vote(s, user, kind, target.get("id"));
        if (v == null) {
            v = new JsonObject();
            v.add("user_id", user.get("id"));
            v.addProperty("kind", kind);
            v.add("target_id", target.get("id"));
            s.insert("scene_votes", v);
        }
        v.addProperty("up", "1".equals(up) || "true".equals(up));
        return new JsonObject();
    }

    private static JsonObject cancelVote(State s, Router.Req req, String kind, JsonObject target) {
        JsonObject v = vote(s, req.user(), kind, target.get("id"));
        if (v == null) {
            throw new Router.Fail(404, "还没有投票");
        }
        s.table("scene_votes").remove(v);
        return new JsonObject();
    }

    private static JsonObject sceneExample(State s, JsonObject user, JsonObject e) {
        JsonObject v = vote(s, user, "example", e.get("id"));
        JsonObject share = new JsonObject();
        share.addProperty("title", "场景例句");
        share.add("content", e.get("content"));
        JsonObject o = new JsonObject();
        o.addProperty("id", e.get("id").getAsString());
        o.addProperty("vocab_id", e.get("vocab_id").getAsString());
        o.add("content", e.get("content"));
        o.add("content_cn", e.get("content_cn"));
        o.add("source_name", e.get("source_name"));
        o.addProperty("num_comment", s.findAll("scene_example_comments", "example_id", e.get("id")).size());
        o.addProperty("num_vote_up", count(s, "example", e.get("id"), true));
        o.addProperty("num_vote_down", count(s, "example", e.get("id"), false));
        o.addProperty("is_voted_up", v != null && v.get("up").getAsBoolean());
        o.addProperty("is_voted_down", v != null && !v.get("up").getAsBoolean());
        o.add("highlights", new JsonArray());
        o.add("studyroom_share", share);
        return o;
    }

    private static JsonObject comment(State s, JsonObject user, JsonObject c) {
        JsonObject author = s.find("users", "id", c.get("user_id"));
        JsonObject u = new JsonObject();
        u.addProperty("id", author.get("id").getAsString());
        u.add("username", author.get("username"));
        u.add("nickname", author.get("nickname"));
        JsonObject v = vote(s, user, "comment", c.get("id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsString());
        o.add("content", c.get("content"));
        o.add("created_at", c.get("created_at"));
        o.add("user", u);
        o.addProperty("num_vote_up", count(s, "comment", c.get("id"), true));
        o.addProperty("is_voted_up", v != null && v.get("up").getAsBoolean());
        o.addProperty("is_voted_down", v != null && !v.get("up").getAsBoolean());
        return o;
    }
}
