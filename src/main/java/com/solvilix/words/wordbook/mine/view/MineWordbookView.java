/*
 * Declares the calls that drive a user's wordbook screen. These fill in the current wordbook, the
 * owned and finished lists and the empty state, and open the full, detail and list screens. It
 * extends PluginHost, parameterized with WordbookMineView.
 */
package com.solvilix.words.wordbook.mine.view;

import com.solvilix.base.mvp.PluginHost;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.wordbook.mine.presenter.WordbookMineView;

import java.util.List;

/**
 * 课本mvp
 */

public interface MineWordbookView extends PluginHost<WordbookMineView> {

    void openWordbookAll(final UserWordbook wordbook);

    void openMineList(final boolean finished);

    void openWordbookDetail(final UserWordbook wordbook);

    void setEmptyVisible(final boolean visible);

    void showCurrentWordbook(final UserWordbook wordbook);

    void showMyWordbooks(final List<UserWordbook> wordbooks);

    void showFinishedWordbooks(final List<UserWordbook> wordbooks);

}
