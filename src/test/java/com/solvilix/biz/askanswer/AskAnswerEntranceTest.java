/*
 * Opens the ask-and-answer entrance screen from the intent of the AskAnswerService that
 * AskAnswerRegistrar registers, for a user signed up and logged in through CommunityUser. The
 * repository's today answer is read before and after the clicks on the vote view, so the count on
 * screen is compared with the server's. One click adds a vote and marks the answer voted; a second
 * click removes the vote.
 */
package com.solvilix.biz.askanswer;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.ask.answer.sdk.AskAnswer;
import com.solvilix.biz.ask.answer.sdk.AskAnswerService;
import com.solvilix.biz.askanswer.activity.AskAnswerEntranceActivity;
import com.solvilix.biz.askanswer.http.AskAnswerRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Today's answer from AskAnswerService's entrance intent (AskAnswerRegistrar): read it, vote, take the vote back. */
@RunWith(RobolectricTestRunner.class)
@Config
public class AskAnswerEntranceTest {

    @Test
    public void todaysAnswerIsShownAndAVoteReachesTheServer() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("asker"));
        // The service is read from ServiceRegistry on the next line, so registration has to come
        // first.
        new AskAnswerRegistrar().register(ServiceRegistry.getInstance());
        AskAnswerService service = ServiceRegistry.getInstance().get(AskAnswerService.class);
        AskAnswerEntranceActivity entrance = CommunityUser.start(AskAnswerEntranceActivity.class,
                service.createEntranceIntent(app));
        await(() -> texts(entrance).contains("When do we say 'fewer' and when 'less'?"));
        AskAnswerRepository repository = AskAnswerRepository.getInstance(app);
        // The starting count is read from the server rather than assumed. For example, a count of
        // 5 makes the screen expect 6 after the vote and 5 after the undo.
        int votes = repository.fetchTodayAnswer().toBlocking().single().numVoteUp;

        TextView vote = (TextView) entrance.findViewById(R.id.question_vote);
        vote.performClick();
        await(() -> vote.getText().toString().equals(String.valueOf(votes + 1)));
        AskAnswer voted = repository.fetchTodayAnswer().toBlocking().single();
        assertTrue(voted.isVotedUp());
        assertEquals(votes + 1, voted.numVoteUp);

        // A second click on the same view takes the vote back.
        vote.performClick();
        await(() -> vote.getText().toString().equals(String.valueOf(votes)));
        assertFalse(repository.fetchTodayAnswer().toBlocking().single().isVotedUp());
    }
}
