/*
 * Implements the detail calls by forwarding each id to the WordbookService instance obtained from
 * the application context. The Observable is returned without subscribing or choosing threads, so
 * the caller picks the schedulers.
 */
package com.solvilix.words.wordbook.detail.api;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.Wordbook;

import rx.Observable;

public class WordbookDetailApiImpl extends AbstractPresenter implements WordbookDetailApi {

    @Override
    public Observable<Wordbook> getWordbook(long id) {
        return WordbookService.getInstance(AppContextHolder.getContext()).fetchWordbook(id);
    }

    @Override
    public Observable<JsonElement> unfavorite(long id) {
        return WordbookService.getInstance(AppContextHolder.getContext()).unsubscribeWordbook(id);
    }
}
