/*
 * Adds a shared ReviewController to State so each review state can read session data and drive the
 * UI.
 */
package com.solvilix.sentence.review.state;

import com.solvilix.sentence.review.fsm.ReviewController;
import com.solvilix.sentence.review.fsm.State;

public class BaseState extends State {

    protected ReviewController controller;

    public BaseState(String itemId, ReviewController controller) {
        super(itemId);
        this.controller = controller;
    }
}
