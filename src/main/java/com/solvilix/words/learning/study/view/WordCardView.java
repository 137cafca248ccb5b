/*
 * View contract for a word card that reports review events through ReviewListener. The presenter
 * sets the word record, hint, detail, answer, favorite and dim state, drives audio and flip
 * animations, and can ask whether the card is flipped.
 */
package com.solvilix.words.learning.study.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.study.presenter.listener.ReviewListener;

public interface WordCardView extends SBMvpViewContract<ReviewListener> {

    void setSpeakerEnabled(boolean enabled);

    void playCardAudio();

    void showCard();

    void setDetailVisible(boolean visible);

    void showDetails();

    void setCollapsed(boolean collapsed);

    void finishRefresh();

    void hideDetails();

    void setShowHint(boolean show);

    void setHint(String hint);

    /**
     * Takes the whole WordDetailBundle, the same type WordListPresenter serializes to JSON for
     * showWordDetail.
     */
    void setWordRecord(WordDetailBundle word);

    void flipCard();

    void animateCard();

    void setAnswered(boolean answered);

    void hideCard();

    void setSelectable(boolean enabled);

    View getCardView();

    void clearCard();

    void setDimmed(boolean dimmed);

    void setFavorite(boolean favorite);

    boolean isFlipped();
}
