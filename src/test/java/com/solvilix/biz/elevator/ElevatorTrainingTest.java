package com.solvilix.biz.elevator;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.exam.ExamScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.AccountServiceModule;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.elevator.home.ElevatorHomeActivity;
import com.solvilix.biz.elevator.router.ElevatorRouterRegistrar;
import com.solvilix.biz.elevator.task.thiz.activity.ElevatorTaskEntranceActivity;
import com.solvilix.biz.elevator.task.thiz.activity.ElevatorTaskFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The elevator training against the server stand-in, entered as the app enters it: the training
 * link through WebUrlRouter and the IntentFactory that ElevatorRouterRegistrar registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ElevatorTrainingTest {

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theTrainingLinkOpensItsStagesAndAGrammarTaskIsAnsweredAndScored() throws Exception {
        logIn("alice");
        new ElevatorRouterRegistrar().registerRouter(ServiceRegistry.getInstance());
        new AccountServiceModule().registerServices(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        assertTrue(WebUrlRouter.handleUrl(host, "solvilix.native.app://elevator/training/et1/home"));
        ElevatorHomeActivity home = next(host, ElevatorHomeActivity.class);
        waitFor(() -> texts(home).contains("四级电梯训练"));
        String shown = String.join("|", texts(home));
        assertTrue(shown, shown.contains("第 1 阶 基础|语法 · 时态与语态|去训练"));
        assertTrue(shown, shown.contains("第 2 阶 进阶（未解锁）"));

        ViewGroup tasks = home.findViewById(R.id.elevator_home_layout_parts).findViewById(R.id.elevator_home_part_layout_tasks);
        tasks.getChildAt(0).performClick();
        ElevatorTaskEntranceActivity task = next(home, ElevatorTaskEntranceActivity.class);
        waitFor(() -> texts(task).contains("She ___ to school every day."));
        option(task, 1).performClick();
        waitFor(() -> String.join("|", texts(task)).contains("主语第三人称单数"));
        task.findViewById(R.id.elevator_task_btn_next).performClick();
        waitFor(() -> texts(task).contains("The letter ___ yesterday."));
        option(task, 2).performClick();
        waitFor(() -> task.findViewById(R.id.elevator_task_btn_next).getVisibility() == View.VISIBLE);
        task.findViewById(R.id.elevator_task_btn_next).performClick();
        ElevatorTaskFinishActivity finish = next(task, ElevatorTaskFinishActivity.class);
        shown = String.join("|", texts(finish));
        // One of two right: 10 points, and the server now counts the task done.
        assertTrue(shown, shown.contains("+10|") && shown.contains("训练总积分|10|第 1 阶|时态与语态"));
    }

    private static View option(Activity task, int index) {
        return ((ViewGroup) task.findViewById(R.id.elevator_choice_layout_options)).getChildAt(index);
    }
}
