/*
 * Declares the two server calls the detail presenter needs: fetch a wordbook by id, and unfavorite
 * one.
 */
package com.solvilix.words.wordbook.detail.api;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.words.common.model.Wordbook;

import rx.Observable;

public interface WordbookDetailApi extends BasePresenter {

    Observable<Wordbook> getWordbook(long id);

    Observable<JsonElement> unfavorite(long id);
}
