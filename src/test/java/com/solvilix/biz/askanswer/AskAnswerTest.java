/*
 * Checks the ask-and-answer list and detail screens, logging in through ExamScreens before each
 * test. A comment is created through AskAnswerRepository before the detail screen is built, so the
 * screen's own load has to return it. Screen text is gathered by a local texts helper that lays
 * out the window and walks its view tree.
 */
package com.solvilix.biz.askanswer;

import static com.solvilix.biz.CommunityUser.await;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.biz.ask.answer.sdk.AskAnswer;
import com.solvilix.biz.askanswer.activity.AskAnswerDetailActivity;
import com.solvilix.biz.askanswer.activity.AskAnswerListActivity;
import com.solvilix.biz.askanswer.http.AskAnswerRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Ask and answer against the server stand-in: the list screen shows the answers; a comment posted
 * through the app's repository shows on the answer's detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class AskAnswerTest {

    private Application app;

    @Before
    public void logIn() throws Exception {
        app = ExamScreens.logIn("alice");
    }

    @Test
    public void theListShowsTheAnswers() throws Exception {
        Activity list = Robolectric.buildActivity(AskAnswerListActivity.class).setup().get();
        await(() -> texts(list).contains("When do we say 'fewer' and when 'less'?"));
    }

    @Test
    public void aPostedCommentShowsUnderItsAnswer() throws Exception {
        AskAnswerRepository repository = AskAnswerRepository.getInstance(app);
        // toBlocking().single() waits for the one emitted answer, so today.id is known before the
        // comment is created.
        AskAnswer today = repository.fetchTodayAnswer().toBlocking().single();
        // Blocking here makes sure the comment exists on the server before the detail screen loads
        // its comments.
        repository.createComment(today.id, "Fewer mistakes, less trouble.").toBlocking().single();

        Activity detail = Robolectric.buildActivity(AskAnswerDetailActivity.class,
                AskAnswerDetailActivity.createIntent(app, today)).setup().get();
        await(() -> texts(detail).contains("Fewer mistakes, less trouble."));
    }

    /**
     * Returns the text of every TextView in the window, in depth-first order.
     */
    private static List<String> texts(Activity activity) {
        // Measuring the decor view and laying it out at 720 by 1280 gives list views a size, so
        // they create their rows before the texts are read.
        activity.getWindow().getDecorView().measure(0, 0);
        activity.getWindow().getDecorView().layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition checks instanceof ViewGroup again, so a leaf view ends the recursion
        // without visiting any children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
