/*
 * Declares the data calls behind the wordbook list screen, each returning an RxJava Observable.
 * They cover daily init info, the user's pretest book, the pretest books for a category, one page
 * of a category's books, and the book groups.
 */
package com.solvilix.words.wordbook.all.api;

import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.words.common.model.Init;
import com.solvilix.words.common.model.PretestWordbooks;
import com.solvilix.words.common.model.UserPretestWordbook;
import com.solvilix.words.common.model.WordbookGroup;
import com.solvilix.words.common.model.WordbookPage;

import java.util.List;

import rx.Observable;

public interface WordbookAllApi extends BasePresenter {

    Observable<Init> getInit();

    Observable<UserPretestWordbook> getUserPretestWordbook(long categoryId);

    /**
     * page and blockCache pass straight through to the service; the page size is fixed by the
     * implementation.
     */
    Observable<WordbookPage> getWordbookPage(long categoryId, int page, boolean blockCache);

    Observable<PretestWordbooks> getPretestWordbooks(long categoryId);

    Observable<List<WordbookGroup>> getWordbookGroups();
}
