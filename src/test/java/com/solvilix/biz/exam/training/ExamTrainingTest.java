package com.solvilix.biz.exam.training;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.exam.ExamScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.exam.training.entry.ExamServiceRegistrar;
import com.solvilix.biz.exam.training.home.ExamHomeActivity;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamEntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Mock exams (模考) against the server stand-in, entered as the app enters them: the exam-training
 * link through WebUrlRouter and the IntentFactory that ExamServiceRegistrar registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExamTrainingTest {

    @Test
    public void theHomeLinkOpensTheExamsGroupedByLevelAndATapOpensOne() throws Exception {
        logIn("alice");
        new ExamServiceRegistrar().register(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        assertTrue(WebUrlRouter.handleUrl(host, "solvilix.native.app://exam/training/home"));
        Intent home = nextStarted(host);
        assertEquals(ExamHomeActivity.class.getName(), home.getComponent().getClassName());

        ExamHomeActivity screen = Robolectric.buildActivity(ExamHomeActivity.class, home).setup().get();
        RecyclerView list = screen.findViewById(Resources2.Ids.exam_assistant_exam_list_rv);
        waitFor(() -> texts(screen).contains("四级试卷集"));
        assertEquals(5, list.getAdapter().getItemCount());
        String shown = String.join("|", texts(screen));
        assertTrue(shown, shown.indexOf("六级试卷集|2023年6月六级真题") < shown.indexOf("四级试卷集|2023年6月四级真题"));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(Resources2.Ids.exam_assistant_layout_exam_item).performClick();
        Intent entrance = nextStarted(screen);
        assertEquals(ExamEntranceActivity.class.getName(), entrance.getComponent().getClassName());
        assertEquals("1", entrance.getStringExtra("key_exam_id"));
    }

    @Test
    public void anExamShowsItsPartsAndAPaidOneStaysLockedUntilTheServerGivesIt() throws Exception {
        Application app = logIn("alice");
        ExamEntranceActivity exam = Robolectric.buildActivity(ExamEntranceActivity.class,
                ExamEntranceActivity.newIntent(app, "1")).setup().get();
        waitFor(() -> texts(exam).contains("Writing"));
        assertTrue(texts(exam).containsAll(java.util.Arrays.asList("听力", "阅读", "写作", "翻译", "Translation")));
        assertTrue(String.valueOf(texts(exam)), texts(exam).contains("听力\n每天精听一篇新闻。\n\n阅读\n先看题目再读文章。\n"));

        ExamEntranceActivity paid = Robolectric.buildActivity(ExamEntranceActivity.class,
                ExamEntranceActivity.newIntent(app, "3")).setup().get();
        LinearLayout parts = paid.findViewById(Resources2.Ids.exam_assistant_layout_exam_parts);
        waitFor(() -> paid.findViewById(com.solvilix.ResourceIds.Id.error_img).isShown());
        assertEquals(0, parts.getChildCount());

        logIn("bob");
        ExamEntranceActivity bought = Robolectric.buildActivity(ExamEntranceActivity.class,
                ExamEntranceActivity.newIntent(app, "3")).setup().get();
        waitFor(() -> texts(bought).contains("Listening Comprehension"));
    }
}
