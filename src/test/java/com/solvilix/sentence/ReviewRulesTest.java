package com.solvilix.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvilix.sentence.constant.ReviewStepper;
import com.solvilix.sentence.model.ReviewCounts;
import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.review.fsm.ReviewController;
import com.solvilix.sentence.review.fsm.State;
import com.solvilix.sentence.review.fsm.StateMachine2;
import com.solvilix.sentence.review.session.ReviewSession;
import com.solvilix.sentence.review.state.ExploreState2;
import com.solvilix.sentence.review.state.IdleState;
import com.solvilix.sentence.review.state.InterpretState;
import com.solvilix.sentence.review.state.SummaryState;
import com.solvilix.sentence.review.state.TestAllWordsState;
import com.solvilix.sentence.review.state.TestNoSoundState;
import com.solvilix.sentence.review.state.TestOtherWordsState;
import com.solvilix.sentence.review.state.TestState;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The review state machine's rules: which training a sentence's status (current step, last step,
 * retention) leads to in each mode, when the details and the summary come, and the step order.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ReviewRulesTest {

    private ReviewItem item;
    private int mode;
    private int stage = 1;

    private final ReviewController controller = new ReviewController((ReviewSession) Proxy.newProxyInstance(
            ReviewSession.class.getClassLoader(), new Class[]{ReviewSession.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getCurrentItem":
                        return item;
                    case "getMode":
                        return mode;
                    case "getStage":
                        return stage;
                    default:
                        return null;
                }
            }));

    /** From IDLE, the first training the item may enter, as the presenter orders them. */
    private String trainingFor(int reviewMode, int cur, int last, int retention) {
        mode = reviewMode;
        ReviewCounts counts = new ReviewCounts();
        counts.setReviewStatus(cur);
        counts.setLastReviewStatus(last);
        counts.setRetention(retention);
        item = new ReviewItem().setCounter(counts);
        StateMachine2 machine = new StateMachine2();
        State idle = new IdleState(controller);
        machine.addState("IDLE", idle);
        for (State next : new State[]{new TestState(controller), new TestNoSoundState(controller),
                new InterpretState(controller), new TestOtherWordsState(controller), new TestAllWordsState(controller)}) {
            idle.addNextState(next);
        }
        machine.setState("IDLE");
        machine.advance();
        return machine.getCurrentState().getName();
    }

    @Test
    public void eachStatusLeadsToItsTrainingAndTheDetailsAndSummaryFollow() {
        // simple mode: dictation, fill-in, recital; after a failure (7) the failed step again
        assertEquals("TEST", trainingFor(1, 0, 0, 0));
        assertEquals("TEST_NO_SOUND", trainingFor(1, 1, 1, 0));
        assertEquals("INTERPRET", trainingFor(1, 2, 2, 0));
        assertEquals("TEST", trainingFor(1, 7, 0, 0));
        assertEquals("INTERPRET", trainingFor(1, 7, 2, 0));
        assertEquals("IDLE", trainingFor(1, 9, 2, 1));
        // advanced mode: a new step 2 organises language first, then recital; step 3 ends in writing from memory
        assertEquals("TEST_OTHER_WORDS", trainingFor(2, 2, 2, 0));
        assertEquals("INTERPRET", trainingFor(2, 2, 2, 1));
        assertEquals("INTERPRET", trainingFor(2, 3, 3, 0));
        assertEquals("TEST_OTHER_WORDS", trainingFor(2, 7, 2, 0));
        assertEquals("TEST_ALL_WORDS", trainingFor(2, 7, 3, 0));
        // an item with no sentence (the batch used up) has no training
        item = new ReviewItem().setState(2);
        assertFalse(new TestState(controller).canEnter(new StateMachine2()));

        // the details come after every training in the first stage, and after anything in the second
        StateMachine2 machine = new StateMachine2();
        State test = new TestState(controller);
        machine.addState("TEST", test);
        ExploreState2 explore = new ExploreState2(controller);
        test.addNextState(explore);
        trainingFor(1, 0, 0, 0);
        machine.setState("TEST");
        assertTrue(explore.canEnter(machine));
        mode = 2;
        machine.addState("INTERPRET", new InterpretState(controller));
        machine.setState("INTERPRET");
        item.getStatus().setReviewStatus(7);
        assertFalse(explore.canEnter(machine));
        stage = 2;
        assertTrue(explore.canEnter(machine));

        // the summary comes from the details once the batch is used up or the queue is empty
        machine.addState("EXPLORE", explore);
        machine.setState("EXPLORE");
        SummaryState summary = new SummaryState(controller);
        assertFalse(summary.canEnter(machine));
        item = new ReviewItem().setState(2);
        assertTrue(summary.canEnter(machine));
        item = new ReviewItem().setState(3);
        assertTrue(summary.canEnter(machine));

        // the steps: simple 1, 2, done; advanced 1, 2, 3, done
        assertEquals(9, ReviewStepper.nextStep(1, 2));
        assertEquals(3, ReviewStepper.nextStep(2, 2));
        assertEquals(9, ReviewStepper.nextStep(2, 3));
        assertEquals(2, ReviewStepper.nextStep(1, 1));
    }
}
