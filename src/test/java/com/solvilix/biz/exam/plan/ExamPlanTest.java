package com.solvilix.biz.exam.plan;

import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.exam.ExamScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.plan.home.thiz.ExamPlanHomeActivity;
import com.solvilix.bizframework.BizFactory;
import com.solvilix.bizframework.BizType;
import com.solvilix.bizframework.view.BizView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The exam-prep camp (备考计划) against the server stand-in, entered as the app enters it: the
 * words home's entrance card (bizframework), the plan links through WebUrlRouter and the web
 * listener, the navigator that ExamPlanServiceRegistrar registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExamPlanTest {

    @Test
    public void theEntranceCardOpensTheUsersCampWithTodaysTasks() throws Exception {
        Application app = CampUser.signIn("cet4camp");
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        BizView card = BizFactory.getView(host, BizType.TEST_PREPARE_EXAM_PLAN, "BIZ_VIEW_EXAM_PLAN_ENTRANCE");
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(card.getView());
        waitFor(() -> texts(host).contains("今日任务 0/3"));
        assertTrue(texts(host).contains("四级30天冲刺训练营"));

        card.getView().findViewById(R2.Id.entrance_btn_to_prepare).performClick();
        Intent intent = nextStarted(host);
        assertEquals(ExamPlanHomeActivity.class.getName(), intent.getComponent().getClassName());
        ExamPlanHomeActivity home = Robolectric.buildActivity(ExamPlanHomeActivity.class, intent).setup().get();
        waitFor(() -> texts(home).contains("目标分数 520"));
        waitFor(() -> texts(home).contains("每日任务在这里，完成后去打卡"));
        home.getWindow().getDecorView().findViewById(R2.Id.guide_home_iv_exit).performClick();
        String shown = String.join("|", texts(home));
        assertTrue(shown, shown.contains("背单词") && shown.contains("今日训练 0/1") && shown.contains("听力长对话精讲"));
        assertEquals("训练营", home.getTitle().toString());

        home.findViewById(R.id.home_tab_user).performClick();
        waitFor(() -> texts(home).contains("我坚持打卡0天"));
        assertEquals("我的", home.getTitle().toString());
    }
}
