/*
 * Summary step, entered only when leaving the explore state with a finished current item; it then
 * tells the controller to show the summary.
 */
package com.solvilix.sentence.review.state;

import com.solvilix.sentence.review.fsm.ReviewController;
import com.solvilix.sentence.review.fsm.State;
import com.solvilix.sentence.review.fsm.StateMachine2;

public class SummaryState extends BaseState {
    public SummaryState(ReviewController controller) {
        super("SUMMARY", controller);
    }

    @Override
    public boolean canEnter(StateMachine2 stateMachine) {
        // The machine still reports the state being left as current while successors are asked.
        State currentState = stateMachine.getCurrentState();
        return currentState != null
                && currentState.getName() == "EXPLORE"
                && controller.isCurrentItemFinished();
    }

    @Override
    public void onEnter(StateMachine2 stateMachine) {
        controller.startSummary();
    }
}
