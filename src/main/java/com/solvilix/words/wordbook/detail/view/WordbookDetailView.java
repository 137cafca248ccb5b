/*
 * Display contract for the detail screen. It adds to the loading view the drawing of a plain or
 * user-owned wordbook with its lists, and navigation to the user's books or the reset screen.
 */
package com.solvilix.words.wordbook.detail.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.wordbook.detail.presenter.WordbookDetailActionListener;

import java.util.List;

public interface WordbookDetailView extends LoadingView2<WordbookDetailActionListener> {

    void showWordbook(Wordbook wordbook);

    void showUserWordbook(UserWordbook wordbook, List<Wordbook.WordbookList> catalogs);

    void navigateToMine();

    void navigateToReset();
}
