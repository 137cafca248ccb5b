/*
 * Declares the actions the wordbook list view reports: pretest check, loading toggle, book click,
 * load more and category choice.
 */
package com.solvilix.words.wordbook.all.presenter;

import com.solvilix.base.mvp.Component;

public interface WordbookAllPresenter extends Component {

    void checkPretest();

    void setLoading(boolean loading);

    void onBookClick(long wordbookId);

    void onLoadMore();

    void onCategorySelected(long categoryId);
}
