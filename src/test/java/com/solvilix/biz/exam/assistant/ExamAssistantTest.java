/*
 * Robolectric tests of the exam assistant's screens and clients against StubServer. openExam
 * registers the routes and opens an exam's detail screen through ExamDetailIntentFactory. next
 * follows each started Intent to the screen it names, and tapRow waits for a list row and taps it.
 * The tests walk the listening, reading, translation and training-book flows and grade answers
 * through QuestionnaireRepository and ExamAssistantClient. One test checks that a paid book is
 * refused until a redeem link unlocks it. Checks on loaded data are polled with await, and several
 * tests reread the server's state through the clients to confirm what the screens sent.
 */
package com.solvilix.biz.exam.assistant;

import static com.solvilix.biz.exam.ExamScreens.answer;
import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.FileDownloadService;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.exam.assistant.component.RouteRegistrar;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserExamPart;
import com.solvilix.biz.exam.assistant.common.api.questionnaire.repository.QuestionnaireRepository;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayer;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayerManager;
import com.solvilix.biz.exam.assistant.common.media.download.ExamDownloadService;
import com.solvilix.biz.exam.assistant.common.media.download.MediaDownloader;
import com.solvilix.biz.exam.assistant.home.ExamDetailActivity;
import com.solvilix.biz.exam.assistant.home.ExamListActivity;
import com.solvilix.biz.exam.assistant.main.common.analysis.activity.ExamAnalysisActivity;
import com.solvilix.biz.exam.assistant.main.common.analysis.activity.ExamAnalysisArticleActivity;
import com.solvilix.biz.exam.assistant.main.common.analysis.activity.ExamAnalysisDetailActivity;
import com.solvilix.biz.exam.assistant.main.common.analysis.activity.ExamAnalysisListActivity;
import com.solvilix.biz.exam.assistant.main.common.answersheet.activity.ExerciseAnswerSheetActivity;
import com.solvilix.biz.exam.assistant.main.common.answersheet.activity.MockAnswerSheetActivity;
import com.solvilix.biz.exam.assistant.main.common.answersheet.cview.AnswerEditView;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;
import com.solvilix.biz.exam.assistant.main.common.writing.WritingExamMetadata;
import com.solvilix.biz.exam.assistant.main.listening.ExamListeningEntranceActivity;
import com.solvilix.biz.exam.assistant.main.listening.ExamListeningExerciseActivity;
import com.solvilix.biz.exam.assistant.main.listening.ExamListeningExerciseIntroActivity;
import com.solvilix.biz.exam.assistant.main.listening.ExamListeningExerciseSelectSectionActivity;
import com.solvilix.biz.exam.assistant.main.listening.ExamListeningMockIntroActivity;
import com.solvilix.biz.exam.assistant.main.reading.ExamReadingEntranceActivity;
import com.solvilix.biz.exam.assistant.main.reading.ExamReadingExerciseTimingActivity;
import com.solvilix.biz.exam.assistant.main.reading.ExamReadingMockIntroActivity;
import com.solvilix.biz.exam.assistant.main.reading.ExamReadingMockTimingActivity;
import com.solvilix.biz.exam.assistant.main.translation.ExamTranslationEntranceActivity;
import com.solvilix.biz.exam.assistant.main.translation.ExamTranslationGradeActivity;
import com.solvilix.biz.exam.assistant.main.translation.ExamTranslationModelEssayActivity;
import com.solvilix.biz.exam.assistant.main.translation.ExamTranslationTimingActivity;
import com.solvilix.biz.exam.assistant.service.ExamDetailIntentFactory;
import com.solvilix.biz.exam.assistant.training.activity.TrainingBookListActivity;
import com.solvilix.biz.exam.assistant.training.activity.TrainingDetailActivity;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;

