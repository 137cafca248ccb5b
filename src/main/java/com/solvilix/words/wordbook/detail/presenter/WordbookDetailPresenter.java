/*
 * Actions the detail screen invokes: load by id, load a user's copy, or unfavorite the loaded
 * book.
 */
package com.solvilix.words.wordbook.detail.presenter;

import com.solvilix.biz.common.presenter.BaseView;
import com.solvilix.words.common.model.UserWordbook;

public interface WordbookDetailPresenter extends BaseView {

    void loadWordbook(long id);

    void loadUserWordbook(UserWordbook userWordbook);

    void unfavorite();
}
