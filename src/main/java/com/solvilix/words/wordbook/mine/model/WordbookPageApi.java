/*
 * Declares three sources of user wordbook pages, each taking a page number and returning an
 * observable page; the presenter zips the first page of all three.
 */
package com.solvilix.words.wordbook.mine.model;

import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.words.common.model.UserWordbookPage;

import rx.Observable;

/**
 * description: 单词书分页数据接口
 */
public interface WordbookPageApi extends BasePresenter {

    Observable<UserWordbookPage> fetchPage(int page);
    Observable<UserWordbookPage> fetchUnfinishedPage(int page);
    Observable<UserWordbookPage> fetchFinishedPage(int page);
}
