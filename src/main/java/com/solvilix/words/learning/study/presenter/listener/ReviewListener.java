/*
 * Review card callbacks: an answer submission that returns a boolean, plus next, skip, finish and
 * start events.
 */
package com.solvilix.words.learning.study.presenter.listener;

import com.solvilix.tools.mvp.Marker;

public interface ReviewListener extends Marker {

    boolean onAnswerSubmit(String query, String entry, String translation, boolean isJukuOk);

    void onReviewNext();

    void onReviewSkip();

    void onReviewFinish();

    void onReviewStart();
}
