/*
 * Interpret step, chosen from the current item's status values and the review mode; on entry it
 * asks the controller to show the interpret screen.
 */
package com.solvilix.sentence.review.state;

import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.review.fsm.ReviewController;
import com.solvilix.sentence.review.fsm.StateMachine2;

public class InterpretState extends BaseState {
    //constructor
    public InterpretState(ReviewController controller) {
        super("INTERPRET",controller);
    }

    @Override
    public boolean canEnter(StateMachine2 stateMachine) {
        boolean enter = false;
        if (controller.getCurrentItem() != null) {
            //这里存放的cur last和rentention只是一个临时的状态量，真正起到作用的值存放在session中的item.getStatus()对象中
            ReviewItem item = controller.getCurrentItem();
            if(item.hasStatus()) {
                int cur = item.getStatus().getCurrent();
                int last = item.getStatus().getLast();
                int rentention = item.getStatus().getRetention();
                log("try cur : " + cur+ " last : " + last+ " rentention: " + rentention);
                // Mode 1 enters for cur 2 or 3, or for cur 7 when last was 2 or 3; so cur 7 with
                // last 2 lands here in mode 1 but on TestOtherWordsState in mode 2.
                if(controller.getReviewMode() == 1) {
                    if(cur == 2 || cur == 3) {
                        enter = true;
                    } else if(cur == 7 && (last == 2 || last == 3)) {
                        enter = true;
                    } else {
                        enter = false;
                    }
                }else if (controller.getReviewMode() == 2) {
                    // In mode 2, cur 2 splits on retention: 0 goes to TestOtherWordsState, above 0
                    // comes here, and a negative retention matches neither.
                    if(cur == 2 && rentention > 0){
                        enter = true;
                    } else if (cur == 3) {
                        enter = true;
                    } else {
                        enter = false;
                    }
                }else {
                    enter = false;
                }
            }
        }
        return enter;
    }

    @Override
    public void onEnter(StateMachine2 stateMachine) {
        controller.startInterpret();
    }
}
