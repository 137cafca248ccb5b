/*
 * Serves the three page sources from the WordbookService singleton, with a fixed page size of 10.
 * fetchPage, fetchUnfinishedPage and fetchFinishedPage map to the service's kinds one, two and
 * three. It is the presenter's model, returned by createApi.
 */
package com.solvilix.words.wordbook.mine.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.UserWordbookPage;

import rx.Observable;

/**
 * description: 单词书分页数据
 */
public class WordbookPageApiImpl extends AbstractPresenter implements WordbookPageApi {

    @Override
    public Observable<UserWordbookPage> fetchPage(int page) {
        // The presenter only ever asks for page 1, so each section holds at most 10 books.
        return WordbookService.getInstance(AppContextHolder.getContext()).fetchUserWordbooksKindOne(10, page);
    }

    @Override
    public Observable<UserWordbookPage> fetchUnfinishedPage(int page) {
        return WordbookService.getInstance(AppContextHolder.getContext()).fetchUserWordbooksKindTwo(10, page);
    }

    @Override
    public Observable<UserWordbookPage> fetchFinishedPage(int page) {
        return WordbookService.getInstance(AppContextHolder.getContext()).fetchUserWordbooksKindThree(10, page);
    }
}
