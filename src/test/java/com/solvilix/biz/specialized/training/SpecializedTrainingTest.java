/*
 * Drives the training screens under Robolectric against the stub server. Each step builds the next
 * screen from the intent the previous one started, and waits for its text before acting. signIn
 * inserts an access row so the server opens st1 to a fresh user. answered posts answers through
 * the API beforehand, and serverAnswers reads back the stored rows, so checks rest on what the
 * server kept and not only on the screen. The feedback and audio tests use a bare host activity
 * with no sign-in.
 */
package com.solvilix.biz.specialized.training;

import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.specialized.training.TrainingUser.server;
import static com.solvilix.biz.specialized.training.TrainingUser.signIn;
import static com.solvilix.biz.specialized.training.TrainingUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.webview.X5ProgressBarWebView;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.misc.media.MediaDownloader;
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService;
import com.solvilix.biz.specialized.training.common.api.model.UserUploadData;
import com.solvilix.biz.specialized.training.common.helper.AudioPlayerHelper;
import com.solvilix.biz.specialized.training.component.TrainingServiceRegistrar;
import com.solvilix.biz.specialized.training.feedback.FeedbackWebActivity;
import com.solvilix.biz.specialized.training.feedback.model.FeedBackMetaData;
import com.solvilix.biz.specialized.training.feedback.model.VModelFeedBack;
import com.solvilix.biz.specialized.training.guide.TrainingGuideActivity;
import com.solvilix.biz.specialized.training.home.TrainingHomeActivity;
import com.solvilix.biz.specialized.training.launcher.TrainingLauncher;
import com.solvilix.biz.specialized.training.mistake.home.MistakesHomeActivity;
import com.solvilix.biz.specialized.training.mistake.list.MistakeListActivity;
import com.solvilix.biz.specialized.training.report.TrainingReportActivity;
import com.solvilix.biz.specialized.training.review.home.ReviewHomeActivity;
import com.solvilix.biz.specialized.training.review.list.ReviewListActivity;
import com.solvilix.biz.specialized.training.task.TrainingTaskActivity;
import com.solvilix.router.elevator.SpecializedTrainingLauncher;
import com.solvilix.tools.media.MediaRequest;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Specialized training (专项训练) against the server stand-in, entered as the app enters it: the
 * training link through WebUrlRouter and the TrainingLauncher that TrainingServiceRegistrar
 * registers. Each test signs up a user of its own whom the server gives the training st1.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SpecializedTrainingTest {

    /**
     * Takes the intent that from started last and fails unless it targets screen. It then builds
     * that class from the intent through setup, so the screen is returned created and resumed; for
     * example, next(host, TrainingHomeActivity.class) fails if the launcher started any other
     * screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until the given string is one of the screen's texts. On timeout it rethrows with the
     * texts actually shown, so the failure names what was on screen. It returns the same screen,
     * so a call can wrap next.
     */
    private static <T extends Activity> T shows(T screen, String text) throws Exception {
        try {
            await(() -> texts(screen).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + texts(screen));
        }
        return screen;
    }

    /** The home as the SDK opens it. */
    private static TrainingHomeActivity home() throws Exception {
        // TrainingLauncher can only be fetched from ServiceRegistry on the next lines once this
        // registration has run.
        new TrainingServiceRegistrar().register(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        host.startActivity(ServiceRegistry.getInstance().get(TrainingLauncher.class).createIntent(host));
        // The home counts as loaded once the vocabulary part's label is shown.
        return shows(next(host, TrainingHomeActivity.class), "词汇");
    }

    /** Answers given before the test, as the task screen sends them. */
    private static void answered(String section, String question, String answer) {
        // Posts answer as a one-item list for question in section and blocks until the server
        // replies, so the server holds it before any screen loads.
        SpecializedTrainingApiService.Companion.getInstance(RuntimeEnvironment.getApplication())
                .uploadTrainingQuestion(question, new UserUploadData(Collections.singletonList(answer), 0, section))
                .toBlocking().single();
    }

    /** The user's answers on the server: question to status (2 right, 1 wrong). */
    private static Map<String, Integer> serverAnswers(long userId) throws Exception {
        // Keyed by question id, so a second row for the same question replaces the first; size()
        // counts distinct questions.
        Map<String, Integer> out = new HashMap<>();
        for (JsonObject row : server().findAll("user_training_answers", "user_id", userId)) {
            out.put(row.get("question_id").getAsString(), row.get("status").getAsInt());
        }
        return out;
    }

    @Test
    public void theTrainingLinkOpensTodaysPartsAndAPartOpensItsGuide() throws Exception {
        signIn("user_specialized_trainings", "st1");
        new TrainingServiceRegistrar().register(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        // true means the router took the link and started a screen, which next reads back from the
        // host.
        assertTrue(WebUrlRouter.handleUrl(host, "solvilix.native.app://specialized_training/home/"));
        TrainingHomeActivity home = shows(next(host, TrainingHomeActivity.class), "听力");
        String shown = String.join("|", texts(home));
        // Joining with | keeps the texts in order, so this checks that the part's label, its
        // progress and its action appear in sequence.
        assertTrue(shown, shown.contains("词汇|当前进度:  第1/2节|去练习"));

        // With no section done yet, the part row opens the guide.
        home.findViewById(R.id.part_view_root).performClick();
        TrainingGuideActivity guide = shows(next(home, TrainingGuideActivity.class), "absorb");
        shown = String.join("|", texts(guide));
        // The guide heads the section with its title and counts its three questions.
        assertTrue(shown, shown.contains("词汇第1节：常考动词|  (共3道题)"));
        guide.findViewById(R.id.guide_bottom_btn_start_training).performClick();
        next(guide, TrainingTaskActivity.class);
    }

    /** The rules: a choice is right only as the key; a blank's answer counts without case or spaces. */
    @Test
    public void aSectionsAnswersAreJudgedByTheKeysAndShownWithTheirAnalysis() throws Exception {
        long user = signIn("user_specialized_trainings", "st1");
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        // The guide for section sv1 opens directly without the home, but sign-in is still needed
        // for the server to serve it.
        host.startActivity(TrainingGuideActivity.Companion.createIntent(host, "sv1"));
        TrainingGuideActivity guide = shows(next(host, TrainingGuideActivity.class), "absorb");
        guide.findViewById(R.id.guide_bottom_btn_start_training).performClick();
        TrainingTaskActivity task = shows(next(guide, TrainingTaskActivity.class), "absorb");

        // Tapping a choice submits it, and waiting on the server's row count confirms the post
        // before the screen moves on.
        tap(task, "absorb");
        await(() -> serverAnswers(user).size() == 1);
        tap(shows(task, "查看答案"), "查看答案");
        // The analysis gives A as the key, and sv1q1 is expected below as 1 (wrong), so the tapped
        // choice was not the key.
        await(() -> String.join("|", texts(task)).contains("正确答案: A"));
        await(() -> task.findViewById(R.id.task_bottom_btn_next_shadow).getVisibility() == android.view.View.VISIBLE);
        task.findViewById(R.id.task_bottom_btn_next).performClick();
        // acquire is the right answer for sv1q2, which is expected below as 2.
        tap(shows(task, "acquire"), "acquire");
        await(() -> serverAnswers(user).size() == 2);
        // the next button acts once the screen has the server's answer (its shadow shows then)
        await(() -> task.findViewById(R.id.task_bottom_btn_next_shadow).getVisibility() == android.view.View.VISIBLE);
        task.findViewById(R.id.task_bottom_btn_next).performClick();
        await(() -> texts(task).contains("Animals must ___ to changes in their environment."));
        ((EditText) task.findViewById(R.id.blank_filling_edit_content)).setText(" Ad apt");
        task.findViewById(R.id.blank_filling_tv_submit).performClick();
        await(() -> serverAnswers(user).size() == 3);

        // Statuses follow serverAnswers: 1 for wrong, 2 for right.
        Map<String, Integer> expected = new HashMap<>();
        expected.put("sv1q1", 1);
        expected.put("sv1q2", 2);
        expected.put("sv1q3", 2);
        assertEquals(expected, serverAnswers(user));
    }

    /** The vocabulary mistakes' list, reached from the home, of a user who got sv1q1 wrong. */
    private static MistakeListActivity vocabularyMistakes() throws Exception {
        // Answering sv1q1 with B is wrong and sv1q2 with A is right, so the vocabulary part has
        // exactly one mistake and the other part none.
        answered("sv1", "sv1q1", "B");
        answered("sv1", "sv1q2", "A");
        TrainingHomeActivity home = home();
        tap(home, "错题集");
        MistakesHomeActivity mistakes = shows(next(home, MistakesHomeActivity.class), "词汇");
        // One part shows the single mistake and another shows the empty text.
        assertTrue(texts(mistakes).containsAll(java.util.Arrays.asList("1 道错题", "暂无错题")));
        tap(mistakes, "词汇");
        return shows(next(mistakes, MistakeListActivity.class), "词汇第1节：常考动词");
    }

    @Test
    public void aWrongAnswerIsListedInTheMistakesAndOpensThere() throws Exception {
        signIn("user_specialized_trainings", "st1");
        MistakeListActivity list = vocabularyMistakes();
        // Opening the listed section shows the question answered wrong together with its key.
        tap(list, "词汇第1节：常考动词");
        TrainingTaskActivity task = shows(next(list, TrainingTaskActivity.class),
                "The company decided to ___ the old plan and start again.");
        assertTrue(String.join("|", texts(task)).contains("正确答案: A"));
    }

    @Test
    public void aMistakeSectionThatFailsToOpenDismissesItsLoading() throws Exception {
        long user = signIn("user_specialized_trainings", "st1");
        MistakeListActivity list = vocabularyMistakes();
        // the training is closed to the user while the list shows
        server().table("user_specialized_trainings").removeIf(row -> row.get("user_id").getAsLong() == user);
        // With the access row gone the section cannot open. The toast it raises signals that the
        // failure was handled, and only then is the loading dialog checked to have closed.
        tap(list, "词汇第1节：常考动词");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAnsweredSectionIsListedInTheReviewAndOpensThere() throws Exception {
        signIn("user_specialized_trainings", "st1");
        // Only a listening answer is given, so the review lists listening and leaves vocabulary
        // out.
        answered("sl1", "sl1q1", "A");
        TrainingHomeActivity home = home();
        tap(home, "练习回顾");
        ReviewHomeActivity review = shows(next(home, ReviewHomeActivity.class), "听力");
        assertTrue(!texts(review).contains("词汇"));
        tap(review, "听力");
        ReviewListActivity list = shows(next(review, ReviewListActivity.class), "听力第1节：校园对话");
        tap(list, "听力第1节：校园对话");
        next(list, TrainingTaskActivity.class);
    }

    @Test
    public void aSectionDoneTodayOpensItsReport() throws Exception {
        signIn("user_specialized_trainings", "st1");
        // All three sv1 questions answered today finish the section. B for sv1q1 is wrong and the
        // other two are right, so the report shows 2 of 3 as 66.7%.
        answered("sv1", "sv1q1", "B");
        answered("sv1", "sv1q2", "A");
        answered("sv1", "sv1q3", "adapt");
        TrainingHomeActivity home = home();
        // With the section done, the same part row opens the report instead of the guide.
        home.findViewById(R.id.part_view_root).performClick();
        TrainingReportActivity report = shows(next(home, TrainingReportActivity.class), "词汇训练已完成~");
        String shown = String.join("|", texts(report));
        assertTrue(shown, shown.contains("66.7%"));
    }

    /** The form page (题目报错) keeps its links in the view; a WeChat link goes to WeChat. */
    @Test
    public void theFeedbackPageKeepsItsLinksAndHandsWeChatOn() throws Exception {
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        VModelFeedBack feedback = new VModelFeedBack("https://www.vocabapp.example/feedback/training", "7", "Ann", "",
                "android", new FeedBackMetaData("四级", "词汇", "sv1q1", "", "sv1", "ann"));
        FeedbackWebActivity web = Robolectric.buildActivity(FeedbackWebActivity.class,
                FeedbackWebActivity.Companion.createIntent(host, feedback)).setup().get();
        assertTrue(texts(web).contains("题目报错"));
        X5ProgressBarWebView page = web.findViewById(R.id.training_web_view);
        // An https link stays in the web view: the client returns true, and the view then shows it
        // as its last loaded URL.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "https://www.vocabapp.example/feedback/done"));
        assertEquals("https://www.vocabapp.example/feedback/done",
                shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl());
        // A weixin: link is not loaded in the page; it leaves as a started activity whose intent
        // data is that URL.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/chat"));
        assertEquals("weixin://dl/chat", shadowOf(web).getNextStartedActivity().getDataString());
    }

    /** A question's audio plays on once it starts (the stand-in's player plays it for 10 s). */
    @Test
    public void aQuestionsAudioPlaysOnOnceItStarts() throws Exception {
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        File audio = new File(host.getCacheDir(), "sl1q1.aac");
        // The file is created empty, and the player gets it through a MediaRequest.
        assertTrue(audio.createNewFile());
        AudioPlayerHelper player = new AudioPlayerHelper(host);
        player.play(new MediaRequest.Builder().setFile(audio).build());
        // One second of main-looper time lets the queued start run, after which isPlaying must be
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());
    }

    /** A hot word's audio, played to its end, is reported as complete (the stand-in plays it for 10 s). */
    @Test
    public void aHotWordsAudioPlayedToItsEndIsReportedComplete() throws Exception {
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        File audio = new File(host.getCacheDir(), "absorb.mp3");
        assertTrue(audio.createNewFile());
        final List<String> heard = new ArrayList<>();
        // The listener records each callback in order into heard.
        MediaDownloader player = new MediaDownloader(host);
        player.setListener(new MediaDownloader.DownloadListener2() {
            @Override public void onStart() { heard.add("start"); }
            @Override public void onProgress(long current, long total) { }
            @Override public void onComplete() { heard.add("complete"); }
            @Override public void onStopped() { heard.add("stopped"); }
            @Override public void onError() { heard.add("error"); }
        });
        player.startDownload(new MediaRequest.Builder().setFile(audio).build());
        // Eleven seconds runs past the playback's end. Only the last event is checked, so the
        // earlier start event does not affect the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("complete", heard.get(heard.size() - 1));
    }

    @Test
    public void theLaunchersOpenTheTrainingHome() throws Exception {
        signIn("user_specialized_trainings", "st1");
        // home() registers the launcher and confirms this user reaches the home before the ARouter
        // path is tried.
        home();
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        ((SpecializedTrainingLauncher) ARouter.getInstance().build("/specialized/training/launcher").navigation()).startTrainingHomeActivity(host);
        next(host, TrainingHomeActivity.class);
    }
}
