/*
 * State with no hooks of its own; it refuses entry by advance, so only setState reaches it.
 */
package com.solvilix.sentence.review.state;

import com.solvilix.sentence.review.fsm.ReviewController;

public class IdleState extends BaseState {

    //constructor
    public IdleState(ReviewController controller) {
        super("IDLE", controller);
    }
}
