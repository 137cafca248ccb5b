/*
 * Robolectric tests of the elevator training screens. Each test signs in; home() then resets the
 * progress cache, registers the router, account and applet services, and opens the training link.
 * next() checks which screen was started and builds it from its Intent, while shows() or await
 * wait for text the screens load. The tests answer grammar, vocabulary and listening tasks and
 * check the displayed scores, a reopened task's position and the server's task record. The last
 * test skips the screens and drives ElevatorTrainingModelImpl directly, to see that a clear made
 * right after two saves sticks.
 */
package com.solvilix.biz.elevator;

import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.specialized.training.TrainingUser.server;
import static com.solvilix.biz.specialized.training.TrainingUser.signIn;
import static com.solvilix.biz.specialized.training.TrainingUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.AccountServiceModule;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.elevator.home.ElevatorHomeActivity;
import com.solvilix.biz.elevator.router.ElevatorRouterRegistrar;
import com.solvilix.biz.elevator.task.knowledge.activity.ElevatorVocabularyKnowledgeActivity;
import com.solvilix.biz.elevator.task.thiz.activity.ElevatorTaskEntranceActivity;
import com.solvilix.biz.elevator.task.thiz.activity.ElevatorTaskFinishActivity;
import com.solvilix.biz.elevator.task.thiz.data.cache.CacheRefresher;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressCache;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;
import com.solvilix.biz.elevator.task.thiz.model.ElevatorTrainingModelImpl;
import com.solvilix.biz.market.applet.AppletModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The elevator training against the server stand-in, entered as the app enters it: the training
 * link through WebUrlRouter and the IntentFactory that ElevatorRouterRegistrar registers. Each test
 * signs up a user of its own whom the server gives the training et1.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ElevatorTrainingTest {

    /**
     * Takes the next Intent the from screen started and fails unless it targets screen. It then
     * builds and sets up that activity from the Intent, so the activity reads the real extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The training's home as its link opens it. */
    private static ElevatorHomeActivity home() throws Exception {
        // the progress files are this user's
        ReflectionHelpers.setStaticField(ProgressCache.class, "instance", null);
        // The registrations follow the cache reset and come before any link is handled, since the
        // link and the screens it opens are resolved through ServiceRegistry.
        new ElevatorRouterRegistrar().registerRouter(ServiceRegistry.getInstance());
        new AccountServiceModule().registerServices(ServiceRegistry.getInstance());
        // the word lists ask the applets' service (Collins), as RealWordsApplication registers it
        new AppletModule().registerServices(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        // handleUrl returning true means the link was claimed; its path names training et1 and its
        // home.
        assertTrue(WebUrlRouter.handleUrl(host, "solvilix.native.app://elevator/training/et1/home"));
        ElevatorHomeActivity home = next(host, ElevatorHomeActivity.class);
        // Waiting for the training's title means the home has loaded before its stages are read.
        await(() -> texts(home).contains("四级电梯训练"));
        return home;
    }

    /**
     * await's own failure says nothing about the screen. The AssertionError is therefore rethrown
     * with the text that was looked for and everything the screen showed.
     */
    private static void shows(Activity screen, String text) throws Exception {
        try {
            await(() -> String.join("|", texts(screen)).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + texts(screen));
        }
    }

    @Test
    public void theTrainingLinkOpensItsStagesAndAGrammarTaskIsAnsweredAndScored() throws Exception {
        signIn("user_elevator_trainings", "et1");
        ElevatorHomeActivity home = home();
        // Joining with | lets a single contains() check adjacent texts in order: stage heading,
        // task name, then its button.
        String shown = String.join("|", texts(home));
        assertTrue(shown, shown.contains("第 1 阶 基础|语法 · 时态与语态|去训练"));
        assertTrue(shown, shown.contains("第 2 阶 进阶（未解锁）"));

        // The task comes back showing the first question's explanation; next moves on to the
        // second question.
        ElevatorTaskEntranceActivity task = firstQuestionAnswered(home);
        task.findViewById(R.id.elevator_task_btn_next).performClick();
        await(() -> texts(task).contains("The letter ___ yesterday."));
        // Option 2 is the wrong answer to the second question, given the one-of-two total the
        // finish screen shows.
        option(task, 2).performClick();
        // Next is polled until visible, so it is clicked only once the picked answer has been
        // handled.
        await(() -> task.findViewById(R.id.elevator_task_btn_next).getVisibility() == View.VISIBLE);
        task.findViewById(R.id.elevator_task_btn_next).performClick();
        ElevatorTaskFinishActivity finish = next(task, ElevatorTaskFinishActivity.class);
        shown = String.join("|", texts(finish));
        // One of two right: 10 points, and the server now counts the task done.
        assertTrue(shown, shown.contains("时态与语态|第 1 阶|+10|10|训练总积分"));
    }

    @Test
    public void aTaskLeftAfterOneAnswerReopensAtItsNextQuestion() throws Exception {
        signIn("user_elevator_trainings", "et1");
        ElevatorHomeActivity home = home();
        ElevatorTaskEntranceActivity task = firstQuestionAnswered(home);
        // Finishing the task screen after one answer must keep its progress: reopening the first
        // task has to show the second question, not the first.
        task.finish();
        firstTask(home).performClick();
        ElevatorTaskEntranceActivity again = next(home, ElevatorTaskEntranceActivity.class);
        shows(again, "The letter ___ yesterday.");
    }

    /**
     * The first child of the tasks container inside the parts layout is the first grammar task. It
     * is tapped by position, not by name.
     */
    private static View firstTask(ElevatorHomeActivity home) {
        ViewGroup tasks = home.findViewById(R.id.elevator_home_layout_parts).findViewById(R.id.elevator_home_part_layout_tasks);
        return tasks.getChildAt(0);
    }

    /** The first grammar task opened from the home, its first question answered right. */
    private static ElevatorTaskEntranceActivity firstQuestionAnswered(ElevatorHomeActivity home) throws Exception {
        firstTask(home).performClick();
        ElevatorTaskEntranceActivity task = next(home, ElevatorTaskEntranceActivity.class);
        // Option 1 answers the first question. Waiting for its explanation text makes sure the
        // answer has been judged before the task is returned.
        await(() -> texts(task).contains("She ___ to school every day."));
        option(task, 1).performClick();
        await(() -> String.join("|", texts(task)).contains("主语第三人称单数"));
        return task;
    }

    /**
     * Options are the direct children of the choices layout, counted from 0.
     */
    private static View option(Activity task, int index) {
        return ((ViewGroup) task.findViewById(R.id.elevator_choice_layout_options)).getChildAt(index);
    }

    @Test
    public void aVocabularyTaskEndsOnItsWordsAndItsResult() throws Exception {
        // signIn returns the new user's id, which is used below to find that user's task record on
        // the server.
        long user = signIn("user_elevator_trainings", "et1");
        ElevatorHomeActivity home = home();
        // tap picks the task by the name it shows, not by its position.
        tap(home, "词汇 · 核心词汇");
        ElevatorTaskEntranceActivity task = next(home, ElevatorTaskEntranceActivity.class);
        shows(task, "Plants absorb water from the soil.");
        // Option 0 is picked. The first next opens the word summary, and the second next leads to
        // the finish screen.
        option(task, 0).performClick();
        await(() -> task.findViewById(R.id.elevator_task_btn_next).getVisibility() == View.VISIBLE);
        task.findViewById(R.id.elevator_task_btn_next).performClick();
        // The summary: the task's words with their senses from the server.
        shows(task, "v. 吸收；吸引…的注意|absorb|/ˈæbstrækt/|adj. 抽象的 n. 摘要|abstract");
        task.findViewById(R.id.elevator_task_btn_next).performClick();
        ElevatorTaskFinishActivity finish = next(task, ElevatorTaskFinishActivity.class);
        String shown = String.join("|", texts(finish));
        assertTrue(shown, shown.contains("核心词汇|第 1 阶|+10|10|训练总积分"));
        // The server's user_elevator_tasks row for this user must record the vocabulary task et1v
        // with score 10.
        JsonObject done = server().find("user_elevator_tasks", "user_id", user);
        assertEquals("et1v", done.get("task_id").getAsString());
        assertEquals(10, done.get("score").getAsInt());
    }

    @Test
    public void theTasksWordsOpenWithTheirMeanings() throws Exception {
        signIn("user_elevator_trainings", "et1");
        ElevatorHomeActivity home = home();
        tap(home, "语法 · 时态与语态");
        ElevatorTaskEntranceActivity task = next(home, ElevatorTaskEntranceActivity.class);
        shows(task, "She ___ to school every day.");
        // Menu item 1 of the task screen opens the task's words.
        shadowOf(task).clickMenuItem(1);
        ElevatorVocabularyKnowledgeActivity words = next(task, ElevatorVocabularyKnowledgeActivity.class);
        shows(words, "v. 放弃；抛弃|加入生词本|abandon|/əˈbɪləti/|n. 能力；才能|加入生词本|ability");
    }

    @Test
    public void aListeningTasksChoiceAndBlankAreSubmittedAndExplained() throws Exception {
        signIn("user_elevator_trainings", "et1");
        ElevatorHomeActivity home = home();
        tap(home, "听力 · 短对话");
        ElevatorTaskEntranceActivity task = next(home, ElevatorTaskEntranceActivity.class);
        // The listening question has a choice, tapped by its text, and a blank filled with Three;
        // a single submit tap sends both.
        shows(task, "Where will they meet?");
        tap(task, "At the library");
        ((android.widget.EditText) task.findViewById(R.id.training_listen_fill_content)).setText("Three");
        tap(task, "提交");
        // Both answers judged right against the server's keys, with the analyses.
        shows(task, "女士提议在图书馆见面。");
        shows(task, "男士说三点。");
        shows(task, "2/2|全部正确|下一题");
    }

    @Test
    public void progressClearedRightAfterItsSavesStaysCleared() throws Exception {
        signIn("user_elevator_trainings", "et1");
        // the progress files are this user's
        ReflectionHelpers.setStaticField(ProgressCache.class, "instance", null);
        ElevatorTrainingModelImpl model = new ElevatorTrainingModelImpl(Robolectric.buildActivity(BizActivity.class).setup().get());
        // Only whether any progress remains is checked, so the ProgressData content does not
        // matter.
        ProgressData progress = new ProgressData(new ArrayList<>(), new ArrayList<>(), 30, new ArrayList<>());
        // a stage's last two answers saved, then the stage handed in
        model.saveProgress("et1g", 1, progress);
        model.saveProgress("et1g", 1, progress);
        // The clear follows the two saves at once, so it has to hold against saves the cache may
        // still be handling.
        model.clearProgress("et1g", 1);
        // The listener's callbacks are empty; it exists only so registerCacheListener can be
        // called.
        CacheRefresher.RefreshListener listener = new CacheRefresher.RefreshListener() {
            @Override public void onIdle() {}
            @Override public void onBusy() {}
        };
        // await polls until registerCacheListener returns true, and only then is hasProgress read.
        await(() -> model.registerCacheListener(listener));
        assertFalse(model.hasProgress("et1g", 1));
    }
}
