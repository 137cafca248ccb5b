/*
 * Drives the exam-training screens under Robolectric against StubServer, logging in with
 * ExamScreens.logIn and following each screen to the next through the intent it starts. The tests
 * cover several flows: the home list reached by URL, the four-part entrance of exam "1", the timed
 * reading part with its answer sheet and server grading, listening playback before its service
 * binds, writing analysis with self-grading, and the translation timer saved in SpUtils. The next
 * helper checks and builds each following screen, and openPart waits for the entrance's four part
 * rows before tapping one. The part indexes the tests use are 0 listening, 1 reading, 2
 * composition and 3 translation.
 */
package com.solvilix.biz.exam.training;

import static com.solvilix.biz.exam.ExamScreens.answer;
import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.exam.training.entry.ExamServiceRegistrar;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.cview.AnswerEditView;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.event.StringListModel;
import com.solvilix.biz.exam.training.home.ExamHomeActivity;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.sdk.SectionBrief;
import com.solvilix.biz.exam.training.training.composition.ExamIntroCompositionActivity;
import com.solvilix.biz.exam.training.training.listening.ExamIntroListeningActivity;
import com.solvilix.biz.exam.training.training.reading.ExamIntroReadingActivity;
import com.solvilix.biz.exam.training.training.translation.ExamIntroTranslationActivity;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamEntranceActivity;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamGradeActivity;
import com.solvilix.biz.exam.training.training.thiz.analysis.activity.ExamAnalysisActivity;
import com.solvilix.biz.exam.training.training.thiz.answersheet.activity.ExamAnswerSheetActivity;
import com.solvilix.biz.exam.training.training.thiz.timer.activity.ExamTimerActivity;
import com.solvilix.biz.exam.training.training.thiz.timer.service.ExamTimerService;
import com.solvilix.biz.web.activity.SolvilixWebPageActivity;
import com.solvilix.util.SpUtils;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Mock exams (模考) against the server stand-in, entered as the app enters them: the exam-training
 * link through WebUrlRouter and the IntentFactory that ExamServiceRegistrar registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ExamTrainingTest {

    @Test
    public void theHomeLinkOpensTheExamsGroupedByLevelAndATapOpensOne() throws Exception {
        // Log in before anything else, because the home list and later screens load from
        // StubServer as that user.
        logIn("alice");
        // Registering the exam services lets WebUrlRouter turn the exam-training home link into an
        // intent for ExamHomeActivity.
        new ExamServiceRegistrar().register(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        // handleUrl returns true only when a route took the link, and the screen it opens is read
        // back as host's next started intent.
        assertTrue(WebUrlRouter.handleUrl(host, "solvilix.native.app://exam/training/home"));
        Intent home = nextStarted(host);
        assertEquals(ExamHomeActivity.class.getName(), home.getComponent().getClassName());

        ExamHomeActivity screen = Robolectric.buildActivity(ExamHomeActivity.class, home).setup().get();
        RecyclerView list = screen.findViewById(Resources2.Ids.exam_assistant_exam_list_rv);
        // The list fills asynchronously, so the group header's text is awaited before the item
        // count is checked.
        await(() -> texts(screen).contains("四级试卷集"));
        // Five adapter items, counting the group headers and the exams under them.
        assertEquals(5, list.getAdapter().getItemCount());
        String shown = String.join("|", texts(screen));
        // Order check on the joined visible texts: the 六级 group with its exam must come before the
        // 四级 group, and the message carries the whole text when it fails.
        assertTrue(shown, shown.indexOf("六级试卷集|2023年6月六级真题") < shown.indexOf("四级试卷集|2023年6月四级真题"));

        // a tap on the exam's name reaches the row that holds it
        ((View) list.findViewHolderForAdapterPosition(1).itemView.findViewById(Resources2.Ids.exam_assistant_tv_exam_name).getParent()).performClick();
        // Tapping the row at adapter position 1 has to start ExamEntranceActivity for exam id "1".
        Intent entrance = nextStarted(screen);
        assertEquals(ExamEntranceActivity.class.getName(), entrance.getComponent().getClassName());
        assertEquals("1", entrance.getStringExtra("key_exam_id"));
    }

    /**
     * Reads the next activity started by from, checks that it targets screen, and builds that
     * screen through setup so its views are ready.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the entrance of exam "1", waits until all four part rows are laid out, then taps the
     * row at index part. The chosen part's intro is read afterwards through next.
     */
    private static ExamEntranceActivity openPart(Application app, int part) throws Exception {
        ExamEntranceActivity exam = Robolectric.buildActivity(ExamEntranceActivity.class,
                ExamEntranceActivity.newIntent(app, "1")).setup().get();
        LinearLayout parts = exam.findViewById(Resources2.Ids.exam_assistant_layout_exam_parts);
        // The part rows come from the server, so tapping any earlier than this could hit an empty
        // layout.
        await(() -> parts.getChildCount() == 4);
        parts.getChildAt(part).performClick();
        return exam;
    }

    @Test
    public void aReadingPartIsTimedUntilTimeIsUpThenItsAnswersAreGradedByTheServer() throws Exception {
        Application app = logIn("alice");
        // The timer screen binds ExamTimerService. Registering this instance's binder makes that
        // bind connect under Robolectric.
        ExamTimerService timer = Robolectric.setupService(ExamTimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExamTimerService.class), timer.onBind(null));
        // Saves a timing for exam "1", part "12" under the key made of the two ids joined
        // together. Because a timing is saved, the intro asks whether to continue, and the part
        // runs out within the three seconds idled below.
        SpUtils.putInt(app, "1" + "12", 2398);
        ExamIntroReadingActivity intro = next(openPart(app, 1), ExamIntroReadingActivity.class);
        // The intro reports that the reading part has one Section.
        assertTrue(texts(intro).contains("阅读部分包括1个Section"));
        intro.findViewById(Resources2.Ids.reading_entrance_btn_part_reading_timing).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button continues from the saved timing, as the translation test shows for
        // the same dialog.
        ExamTimerActivity timing = next(intro, ExamTimerActivity.class);
        assertFalse(timing.findViewById(Resources2.Ids.timing_tv_time_out).isShown());
        // Advancing the main looper three seconds lets the timer reach zero and show the time-out
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(timing.findViewById(Resources2.Ids.timing_tv_time_out).isShown());

        timing.findViewById(Resources2.Ids.timing_btn_finish).performClick();
        ExamAnswerSheetActivity sheet = next(timing, ExamAnswerSheetActivity.class);
        // Answers question 0 with option 3 and question 1 with option 1. The next test shows
        // option 3 displayed as "D".
        answer(sheet, AnswerEditView.class, 0, 3);
        answer(sheet, AnswerEditView.class, 1, 1);
        // Submitting from the menu sends the answers and opens the analysis as a web page for part
        // 12 of exam 1.
        shadowOf(sheet).clickMenuItem(Resources2.Ids.submit);
        Intent analysis = nextStarted(sheet);
        assertEquals(SolvilixWebPageActivity.class.getName(), analysis.getComponent().getClassName());
        assertTrue(analysis.getStringExtra("url").contains("/exams/1/examParts/12/part-page"));
        // Section "121" belongs to the submitted part. The server's result holds a score of 20
        // with both answers counted correct.
        Section section = ExamTrainingApiManager.getInstance(app).fetchSection("121").toBlocking().single();
        assertEquals(20f, section.userSection.score, 0.01f);
        assertEquals(2, section.userSection.numCorrect);

        // the analysis page offers a redo, which clears the part's answers on the server
        SolvilixWebPageActivity page = Robolectric.buildActivity(SolvilixWebPageActivity.class, analysis).setup().get();
        assertTrue(texts(page).contains("重做"));
        // The redo button asks for confirmation. Accepting it clears the answers, and the page
        // finishes once the server call completes.
        page.findViewById(Resources2.Ids.redo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(page::isFinishing);
        // After the redo, the section comes back with no user section at all.
        assertEquals(null, ExamTrainingApiManager.getInstance(app).fetchSection("121").toBlocking().single().userSection);
    }

    @Test
    public void anAnsweredReadingQuestionTappedAgainShowsItsAnswerTakenBackForANewChoice() throws Exception {
        Application app = logIn("alice");
        // No timing is saved in this test, so the intro opens the timer without a dialog.
        ExamTimerService timer = Robolectric.setupService(ExamTimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExamTimerService.class), timer.onBind(null));
        ExamIntroReadingActivity intro = next(openPart(app, 1), ExamIntroReadingActivity.class);
        intro.findViewById(Resources2.Ids.reading_entrance_btn_part_reading_timing).performClick();
        ExamTimerActivity timing = next(intro, ExamTimerActivity.class);
        timing.findViewById(Resources2.Ids.timing_btn_finish).performClick();
        ExamAnswerSheetActivity sheet = next(timing, ExamAnswerSheetActivity.class);
        answer(sheet, AnswerEditView.class, 0, 3);
        answer(sheet, AnswerEditView.class, 1, 1);
        // the sheet drops a tapped question's answer until a new one is chosen, so its cell shows none
        TextView first = sheet.findViewById(Resources2.Ids.biz_exam_training_section_table_cell_edit_text);
        assertEquals("D", first.getText().toString());
        first.performClick();
        assertEquals("", first.getText().toString());
    }

    @Test
    public void aListeningSectionTappedToPlayBeforeItsAudioServiceConnectsIsLeftWithoutACrash() throws Exception {
        // Runs as bob, so nothing alice left on the server affects this test.
        Application app = logIn("bob");
        ExamIntroListeningActivity intro = next(openPart(app, 0), ExamIntroListeningActivity.class);
        LinearLayout sections = intro.findViewById(R.id.listening_entrance_layout_part_listening_sections);
        // Two listening sections are loaded before the first one is tapped.
        await(() -> sections.getChildCount() == 2);
        sections.getChildAt(0).performClick();
        // the audio service is not bound here, as it is not yet on a phone the moment the screen shows
        ActivityController<ExamTimerActivity> timing = Robolectric.buildActivity(ExamTimerActivity.class, nextStarted(intro)).setup();
        timing.get().findViewById(Resources2.Ids.listening_audio_iv_toggle).performClick();
        // Tearing down through pause, stop and destroy must also pass without an exception.
        timing.pause().stop().destroy();
        assertTrue(timing.get().isDestroyed());
    }

    @Test
    public void aWritingPartsAnalysisShowsItsModelEssayAndTheUsersOwnGradeIsKept() throws Exception {
        Application app = logIn("bob");
        ExamIntroCompositionActivity intro = next(openPart(app, 2), ExamIntroCompositionActivity.class);
        // The check-answer view exists only after the intro has loaded, so the test waits for it
        // instead of clicking a null view.
        await(() -> intro.findViewById(R.id.composition_entrance_tv_part_reading_check_answer) != null);
        intro.findViewById(R.id.composition_entrance_tv_part_reading_check_answer).performClick();
        ExamAnalysisActivity analysis = next(intro, ExamAnalysisActivity.class);
        // The analysis has all four headings: question, hints, related material, and model essay
        // with analysis.
        await(() -> texts(analysis).containsAll(Arrays.asList("查看题目", "思路提示", "相关资料", "范文及分析")));
        assertTrue(String.join("|", texts(analysis)).contains("A model essay"));

        analysis.findViewById(Resources2.Ids.analysis_btn_check_grade).performClick();
        ExamGradeActivity grade = next(analysis, ExamGradeActivity.class);
        ((EditText) grade.findViewById(Resources2.Ids.check_grade_et_grade_input)).setText("16");
        grade.findViewById(Resources2.Ids.check_grade_btn_submit).performClick();
        // A grade of 16 is refused with the "请输入正确分数" toast, so no grade is sent and the screen
        // stays open.
        assertEquals("请输入正确分数", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) grade.findViewById(Resources2.Ids.check_grade_et_grade_input)).setText("12.5");
        grade.findViewById(Resources2.Ids.check_grade_btn_submit).performClick();
        // 12.5 is accepted, and the grade screen finishes once the server has the grade.
        await(grade::isFinishing);
        // The self-grade is stored on section 131 of the writing part.
        assertEquals(12.5f, ExamTrainingApiManager.getInstance(app).fetchSection("131").toBlocking().single().userSection.score, 0.01f);
    }

    @Test
    public void aGradeForOneOfTwoSectionsLeavesTheAnalysisOfferingTheGradeNotTheExamHome() throws Exception {
        Application app = logIn("bob");
        // Builds a writing part with two sections, 131 and 132, directly, with no entrance screen
        // involved.
        PartMetaData part = new PartMetaData();
        part.title = "写作";
        for (String id : Arrays.asList("131", "132")) {
            SectionBrief brief = new SectionBrief();
            brief.id = id;
            part.sectionBriefs.add(brief);
        }
        ExamAnalysisActivity analysis = Robolectric.buildActivity(ExamAnalysisActivity.class,
                ExamAnalysisActivity.createIntent(app, part, null)).setup().get();
        // Posts an event whose list names only section 131.
        EventBusUtils.post(new StringListModel(Arrays.asList("131")));
        // Runs what the post queued on the main looper before the button label is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With only one of the two sections listed, the button still reads 估分.
        assertEquals("估分", ((TextView) analysis.findViewById(Resources2.Ids.analysis_btn_check_grade)).getText().toString());
    }

    @Test
    public void aTranslationTimedBeforeContinuesFromItsTimeAndRestartsOnlyOnRestart() throws Exception {
        Application app = logIn("bob");
        // Saves a timing of 300 for part "14" of exam "1", so the timing button asks whether to
        // continue.
        SpUtils.putInt(app, "1" + "14", 300);
        ExamIntroTranslationActivity intro = next(openPart(app, 3), ExamIntroTranslationActivity.class);
        await(() -> texts(intro).contains("开始计时"));
        intro.findViewById(R.id.translation_entrance_btn_part_timing).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive choice leaves the saved timing at 300, so the part continues from it.
        assertEquals(300, SpUtils.getInt(app, "1" + "14", 0));
        intro.findViewById(R.id.translation_entrance_btn_part_timing).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative choice resets the saved timing to 0, which restarts the part.
        assertEquals(0, SpUtils.getInt(app, "1" + "14", 0));
    }

    @Test
    public void anExamWithoutSuggestionsStillShowsItsParts() throws Exception {
        Application app = logIn("alice");
        // Edits exam "2"'s record in StubServer's state by removing its suggestions. The finally
        // block puts them back so the record is whole again for later tests.
        JsonObject onServer = StubServer.start().state.find("exam_training", "id", "2");
        JsonElement suggestions = onServer.remove("suggestions");
        try {
            ExamEntranceActivity exam = Robolectric.buildActivity(ExamEntranceActivity.class,
                    ExamEntranceActivity.newIntent(app, "2")).setup().get();
            LinearLayout parts = exam.findViewById(Resources2.Ids.exam_assistant_layout_exam_parts);
            // The loading image hides once the exam has loaded, which is the point at which the
            // part rows can be counted.
            await(() -> !exam.findViewById(com.solvilix.ResourceIds.Id.loading_img).isShown());
            // Even without suggestions, the exam's one part is shown.
            assertEquals(1, parts.getChildCount());
        } finally {
            onServer.add("suggestions", suggestions);
        }
    }

    @Test
    public void anExamShowsItsPartsAndAPaidOneStaysLockedUntilTheServerGivesIt() throws Exception {
        Application app = logIn("alice");
        ExamEntranceActivity exam = Robolectric.buildActivity(ExamEntranceActivity.class,
                ExamEntranceActivity.newIntent(app, "1")).setup().get();
        // Waits for the part titles to load, then checks both the Chinese and the English titles.
        await(() -> texts(exam).contains("Writing"));
        assertTrue(texts(exam).containsAll(Arrays.asList("听力", "阅读", "写作", "翻译", "Translation")));
        // The suggestions of the listening and reading parts are joined into one text, each as a
        // title line, a suggestion line and a blank line.
        assertTrue(String.valueOf(texts(exam)), texts(exam).contains("听力\n每天精听一篇新闻。\n\n阅读\n先看题目再读文章。\n"));

        ExamEntranceActivity paid = Robolectric.buildActivity(ExamEntranceActivity.class,
                ExamEntranceActivity.newIntent(app, "3")).setup().get();
        LinearLayout parts = paid.findViewById(Resources2.Ids.exam_assistant_layout_exam_parts);
        // For alice, paid exam "3" shows the error image and no parts.
        await(() -> paid.findViewById(com.solvilix.ResourceIds.Id.error_img).isShown());
        assertEquals(0, parts.getChildCount());

        // Logging in as bob, who has exam "3", lets the same exam load, using the same app.
        logIn("bob");
        ExamEntranceActivity bought = Robolectric.buildActivity(ExamEntranceActivity.class,
                ExamEntranceActivity.newIntent(app, "3")).setup().get();
        await(() -> texts(bought).contains("Listening Comprehension"));
    }
}
