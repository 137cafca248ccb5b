/*
 * The explore step: canEnter decides from the stage, the mode and the state being left, and
 * records that state's name; onEnter then hands the name to the controller, which passes it to
 * onExplore, and clears it.
 */
package com.solvilix.sentence.review.state;

import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.review.fsm.State;
import com.solvilix.sentence.review.fsm.ReviewController;
import com.solvilix.sentence.review.fsm.StateMachine2;

public class ExploreState2 extends BaseState {
    /**
     * Set by canEnter whenever the item has a status, even if entry is then refused, so onEnter
     * after a direct setState sees whatever the latest check stored, or null.
     */
    private String lastStateName = null;

    public ExploreState2(ReviewController controller) {
        super("EXPLORE", controller);
    }

    @Override
    public void onEnter(StateMachine2 stateMachine) {
        super.onEnter(stateMachine);
        controller.log(lastStateName);
        lastStateName = null;
    }

    @Override
    public boolean canEnter(StateMachine2 stateMachine) {

        boolean enter = false;
        State currentState = stateMachine.getCurrentState();

        ReviewItem item = controller.getCurrentItem();

        enter = item != null
                && currentState != null
                && item.hasStatus();
        if(enter) {

            //提前知道前一个state的名字
            lastStateName = currentState.getName();
            int cur = item.getStatus().getCurrent();
            log("try cur : " + cur
                    + " last : " + item.getStatus().getLast()
                    + " rentention: " + item.getStatus().getRetention());


            //在各个模式下，浏览界面具有各自不一样的绝对值和相对值条件
            //如在TEST状态之后都需要有浏览界面
            if (controller.getReviewStage() == 1) {
                // Stage 1 trace: mode 2 leaving INTERPRET with cur 7 is refused, while mode 1
                // leaving INTERPRET always enters; leaving any other state, such as IDLE, is
                // refused.
                switch (currentState.getName()) {
                    case "TEST":
                    case "TEST_NO_SOUND":
                        enter = true;
                        break;
                    case "TEST_OTHER_WORDS":
                    case "TEST_ALL_WORDS":
                        enter = true;
                        break;
                    case "INTERPRET":
                        enter = controller.getReviewMode() == 1
                                || (controller.getReviewMode() == 2 && cur != 7);
                        break;
                    default:
                        enter = false;
                }
            } else if (controller.getReviewStage() == 2) {
                // Stage 2 enters after any state once the item has a status.
                enter = true;
            } else {
                enter = false;
            }
        }
        return enter;
    }

}
