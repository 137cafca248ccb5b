/*
 * Plain test step, entered in any review mode when cur is 0, or when cur is 7 and last was 0; on
 * entry it asks the controller to start the test.
 */
package com.solvilix.sentence.review.state;

import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.review.fsm.ReviewController;
import com.solvilix.sentence.review.fsm.StateMachine2;

public class TestState extends BaseState {

    public TestState(ReviewController controller) {
        super("TEST", controller);
    }

    @Override
    public boolean canEnter(StateMachine2 stateMachine) {
        boolean enter = false;
        // A null item or one without status refuses entry, so the machine stays where it is unless
        // another successor accepts.
        if (controller.getCurrentItem() != null) {
            //这里存放的cur last和rentention只是一个临时的状态量，真正起到作用的值存放在session中的item.getStatus()对象中
            ReviewItem item = controller.getCurrentItem();
            if(item.hasStatus()) {
                int cur = item.getStatus().getCurrent();
                int last = item.getStatus().getLast();
                int rentention = item.getStatus().getRetention();
                log("try cur : " + cur+ " last : " + last+ " rentention: " + rentention);
                if (cur == 0 || (cur == 7 && last == 0) ) {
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
        controller.startTest();
    }
}
