/*
 * Presenter contract with one extra call that reloads the wordbook sections.
 */
package com.solvilix.words.wordbook.mine.presenter;

import com.solvilix.base.mvp.Presenter;

public interface WordbookMinePresenter extends Presenter {

    void loadWordbooks();
}
