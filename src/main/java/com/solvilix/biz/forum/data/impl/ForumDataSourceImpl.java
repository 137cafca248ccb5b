/*
 * Implements the data source by running each ForumRepository request on the RxJava io scheduler
 * and observing it on the Android main thread, so callbacks may touch views directly. Each method
 * subscribes an anonymous SBRespHandler. The handler casts the untyped result to what its callback
 * expects and forwards success or failure. When the callback is null, the request still runs but
 * its outcome is dropped.
 */
package com.solvilix.biz.forum.data.impl;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.forum.data.ForumDataSource;
import com.solvilix.biz.forum.http.ForumRepository;
import com.solvilix.biz.group.sdk.forum.Forum;
import com.solvilix.biz.group.sdk.forum.HotThreadPage;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 论坛数据源实现
 *
 */
public class ForumDataSourceImpl implements ForumDataSource{

    @Override
    public void loadForumList(final ForumListCallback callback) {
        // subscribeOn moves the repository work off the calling thread. observeOn makes the
        // handler, and so the callback, run on the main thread.
        ForumRepository
            .getInstance(AppContextHolder.getContext())
            .fetchForums()
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler() {
                @Override
                public void onSuccess(Object data) {
                    // This cast is unchecked: at run time only the raw List type is checked, so it
                    // relies on fetchForums emitting a List of Forum.
                    deliverForums((List<Forum>) data);
                }

                private void deliverForums(List<Forum> data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(RespException error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
    }

    @Override
    public void loadHotThreads(final HotThreadCallback callback, int page, int pageSize) {
        ForumRepository
            .getInstance(AppContextHolder.getContext())
            .fetchHotThreads(page)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler() {
                @Override
                public void onSuccess(Object data) {
                    // Unlike the list cast, this cast is checked at run time, so a payload of
                    // another type throws ClassCastException here rather than in the callback.
                    deliverHotThreads((HotThreadPage) data);
                }

                private void deliverHotThreads(HotThreadPage data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(RespException error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
    }
}