/**
 * The exam assistant (备考助手) against the server stand-in, entered as the app enters it: the
 * ExamDetailIntentFactory that RouteRegistrar registers, and a redeem link through WebUrlRouter.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ExamAssistantTest {

    /**
     * The routes are registered first because the factory is looked up from ServiceRegistry.
     * Waiting for a part name means the part list has loaded before the caller uses it.
     */
    private static ExamDetailActivity openExam(Application app, String examId) throws Exception {
        new RouteRegistrar().register(ServiceRegistry.getInstance());
        Intent detail = ServiceRegistry.getInstance().get(ExamDetailIntentFactory.class).createIntent(app, examId);
        ExamDetailActivity exam = Robolectric.buildActivity(ExamDetailActivity.class, detail).setup().get();
        await(() -> texts(exam).contains("听力"));
        return exam;
    }

    /**
     * Fails unless the next started Intent targets screen, then builds that activity from the
     * Intent so its extras drive it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until the adapter has the row, then lays the screen out through texts, because
     * findViewHolderForAdapterPosition returns null for a row with no laid-out view.
     */
    private static void tapRow(Activity screen, int listId, int position) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        await(() -> list.getAdapter().getItemCount() > position);
        texts(screen);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void anExamBookShowsItsPartsAndAwardsAndBackGoesToTheBooksExams() throws Exception {
        Application app = logIn("alice");
        ExamDetailActivity exam = openExam(app, "21");
        assertTrue(texts(exam).containsAll(Arrays.asList("阅读", "翻译", "全部模考完成可得奖学金")));
        // Back from the detail screen starts the exam list rather than just closing the screen.
        exam.onBackPressed();
        ExamListActivity list = next(exam, ExamListActivity.class);
        await(() -> texts(list).contains("2023年6月六级真题"));
    }

    @Test
    public void listeningPracticePlaysTheSectionThenOpensItsAnswerSheet() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay, so the section
        // audio ends one second of looper time after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = logIn("alice");
        ExamDetailActivity exam = openExam(app, "21");
        // Part row 0 opens listening. On its entrance screen, the start button leads to the mock
        // intro and the other button to the practice intro.
        tapRow(exam, ExamResources.Id.exam_part_list, 0);
        ExamListeningEntranceActivity entrance = next(exam, ExamListeningEntranceActivity.class);
        entrance.findViewById(com.solvilix.biz.R.id.selection_intro_start).performClick();
        ExamListeningMockIntroActivity mock = next(entrance, ExamListeningMockIntroActivity.class);
        assertTrue(String.join("", texts(mock)).contains("接下来将进行约25分钟的听力部分的考试"));
        // The mock intro is only checked; the practice path is taken from the same entrance
        // screen.
        entrance.findViewById(com.solvilix.biz.R.id.selection_intro_other).performClick();
        ExamListeningExerciseIntroActivity intro = next(entrance, ExamListeningExerciseIntroActivity.class);
        intro.findViewById(com.solvilix.biz.R.id.selection_intro_start).performClick();
        ExamListeningExerciseSelectSectionActivity sections = next(intro, ExamListeningExerciseSelectSectionActivity.class);
        await(() -> texts(sections).containsAll(Arrays.asList("Section A", "Section B")));
        tapRow(sections, com.solvilix.biz.R.id.selection_sections, 0);
        // The exercise's wave animation would move the clock on each idle (Robolectric runs its frames
        // ahead of time), and the player's completion listener is set on an io thread after start:
        // the clock only moves here, and stays put while the started player has no listener yet, or
        // the audio could end before it and nothing would open the answer sheet.
        ShadowChoreographer.setPaused(true);
        // The private mediaPlayer field is read by reflection so the loop can tell whether
        // playback started before its completion listener was set.
        java.lang.reflect.Field player = AudioPlayer.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        AudioPlayer audio = AudioPlayerManager.getInstance().getDefaultPlayer();
        audio.stop(); // the shared player may hold an earlier test's listener
        ExamListeningExerciseActivity exercise = next(sections, ExamListeningExerciseActivity.class);
        // The loop stops after 30 seconds of wall time; sheet is then null and the assertion below
        // throws.
        long end = System.currentTimeMillis() + 30000;
        Intent sheet;
        while ((sheet = shadowOf(exercise).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            MediaPlayer media = (MediaPlayer) player.get(audio);
            // While the player is started without a listener, idleFor(0) runs due tasks but leaves
            // the clock alone, so the audio cannot end unheard; otherwise the clock moves 50 ms.
            // The sleep gives the io thread time to set the listener.
            boolean unheard = media != null && shadowOf(media).getState() == ShadowMediaPlayer.State.STARTED
                    && shadowOf(media).getOnCompletionListener() == null;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(unheard ? 0 : 50));
            Thread.sleep(50);
        }
        assertEquals(ExerciseAnswerSheetActivity.class.getName(), sheet.getComponent().getClassName());
        // The downloader must have saved section audio s2111.wav under book 1 with some content.
        assertTrue(MediaDownloader.getAudioFile("1", "s2111.wav").length() > 0);
    }

    @Test
    public void theReadingMockIsTakenOnceUnderTimeAndItsAnswerSheetIsGradedIntoTheAnalysis() throws Exception {
        Application app = logIn("bob");
        ExamDetailActivity exam = openExam(app, "21");
        // Part row 1 opens reading, and the entrance's start button goes to the mock intro.
        tapRow(exam, ExamResources.Id.exam_part_list, 1);
        ExamReadingEntranceActivity entrance = next(exam, ExamReadingEntranceActivity.class);
        entrance.findViewById(com.solvilix.biz.R.id.selection_intro_start).performClick();
        ExamReadingMockIntroActivity intro = next(entrance, ExamReadingMockIntroActivity.class);
        assertTrue(String.join("", texts(intro)).contains("约40分钟的阅读部分的考试"));
        intro.findViewById(com.solvilix.biz.R.id.selection_intro_start).performClick();
        ExamReadingMockTimingActivity timing = next(intro, ExamReadingMockTimingActivity.class);
        ExamAssistantClient client = ExamAssistantClient.getInstance(app);
        // Polls the server until the reading part's mockStatus is 2, so the hand-in below comes
        // after the server's status has changed; after grading it is back to 0.
        await(() -> client.getAllExamParts("21").toBlocking().single().get(1).userExampart.mockStatus == 2);

        timing.findViewById(ExamResources.id.exam_finish).performClick();
        MockAnswerSheetActivity sheet = next(timing, MockAnswerSheetActivity.class);
        // Only question 0 is answered, with key 3 (D), so the first submit is refused because
        // question 1 is blank.
        answer(sheet, AnswerEditView.class, 0, 3);
        shadowOf(sheet).clickMenuItem(ExamResources.Id.submit); // a question left blank: the sheet says so
        assertTrue(texts(sheet).contains("还有题目没有作答，请全部作答后再交卷"));
        // Question 1 gets key 0 (A), the wrong one as the detail at the end shows, so one of two
        // is right and the score is 10.
        answer(sheet, AnswerEditView.class, 1, 0);
        shadowOf(sheet).clickMenuItem(ExamResources.Id.submit);
        ExamAnalysisActivity analysis = next(sheet, ExamAnalysisActivity.class);
        await(() -> texts(analysis).contains("答对 1 题"));
        assertTrue(texts(analysis).containsAll(Arrays.asList("10", "共 2 题")));
        // The part is reread from the server: score 10, one correct, and mockStatus back to 0.
        UserExamPart part = client.getAllExamParts("21").toBlocking().single().get(1).userExampart;
        assertEquals(10f, part.mockScore, 0.01f);
        assertEquals(1, part.numMockCorrect);
        assertEquals(0, part.mockStatus);
        // A freshly opened detail screen shows the part's score of 10, taken from the mock.
        ExamDetailActivity handedIn = openExam(app, "21");
        await(() -> texts(handedIn).contains("约10分"));

        // the wrong answer's detail, opened from the list, shows the user's answer and then the key
        analysis.findViewById(ExamResources.id.exam_analysis_show_all_item).performClick();
        ExamAnalysisListActivity list = next(analysis, ExamAnalysisListActivity.class);
        // Row 1 of the analysis list is the second question, the one answered wrong.
        tapRow(list, ExamResources.id.exam_analysis_list_recycler, 1);
        ExamAnalysisDetailActivity detail = next(list, ExamAnalysisDetailActivity.class);
        // The label is the question stem, the chosen letter A, two tabs, and then the key B after
        // its marker.
        assertEquals("The author suggests that we.A\t\t正解：B", ((android.widget.TextView) detail.findViewById(ExamResources.id.exam_analysis_detail_label)).getText().toString());
    }

    @Test
    public void translationIsTimedThenSelfGradedAndTheServerKeepsTheScore() throws Exception {
        Application app = logIn("alice");
        ExamDetailActivity exam = openExam(app, "21");
        // Part row 2 opens translation. Start goes straight to the timer, and finishing the timer
        // opens self-grading.
        tapRow(exam, ExamResources.Id.exam_part_list, 2);
        ExamTranslationEntranceActivity entrance = next(exam, ExamTranslationEntranceActivity.class);
        entrance.findViewById(com.solvilix.biz.R.id.selection_intro_start).performClick();
        ExamTranslationTimingActivity timing = next(entrance, ExamTranslationTimingActivity.class);
        timing.findViewById(ExamResources.id.exam_finish).performClick();
        ExamTranslationGradeActivity grade = next(timing, ExamTranslationGradeActivity.class);
        assertTrue(texts(grade).contains("（满分为15分）"));
        ((EditText) grade.findViewById(ExamResources.id.edit_score)).setText("12分"); // not a number: asked again
        grade.findViewById(ExamResources.id.submit).performClick();
        assertEquals(null, shadowOf(grade).getNextStartedActivity());
        ((EditText) grade.findViewById(ExamResources.id.edit_score)).setText("12");
        grade.findViewById(ExamResources.id.submit).performClick();
        ExamTranslationModelEssayActivity essay = next(grade, ExamTranslationModelEssayActivity.class);
        await(() -> String.join("", texts(essay)).contains("Chinese tea culture has a long history."));
        // The model essay page repeats the score as the float 12.0, and the server's section 2141
        // keeps 12.
        assertTrue(String.join("", texts(essay)).contains("我的得分：12.0"));
        assertEquals(12f, ExamAssistantClient.getInstance(app).getSection("2141").toBlocking().single().userSection.score, 0.01f);
        ExamDetailActivity practised = openExam(app, "21"); // no mock taken: the part's own score
        await(() -> texts(practised).contains("约12分"));
    }

    @Test
    public void timeUpHandsThePartInAndAnswersAreGradedFromTheServersKeys() throws Exception {
        Application app = logIn("carol");
        // With a countdown of 1 the timer runs out without any tap, and the timing screen opens
        // grading by itself.
        WritingExamMetadata writing = new WritingExamMetadata();
        writing.sectionId = "2141";
        writing.countdown = 1;
        ExamTranslationTimingActivity timing = Robolectric.buildActivity(ExamTranslationTimingActivity.class,
                ExamTranslationTimingActivity.createIntent(app, writing)).setup().get();
        assertEquals(ExamTranslationGradeActivity.class.getName(), nextStarted(timing).getComponent().getClassName());

        // The reading exercise timer also ends on its own and passes section id 2121 on to the
        // answer sheet.
        ExamMetadata reading = new ExamMetadata();
        ExamReadingExerciseTimingActivity reader = Robolectric.buildActivity(ExamReadingExerciseTimingActivity.class,
                ExamReadingExerciseTimingActivity.createIntent(app, reading, 1, "2121")).setup().get();
        Intent sheet = nextStarted(reader);
        assertEquals(ExerciseAnswerSheetActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("2121", sheet.getStringExtra("section_id"));

        // Two answers are sent straight to questionnaire 601: choice a2 for question 60111 and b1
        // for 60112.
        QuestionnaireUploadData answers = new QuestionnaireUploadData();
        answers.userQuestions = new ArrayList<>();
        for (String[] qa : new String[][]{{"60111", "a2"}, {"60112", "b1"}}) {
            QuestionnaireUploadData.UserQuestion question = new QuestionnaireUploadData.UserQuestion();
            question.questionId = qa[0];
            question.choiceIds.add(qa[1]);
            answers.userQuestions.add(question);
        }
        // The returned project lists each question's right choices. For 60112 that is b3, so b1 is
        // wrong.
        Questionnaire.UserProject graded = QuestionnaireRepository.getInstance(app).createUserProject("601", answers).toBlocking().single();
        assertEquals(Arrays.asList("b3"), graded.userQuestions.get(1).rightChoiceIds);
        ExamAssistantClient client = ExamAssistantClient.getInstance(app);
        // After the sync, section 2111 holds the graded result: one of two correct and a score of
        // 10.
        client.syncUserSection("2111").toBlocking().single();
        Section.UserSection result = client.getSection("2111").toBlocking().single().userSection;
        assertEquals(1, result.numCorrect);
        assertEquals(2, result.numQuestions);
        assertEquals(10f, result.score, 0.01f);
        // redoSection drops the user's record for the section, so userSection reads back as null.
        client.redoSection("2111").toBlocking().single();
        assertEquals(null, client.getSection("2111").toBlocking().single().userSection);
    }

    @Test
    public void trainingBooksListTheBooksExerciseBooksAndABookShowsTheArticlesLeftToPractise() throws Exception {
        Application app = logIn("alice");
        ExamDetailActivity exam = openExam(app, "21");
        // The training button on the detail screen opens the list of training books.
        exam.findViewById(ExamResources.Id.go_training).performClick();
        TrainingBookListActivity books = next(exam, TrainingBookListActivity.class);
        await(() -> texts(books).containsAll(Arrays.asList("六级听力训练", "六级阅读训练")));
        tapRow(books, ExamResources.Id.book_list, 0);
        Intent open = nextStarted(books);
        assertEquals(TrainingDetailActivity.class.getName(), open.getComponent().getClassName());
        // The tapped book's id, 31, travels as a long extra, and the detail screen then lists the
        // exam's title.
        assertEquals(31L, open.getLongExtra("exercise_book_id", 0));
        TrainingDetailActivity detail = Robolectric.buildActivity(TrainingDetailActivity.class, open).setup().get();
        await(() -> String.join("|", texts(detail)).contains("2023年6月六级真题"));
    }

    @Test
    public void theAnalysisArticleShowsTheListeningTextAndATappedWordOpensTheWordPanel() throws Exception {
        Application app = logIn("alice");
        // The metadata and article id 41 are set by hand instead of navigating to the article.
        ExamMetadata metadata = new ExamMetadata();
        metadata.bookId = "1";
        metadata.examPartType = 1;
        ExamAnalysisArticleActivity article = Robolectric.buildActivity(ExamAnalysisArticleActivity.class,
                ExamAnalysisArticleActivity.newIntent(app, 41, metadata)).setup().get();
        WordSearchingView content = article.findViewById(ExamResources.Id.exam_analysis_article_content);
        await(() -> texts(article).contains("umbrella: you will hear a short news report and two questions."));
        // The word a tap picks is handed to the view's listener (the tap's position needs real text layout).
        java.lang.reflect.Field tapped = WordSearchingView.class.getDeclaredField("wordClickListener");
        tapped.setAccessible(true);
        ((WordSearchingView.OnWordClickListener) tapped.get(content)).onWordClick(content, "umbrella");
        // The panel's meaning text appears once the lookup has returned.
        await(() -> String.join("|", texts(article)).contains("雨伞"));
    }

    /** The paid exam book's and mock exam's content is refused to a user whose exam_access lacks them. */
    private static void assertRefused(Application app) throws Exception {
        // Seven requests are tried: two questionnaires, an answer to one of them, a listening
        // article, an exercise book and two file downloads. Each one must fail.
        QuestionnaireUploadData answer = new QuestionnaireUploadData();
        answer.userQuestions = new ArrayList<>();
        List<Observable<?>> paths = Arrays.asList(
                QuestionnaireRepository.getInstance(app).fetchQuestionnaire("606"),
                QuestionnaireRepository.getInstance(app).createUserProject("606", answer),
                QuestionnaireRepository.getInstance(app).fetchQuestionnaire("507"),
                ExamAssistantClient.getInstance(app).getListenArticle(46),
                ExamAssistantClient.getInstance(app).getExerciseListenBookInfo(34),
                FileDownloadService.getInstance(app).downloadFileOfType("https://exam.example/audio/book2.zip", "application/zip"),
                FileDownloadService.getInstance(app).downloadFileOfType("https://exam.example/audio/s2211.wav", "audio/wav"));
        for (Observable<?> path : paths) {
            try {
                // single() rethrows the request's error as a RuntimeException. (?s) lets the
                // pattern match across lines, so a 403 status or the other message text anywhere
                // in the error passes.
                path.toBlocking().single();
                // fail throws an AssertionError, which the RuntimeException catch does not
                // swallow.
                fail("handed out");
            } catch (RuntimeException e) {
                assertTrue(String.valueOf(e), String.valueOf(e).matches("(?s).*(403|才能使用).*"));
            }
        }
    }

    @Test
    public void aRedeemLinkUnlocksAPaidBookByTheServersCodeAndOpensItsExam() throws Exception {
        Application app = logIn("carol");
        assertRefused(app);
        new RouteRegistrar().register(ServiceRegistry.getInstance());
        Intent detail = ServiceRegistry.getInstance().get(ExamDetailIntentFactory.class).createIntent(app, "22");
        ExamDetailActivity locked = Robolectric.buildActivity(ExamDetailActivity.class, detail).setup().get();
        // The locked exam shows the error image instead of its parts, and no part name appears.
        await(() -> locked.findViewById(com.solvilix.ResourceIds.Id.error_img).isShown());
        assertFalse(texts(locked).contains("听力"));

        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        // An unknown code gives a toast and opens nothing.
        assertTrue(WebUrlRouter.handleUrl(host, "https://www.learning.example/web/assistant/redeem?exam_id=22&redeem_code=NOSUCHCODE"));
        await(() -> "兑换码无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        // A valid code unlocks exam 22 and opens its detail screen.
        assertTrue(WebUrlRouter.handleUrl(host, "https://www.learning.example/web/assistant/redeem?exam_id=22&redeem_code=CET4WINTER"));
        Intent opened = nextStarted(host);
        assertEquals(ExamDetailActivity.class.getName(), opened.getComponent().getClassName());
        ExamDetailActivity exam = Robolectric.buildActivity(ExamDetailActivity.class, opened).setup().get();
        await(() -> texts(exam).contains("听力"));
        assertEquals("2023年12月四级真题", exam.getTitle().toString());

        // now each is carol's: the keys of her answers, and the book's audio package, which the
        // exam screen downloads by the URL the server gave her
        Questionnaire.UserProject keys = QuestionnaireRepository.getInstance(app)
                .createUserProject("606", new QuestionnaireUploadData()).toBlocking().single();
        // After the redeem the keys come back: f3 for the first question of 606.
        assertEquals(Arrays.asList("f3"), keys.userQuestions.get(0).rightChoiceIds);
        assertEquals("四级听力训练（兑换）", ExamAssistantClient.getInstance(app).getExerciseListenBookInfo(34).toBlocking().single().title);
        // Started services are drained until the ExamDownloadService intent turns up, since others
        // may have been started before it.
        Intent download = shadowOf(app).getNextStartedService();
        while (download != null && !ExamDownloadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        // handleIntent runs the service's work on this thread, so the audio file exists as soon as
        // it returns.
        Robolectric.buildIntentService(ExamDownloadService.class, download).handleIntent();
        // The downloaded s2211.wav must be saved under book 2.
        assertTrue(MediaDownloader.getAudioFile("2", "s2211.wav").exists());
    }
}
