/*
 * Lists the screen operations a phrase-learning presenter drives, from the sliding transition and
 * progress header to the bottom bar's modes and leaving the page; user input flows back through
 * the LearningEventListener type parameter.
 */
package com.solvilix.words.phrase.learning.thiz.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.phrase.learning.view.LearningStates;
import com.solvilix.words.phrase.learning.cview.SlidingTransitionView;
import com.solvilix.words.phrase.learning.thiz.presenter2.LearningEventListener;

public interface LearningView extends SBMvpViewContract<LearningEventListener> {

    void setTransitionView(SlidingTransitionView controller);

    void toggleTransitionView(boolean show, View content);

    void bindState(LearningStates.LearningStateHelper state);

    void showPhraseMeaning(String meaningEn, String meaning);

    void resetPhrase();

    void showReviewState();

    void setBottomEnabled(boolean visibility);

    void finishRefresh();

    void closePage();

}
