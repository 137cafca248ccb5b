package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.main.contract.WordInputView;

public interface WordPracticeView extends LoadingView2<WordInputView> {
    void showWord(String cn);

    void showHint(String hint);

    void showWordDetail(WordDetailBundle bundle);

    /**
     * This is the getter for setSubmitEnabled, so callers can read the submit state.
     */
    boolean isSubmitEnabled();

    void setSubmitEnabled(boolean enabled);

    void showResult();

    void showNext();

    void setHintVisible(boolean visible);

    void hideKeyboard();

    void setLoading(boolean loading);

    void setResultVisible(boolean visible);

    void setNextVisible(boolean visible);

    void clearInput();

    void resetWord();

    /**
     * release is declared as its own step, separate from resetWord and clearInput.
     */
    void release();
}
