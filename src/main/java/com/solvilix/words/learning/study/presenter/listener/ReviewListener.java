package com.solvilix.words.learning.study.presenter.listener;

import com.solvilix.tools.mvp.Marker;

/**
 * Review callbacks raised by WordCardView, which uses this listener type.
 */
public interface ReviewListener extends Marker {

    boolean onAnswerSubmit(String meaning, String sentence, String audio, boolean show);

    void onReviewNext();

    void onReviewSkip();

    void onReviewFinish();

    void onReviewStart();
}
