package com.solvilix.biz.specialized.training;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.exam.ExamScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.specialized.training.component.TrainingServiceRegistrar;
import com.solvilix.biz.specialized.training.guide.TrainingGuideActivity;
import com.solvilix.biz.specialized.training.home.TrainingHomeActivity;
import com.solvilix.biz.specialized.training.task.TrainingTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Specialized training (专项训练) against the server stand-in, entered as the app enters it: the
 * training link through WebUrlRouter and the TrainingLauncher that TrainingServiceRegistrar
 * registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SpecializedTrainingTest {

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theTrainingLinkOpensTodaysPartsAndAPartOpensItsGuide() throws Exception {
        logIn("alice");
        new TrainingServiceRegistrar().register(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        assertTrue(WebUrlRouter.handleUrl(host, "solvilix.native.app://specialized_training/home/"));
        TrainingHomeActivity home = next(host, TrainingHomeActivity.class);
        waitFor(() -> texts(home).contains("听力"));
        String shown = String.join("|", texts(home));
        assertTrue(shown, shown.contains("词汇|当前进度:  第1/2节|去练习"));

        home.findViewById(R.id.part_view_root).performClick();
        TrainingGuideActivity guide = next(home, TrainingGuideActivity.class);
        waitFor(() -> texts(guide).contains("absorb"));
        shown = String.join("|", texts(guide));
        assertTrue(shown, shown.contains("词汇第1节：常考动词|  (共3道题)"));
        guide.findViewById(R.id.guide_bottom_btn_start_training).performClick();
        next(guide, TrainingTaskActivity.class);
    }
}
