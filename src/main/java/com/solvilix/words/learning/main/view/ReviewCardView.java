/*
 * Declares the review card view. It shows a card from lists of senses, entities, words and phrases
 * plus a count and a duration, sets or hides the card, and calls showNext.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ProgressTimerView;

import java.util.List;

/**
 * 复习单词卡片视图
 *
 */
public interface ReviewCardView extends LoadingView2<ProgressTimerView> {
    /**
     * 显示单词模式卡片
     */
    void showCard(List<String> senses, List<String> entities, List<String> words, List<String> phrases, int count, long duration);

    void setCardVisible(boolean visible);

    void hideCard();

    void showNext();
}
