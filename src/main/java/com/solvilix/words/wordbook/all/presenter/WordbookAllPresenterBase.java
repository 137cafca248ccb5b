/*
 * Declares the two entry points that reload the screen, either for the current category or for a
 * chosen wordbook's category.
 */
package com.solvilix.words.wordbook.all.presenter;

import com.solvilix.biz.common.presenter.BaseView;
import com.solvilix.words.common.model.UserWordbook;

public interface WordbookAllPresenterBase extends BaseView {

    void refresh();

    void selectWordbook(UserWordbook wordbook);
}
