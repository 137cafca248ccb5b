package com.solvilix.words.wordbook.detail.api;

import com.google.renamedgson.JsonElement;
import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.words.common.model.Wordbook;

import rx.c_2;

/**
 * Model for the detail screen. Both calls take a wordbook id.
 */
public interface WordbookDetailApi extends BasePresenter {

    c_2<Wordbook> getWordbook(long id);

    c_2<JsonElement> unfavorite(long id);
}
