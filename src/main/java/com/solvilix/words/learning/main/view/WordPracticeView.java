package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.main.contract.WordInputView;

/**
 * The spelling card: the word's meaning as the question, an input for the spelling, its feedback
 * and hints.
 */
public interface WordPracticeView extends LoadingView2<WordInputView> {
    void setBundle(WordDetailBundle bundle);

    void setWordText(String text);

    void setHint(String hint);

    boolean isHintVisible();

    void setHintVisible(boolean visible);

    void setInputEnabled(boolean enabled);

    void showInput();

    void resetInput();

    void showFeedback();

    void clearFeedback();

    void showPending();

    void setAnswerVisible(boolean visible);

    void setSubmitVisible(boolean visible);

    void setVisible(boolean visible);

    void release();
}
