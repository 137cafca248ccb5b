/*
 * Silent test step, entered in any review mode when cur is 1, or when cur is 7 and last was 1; it
 * then tells the controller to start that test.
 */
package com.solvilix.sentence.review.state;

import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.review.fsm.ReviewController;
import com.solvilix.sentence.review.fsm.StateMachine2;

public class TestNoSoundState extends BaseState {

    public TestNoSoundState(ReviewController controller) {
        super("TEST_NO_SOUND", controller);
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
                // Unlike the word tests, mode is not checked: cur 1 enters in mode 1 and mode 2
                // alike, and retention plays no part.
                if (cur == 1 || (cur == 7 && last == 1)) {
                    enter = true;
                }
                else {
                    enter = false;
                }
            }
        }
        return enter;
    }

    @Override
    public void onEnter(StateMachine2 stateMachine) {
        controller.startTestNoSound();
    }
}
