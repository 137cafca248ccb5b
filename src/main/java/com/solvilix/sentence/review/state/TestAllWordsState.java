/*
 * Test-all-words step, offered only in review mode 2 when the item status has cur 7 and last 3;
 * entering it triggers the controller's all-words callback.
 */
package com.solvilix.sentence.review.state;

import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.review.fsm.ReviewController;
import com.solvilix.sentence.review.fsm.StateMachine2;

public class TestAllWordsState extends BaseState {
    public TestAllWordsState(ReviewController controller) {
        super("TEST_ALL_WORDS",controller);
    }

    @Override
    public boolean canEnter(StateMachine2 stateMachine) {
        boolean enter = false;
        // No current item, or an item without status, yields false without logging.
        if (controller.getCurrentItem() != null) {
            //这里存放的cur last和rentention只是一个临时的状态量，真正起到作用的值存放在session中的item.getStatus()对象中
            ReviewItem item = controller.getCurrentItem();
            if(item.hasStatus()) {
                int cur = item.getStatus().getCurrent();
                int last = item.getStatus().getLast();
                int rentention = item.getStatus().getRetention();
                log("try cur : " + cur+ " last : " + last+ " rentention: " + rentention);
                // Any mode other than 2 refuses, so in mode 1 cur 7 with last 3 is left to
                // InterpretState.
                if(controller.getReviewMode() == 2) {
                    if(cur == 7 && last == 3){
                        enter = true;
                    }else{
                        enter = false;
                    }
                }else{
                    enter = false;
                }
            }
        }
        return enter;
    }

    @Override
    public void onEnter(StateMachine2 stateMachine) {
        controller.startTestAllWords();
    }
}
