/*
 * Looks up the user's wordbooks and reports the first active one through the service callback. The
 * request runs on the IO scheduler, and the callback is invoked on the Android main thread. The
 * active book is sent as JSON. An empty string means no active book was found, which is kept apart
 * from the error path used when the request itself fails. The request uses fixed arguments, so
 * only the entries it returns are searched.
 */
package com.solvilix.words.export.service;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bizframework.service.AbstractBizService;
import com.solvilix.bizframework.service.ServiceCallback;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.common.model.Wordbook;

import java.util.List;

import rx.schedulers.Schedulers;
import rx.Subscription;

/**
 * 使用中单词书
 */
public class ActiveWordbookService extends AbstractBizService {

    /**
     * Set by each call to request; a second call replaces the reference kept from the first.
     */
    private Subscription subscription;

    public ActiveWordbookService(Context context) {
        super(context);
    }

    @Override
    public void request(String options, final ServiceCallback callback) {
        subscription = WordbookService.getInstance(context)
                .fetchUserWordbooksKindOne(10, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<UserWordbookPage>() {
                    @Override
                    public void onSuccess(UserWordbookPage data) {
                        handlePage(data);
                    }

                    // Falls back to an empty string both for a null page and for a page with no
                    // active entry. As a result the callback gets onSuccess whenever the request
                    // succeeds, and onError only on failure.
                    private void handlePage(UserWordbookPage page) {
                        if (page != null) {
                            Wordbook active = getActiveWordbook(page.objects);
                            if (active != null) {
                                callback.onSuccess(Model.toJson(active)); // 返回正在使用的单词本
                                return;
                            }
                        }
                        callback.onSuccess(""); // no active wordbook
                    }

                    @Override
                    public void onFailure(RespException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Scans in list order, skips null entries, and returns the book of the first entry whose
     * isActive is set. Returns null for a null or empty list, or when nothing is active. Example:
     * entries [inactive, active A, active B] give A.
     */
    @Nullable
    private Wordbook getActiveWordbook(List<UserWordbook> books) {
        if (books == null || books.isEmpty()) {
            return null;
        }
        for (int i = 0; i < books.size(); ++i) {
            UserWordbook wordbook = books.get(i);
            if (wordbook != null && wordbook.isActive) {
                return wordbook.book;
            }
        }
        return null;
    }
}
