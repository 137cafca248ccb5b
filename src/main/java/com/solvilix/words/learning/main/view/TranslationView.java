package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.callback.RefreshCallback;

/**
 * The confirmation of a word skipped as too easy: the word, its pronunciation and meaning, and
 * whether to skip such words from now on without asking.
 */
public interface TranslationView
        extends LoadingView2<RefreshCallback> {
    void setContent(String word, String phonetic, String partOfSpeech, String definition);

    void setEasyRemember(boolean remember);

    boolean isChecked();

    void hide();
}
