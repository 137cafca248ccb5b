package com.solvilix.biz.exam.assistant;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.exam.ExamScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.exam.assistant.component.RouteRegistrar;
import com.solvilix.biz.exam.assistant.home.ExamDetailActivity;
import com.solvilix.biz.exam.assistant.service.ExamDetailIntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The exam assistant (备考助手) against the server stand-in, entered as the app enters it: the
 * ExamDetailIntentFactory that RouteRegistrar registers, and a redeem link through WebUrlRouter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExamAssistantTest {

    @Test
    public void aRedeemLinkUnlocksAPaidBookByTheServersCodeAndOpensItsExam() throws Exception {
        Application app = logIn("carol");
        new RouteRegistrar().register(ServiceRegistry.getInstance());
        Intent detail = ServiceRegistry.getInstance().get(ExamDetailIntentFactory.class).createIntent(app, "22");
        ExamDetailActivity locked = Robolectric.buildActivity(ExamDetailActivity.class, detail).setup().get();
        waitFor(() -> locked.findViewById(com.solvilix.ResourceIds.Id.error_img).isShown());
        assertFalse(texts(locked).contains("听力"));

        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        assertTrue(WebUrlRouter.handleUrl(host, "https://www.learning.example/web/assistant/redeem?exam_id=22&redeem_code=NOSUCHCODE"));
        waitFor(() -> "兑换码无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        assertTrue(WebUrlRouter.handleUrl(host, "https://www.learning.example/web/assistant/redeem?exam_id=22&redeem_code=CET4WINTER"));
        Intent opened = nextStarted(host);
        assertEquals(ExamDetailActivity.class.getName(), opened.getComponent().getClassName());
        ExamDetailActivity exam = Robolectric.buildActivity(ExamDetailActivity.class, opened).setup().get();
        waitFor(() -> texts(exam).contains("听力"));
        assertEquals("2023年12月四级真题", exam.getTitle().toString());
    }
}
