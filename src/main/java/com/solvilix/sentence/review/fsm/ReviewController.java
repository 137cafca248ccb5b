/*
 * Bridges the state machine to the UI layer: states read the current item, mode and stage through
 * it, which it takes from the ReviewSession, and their onEnter hooks call its start methods, which
 * forward to whichever StateListener was set last. Until setState is given a listener, every start
 * call and log call is dropped.
 */
package com.solvilix.sentence.review.fsm;

import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.review.session.ReviewSession;

public class ReviewController {

    /**
     * Callbacks the view side implements, one per screen a state can open; onExplore receives the
     * name of the state left before the explore step, which may be null.
     */
    public interface StateListener {
        void onTest();
        void onTestNoSound();
        void onInterpret();
        void onSummary();
        void onTestOtherWords();
        void onTestAllWords();
        void onExplore(String lastStateName);
    }

    private StateListener state;
    private ReviewSession session;

    public ReviewController(ReviewSession session) {
        this.session = session;
    }

    public void setState(StateListener state) {
        this.state = state;
    }

    public ReviewItem getCurrentItem() {
        return session.getCurrentItem();
    }

    public int getReviewMode() {
        return session.getMode();
    }

    public int getReviewStage() {
        return session.getStage();
    }


    public boolean isCurrentItemFinished() {
        ReviewItem item = session.getCurrentItem();
        // With no current item the item counts as unfinished, so SummaryState will not accept
        // entry.
        return item != null && item.isFinished();
    }

    public void startTest() {
        if (state != null) {
            state.onTest();
        }
    }

    public void log(String msg) {
        if (state != null) {
            state.onExplore(msg);
        }
    }

    public void startTestNoSound() {
        if (state != null) {
            state.onTestNoSound();
        }
    }

    public void startInterpret() {
        if (state != null) {
            state.onInterpret();
        }
    }

    public void startSummary() {
        if (state != null) {
            state.onSummary();
        }
    }

    public void startTestOtherWords() {
        if (state != null) {
            state.onTestOtherWords();
        }
    }

    public void startTestAllWords() {
        if (state != null) {
            state.onTestAllWords();
        }
    }
}
