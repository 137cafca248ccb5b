/*
 * Implemented by the learning presenter, which maps each button to an action on its data helper.
 */
package com.solvilix.words.phrase.learning.thiz.presenter2;

import com.solvilix.tools.mvp.Marker;

/**
 * 学习界面按钮的事件回调
 */
public interface LearningEventListener extends Marker {

    void onKnown();

    void onRecallResult(boolean isHit);

    void onNext();

    void onDontKnow();
}
