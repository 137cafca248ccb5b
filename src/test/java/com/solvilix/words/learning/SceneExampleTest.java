/*
 * Both tests open SceneExampleListActivity for "abandon" and reach row controls by child position:
 * child 0 of a row is the sentence, child 2 the vote bar, with up at 0 and down at 1. The first
 * test reads back the vote and a comment through SceneExampleCommentService; the second clicks
 * both down-votes without waiting between them, then waits for the list to empty.
 */
package com.solvilix.words.learning;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.words.learning.ExampleTestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.SceneExampleCommentService;
import com.solvilix.words.common.model.SceneExample;
import com.solvilix.words.common.model.SceneExampleComment;
import com.solvilix.words.learning.scene.detail.SceneExampleDetailActivity;
import com.solvilix.words.learning.scene.list.SceneExampleListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Users' scene examples of a word: an up-vote on the list is counted by the server, and a comment
 * written on an example's detail screen is stored and listed first, with the example's comment
 * count raised.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SceneExampleTest {

    @Test
    public void votesAndCommentsOnAWordsSceneExamplesAreCountedByTheServer() throws Exception {
        Application app = logIn("alice");
        // Used to read back from the server what the screens sent.
        SceneExampleCommentService service = SceneExampleCommentService.getInstance(app);

        SceneExampleListActivity list = Robolectric.buildActivity(SceneExampleListActivity.class,
                SceneExampleListActivity.newIntent(app, 1, "abandon")).setup().get();
        RecyclerView rows = ((LoadingRecyclerView) list.findViewById(R.id.scene_example_list)).getView();
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(2, rows.getChildCount());
        ViewGroup first = (ViewGroup) rows.getChildAt(0);
        assertEquals("I will never abandon my dream of flying.", ((TextView) first.getChildAt(0)).getText().toString());

        Button voteUp = (Button) ((ViewGroup) first.getChildAt(2)).getChildAt(0);
        voteUp.performClick();
        // The row is looked up afresh on each round rather than through first, and its label is
        // matched as a CharSequence.
        waitFor(() -> "赞 1".contentEquals(((Button) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(2)).getChildAt(0)).getText()));
        SceneExample voted = service.fetchSceneExamples(1, 1).toBlocking().single().objects.get(0);
        assertEquals(1, voted.numVoteUp);
        // The first example fetched has the single up-vote and is marked as voted by this user.
        assertTrue(voted.isVotedUp);

        first.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SceneExampleDetailActivity.class.getName(), open.getComponent().getClassName());
        // Built from the intent the row click started, so it opens that example.
        SceneExampleDetailActivity detail = Robolectric.buildActivity(SceneExampleDetailActivity.class, open).setup().get();
        RecyclerView comments = ((LoadingRecyclerView) detail.findViewById(R.id.scene_example_comment_list)).getView();
        // The example heads the list, the comments follow it.
        waitFor(() -> comments.getChildCount() == 2);
        // Child 1 of a comment row is its text.
        assertEquals("Nice sentence!", ((TextView) ((ViewGroup) comments.getChildAt(1)).getChildAt(1)).getText().toString());

        // The input bar's first child holds the text field at 0 and the send button at 1.
        ViewGroup bar = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.scene_example_detail_comment_container)).getChildAt(0);
        LinearLayout input = (LinearLayout) bar.getChildAt(0);
        ((EditText) input.getChildAt(0)).setText("I abandon my plans when it rains.");
        ((ImageButton) input.getChildAt(1)).performClick();
        // The example and now two comments.
        waitFor(() -> comments.getChildCount() == 3);

        // The new comment is listed at position 1, ahead of the earlier one.
        assertEquals("I abandon my plans when it rains.", ((TextView) ((ViewGroup) comments.getChildAt(1)).getChildAt(1)).getText().toString());
        SceneExampleComment mine = service.fetchMyComment("1").toBlocking().single();
        assertEquals("I abandon my plans when it rains.", mine.content);
        // The example's comment count has risen to 2 on the server.
        assertEquals(2, service.fetchSceneExamples(1, 1).toBlocking().single().objects.get(0).numComment);
    }

    @Test
    public void twoExamplesVotedDownOneAfterTheOtherBothLeaveTheList() throws Exception {
        // Another user than the test above, as the server keeps each user's votes.
        Application app = logIn("bob");
        SceneExampleListActivity list = Robolectric.buildActivity(SceneExampleListActivity.class,
                SceneExampleListActivity.newIntent(app, 1, "abandon")).setup().get();
        RecyclerView rows = ((LoadingRecyclerView) list.findViewById(R.id.scene_example_list)).getView();
        waitFor(() -> rows.getChildCount() == 2);
        // Both rows are voted down before the server has answered the first vote.
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(2)).getChildAt(1).performClick();
        }
        // Each down-voted row leaves the list, so none remain.
        waitFor(() -> rows.getChildCount() == 0);
        assertEquals(0, rows.getChildCount());
    }
}
