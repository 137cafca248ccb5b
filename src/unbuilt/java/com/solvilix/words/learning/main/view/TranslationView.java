package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.callback.RefreshCallback;

public interface TranslationView
        extends LoadingView2<RefreshCallback> {
    /**
     * All four strings arrive in one call; the view gets no partial updates.
     */
    void showTranslation(String word, String phonetic, String translation, String source);

    void hideTranslation();

    void setVisible(boolean visible);

    /**
     * Lets callers read the current visibility instead of tracking it themselves.
     */
    boolean isVisible();
}
