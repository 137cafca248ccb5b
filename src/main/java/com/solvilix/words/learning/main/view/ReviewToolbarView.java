package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ChoiceView;

/**
 * The word detail shown after an answer: the word with its definitions, roots, affixes, examples
 * and notes, and the buttons that go on to the next word or mark the word as forgotten.
 *
 */
public interface ReviewToolbarView extends LoadingView2<ChoiceView> {

    /**
     * Shows the whole detail once the word is marked as forgotten.
     */
    void reveal();

    void setMoreVisible(boolean visible);

    void setAutoPlay(boolean autoPlay);

    void setContentVisible(boolean visible);
}
