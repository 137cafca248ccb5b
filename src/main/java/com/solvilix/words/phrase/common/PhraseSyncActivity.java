/*
 * Uploads cached phrase-learning results for activities that extend it. syncIfNeeded starts a run
 * only when none is in progress. Each run reads PhraseResultCache on an io thread, skips a null or
 * empty cache, and builds one request body from all entries. It then uploads that body and handles
 * the outcome on the main thread. Subclasses hear of each run through onSyncStart, onSyncSuccess
 * and onSyncFailure, each given the source string.
 */
package com.solvilix.words.phrase.common;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.model.UserPhraseResult;
import com.solvilix.words.common.model.UserPhraseResultBody;
import com.solvilix.words.phrase.learning.thiz.data.PhraseResultCache;
import com.solvilix.words.phrase.learning.thiz.data.PhraseResultHelper;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * desc   : 短语学习结果的同步逻辑
 */
public abstract class PhraseSyncActivity extends WordsActivity {
    /**
     * Reset in onCompleted or onFailure on the main thread, so a second call made before either
     * one is dropped.
     */
    private boolean syncing = false;   //是否在同步中

    protected void syncIfNeeded(String source) {
        if (!syncing) {
            syncing = true;
            syncPhrases(source);
        }
    }

    protected void sync() {
        syncIfNeeded("default");
    }

    private void syncPhrases(final String source) {
        // This runs on the calling thread before the cache is read, so it is called even when
        // there turns out to be nothing to upload.
        onSyncStart(source);
        // Set when a body is built and cleared when the upload emits, so onCompleted can tell a
        // finished upload from one cut off by the lifecycle. An empty cache never sets it, and
        // that run is reported as a success.
        final AtomicBoolean pending = new AtomicBoolean(false);
        loadLocalResults().filter(new Func1<Map<String, PhraseResultHelper.ResultItem>, Boolean>() {
            @Override
            public Boolean call(Map<String, PhraseResultHelper.ResultItem> results) {
                // A null or empty cache emits nothing, so the stream completes straight away and
                // onCompleted reports success without any request.
                return results != null && !results.isEmpty();
            }
        }).map(new Func1<Map<String, PhraseResultHelper.ResultItem>, UserPhraseResultBody>() {
            @Override
            public UserPhraseResultBody call(Map<String, PhraseResultHelper.ResultItem> results) {
                pending.set(true);
                UserPhraseResultBody requestBody = new UserPhraseResultBody();
                // The total time is the sum over all entries; for example, entries of 30 and 45
                // seconds give 75.
                requestBody.usedSeconds = 0;
                requestBody.userPhrases = new ArrayList<>();
                for (Map.Entry<String, PhraseResultHelper.ResultItem> item : results.entrySet()) {
                    PhraseResultHelper.ResultItem result = item.getValue();
                    requestBody.usedSeconds += result.timeInSecond;
                    UserPhraseResult userPhraseResult = new UserPhraseResult();
                    userPhraseResult.id = result.id;
                    // A failed result sends 0 and any other result sends 1.
                    userPhraseResult.addRetention = result.isFailed ? 0 : 1;
                    userPhraseResult.stage = result.stage;
                    requestBody.userPhrases.add(userPhraseResult);
                }
                return requestBody;
            }
        }).flatMap(new Func1<UserPhraseResultBody, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(UserPhraseResultBody body) {
                return PhraseApiService.getInstance(AppContextHolder.getAppContext())
                        .uploadUserPhrase(body)
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends JsonElement>>() {
                            @Override
                            public Observable<? extends JsonElement> call(Throwable t) {
                                // A business error clears the cache and emits a null element, so
                                // the run then counts as a success. Any other error reaches
                                // onFailure with the cache kept.
                                if (t instanceof RespException
                                        && PhraseErrorHelper.isBusinessError((RespException) t)) {
                                    PhraseResultCache.getInstance().clear();
                                    return Observable.just((JsonElement) null);
                                } else {
                                    return Observable.error(t);
                                }
                            }
                        })
                        .doOnNext(new Action1<JsonElement>() {
                            @Override
                            public void call(JsonElement element) {
                                // Any element marks the upload as done, including the null emitted
                                // after a business error.
                                pending.set(false);
                            }
                        });
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onCompleted() {
                        syncing = false;
                        if (pending.get()) {
                            // Ended by the lifecycle before the upload returned; keep the cache.
                            return;
                        }
                        onSyncSuccess(source);
                        // The cache is cleared only after the subclass has been told of success.
                        PhraseResultCache.getInstance().clear();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        syncing = false;
                        // The cache is not touched here, so the next sync sends the same results
                        // again.
                        onSyncFailure(source);
                    }
                });
    }

    /**
     * Reads the cache lazily on subscribe and emits the result of load() once, which may be null.
     */
    private Observable<Map<String, PhraseResultHelper.ResultItem>> loadLocalResults() {
        return Observable.create(new Observable.OnSubscribe<Map<String, PhraseResultHelper.ResultItem>>() {
            @Override
            public void call(Subscriber<? super Map<String, PhraseResultHelper.ResultItem>> subscriber) {
                subscriber.onNext(PhraseResultCache.getInstance().load());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Called on the thread that starts the sync; onSyncSuccess and onSyncFailure are delivered on
     * the main thread.
     */
    protected abstract void onSyncStart(String source);

    protected abstract void onSyncSuccess(String source);

    protected abstract void onSyncFailure(String source);
}
