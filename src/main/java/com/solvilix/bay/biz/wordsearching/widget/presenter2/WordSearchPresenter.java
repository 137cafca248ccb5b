/*
 * Loads word-search data from several remote services and hands each result back through a
 * ResultCallback. Each load method first cancels the earlier subscription of its own kind, so only
 * the latest request of each kind reports back. It then runs the request on the io scheduler and
 * delivers the result on the Android main thread. Sentence, vocabulary and learn-record responses
 * pass through the mappers before reaching the callback, while apps and learning JSON pass through
 * unchanged. unsubscribeAll cancels every request still running and clears its field.
 */
package com.solvilix.bay.biz.wordsearching.widget.presenter2;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.bay.biz.words.model.LearnRecord;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.bay.biz.wordsearching.widget.mapper.ExampleSentenceMapper;
import com.solvilix.bay.biz.wordsearching.widget.mapper.LearnRecordMapper;
import com.solvilix.bay.biz.wordsearching.widget.mapper.VocabularyMapper;
import com.solvilix.bay.biz.wordsearching.widget.model.SentenceWrapper;
import com.solvilix.biz.common.api.LearnRecordApi;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.api.V3VocabularyApi;
import com.solvilix.biz.common.api.client.ExampleSentenceClient;
import com.solvilix.biz.common.api.client.LearnRecordService;
import com.solvilix.biz.common.api.client.LearningService;
import com.solvilix.biz.common.api.client.MiscService;
import com.solvilix.biz.common.api.client.VocabularyClient;
import com.solvilix.biz.model.App;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WordSearchPresenter {

    /**
     * A subscription held here is cancelled either by the next call of the same load method or by
     * unsubscribeAll.
     */
    private Subscription exampleSubscription = null;
    private Subscription appSubscription = null;
    private Subscription learningSubscription = null;
    private Subscription pendingSubscription = null;
    private Subscription progressSubscription = null;
    private Subscription extraSubscription = null;
    private Subscription spareSubscription = null;
    private Subscription vocabularySubscription = null;
    private Subscription learnRecordSubscription = null;

    /**
     * Fetches example sentences for searchWord and maps each record with ExampleSentenceMapper,
     * dropping records that map to null. Each remaining sentence is wrapped in a SentenceWrapper
     * built with the given context.
     */
    public void loadExampleSentences(final Context context,
                                     String searchWord,
                                     final ResultCallback<List<SentenceWrapper>> callback) {
        // Cancelling the earlier request keeps a slow previous search from delivering its
        // sentences after the newer one.
        if (exampleSubscription != null && !exampleSubscription.isUnsubscribed()) {
            exampleSubscription.unsubscribe();
        }
        // onStart fires after the old request is cancelled and before the new one is sent, so the
        // caller can show a loading state.
        callback.onStart();
        exampleSubscription = ExampleSentenceClient.getInstance(context)
                .getExampleSentence(searchWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<V3ExampleSentenceApi.ExampleData>>() {
                    @Override
                    public void onSuccess(List<V3ExampleSentenceApi.ExampleData> exampleData) {
                        handleExamples(exampleData);
                    }

                    public void handleExamples(List<V3ExampleSentenceApi.ExampleData> exampleDataList) {
                        List<ExampleSentence> sentenceList = new ArrayList<>();
                        // Mapping and wrapping are done in two passes, and the wrappers keep the
                        // order in which the service returned the records.
                        for (V3ExampleSentenceApi.ExampleData exampleData : exampleDataList) {
                            ExampleSentence exampleSentence = ExampleSentenceMapper.toExampleSentence(exampleData);
                            if (exampleSentence != null) {
                                sentenceList.add(exampleSentence);
                            }
                        }
                        List<SentenceWrapper> wrappers = new ArrayList<>();
                        for (ExampleSentence exampleSentence : sentenceList) {
                            wrappers.add(new SentenceWrapper(context, exampleSentence));
                        }
                        callback.onSuccess(wrappers);
                    }

                    // Service and network failures arrive as a RespException and are forwarded
                    // unchanged.
                    @Override
                    public void onFailure(RespException respException) {
                        callback.onError(respException);
                    }
                });
    }

    /**
     * A blank package name (null, empty or whitespace only) gets an immediate onError with no
     * onStart and no request. Otherwise the full list of Android apps is fetched and passed to the
     * callback as it is.
     */
    public void loadApps(Context context,
                         String packageName,
                         final ResultCallback<List<App>> callback) {
        if (StringUtils.isBlank(packageName)) {
            callback.onError(new RespException("pkgName is blank"));
        } else {
            if (appSubscription != null && !appSubscription.isUnsubscribed()) {
                appSubscription.unsubscribe();
            }
            callback.onStart();
            appSubscription = MiscService.getInstance(context)
                    .getAllAndroidApps()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<List<App>>() {
                        @Override
                        public void onSuccess(List<App> apps) {
                            handleApps(apps);
                        }

                        public void handleApps(List<App> apps) {
                            callback.onSuccess(apps);
                        }

                        @Override
                        public void onFailure(RespException respException) {
                            callback.onError(respException);
                        }
                    });
        }
    }

    /**
     * A learningId of -1 is reported through onError without onStart, and no request is sent. Any
     * other id, 0 included, fetches that learning and returns its raw JSON.
     */
    public void loadLearning(Context context,
                             long learningId,
                             final ResultCallback<JsonElement> callback) {
        if (learningId == -1L) {
            callback.onError(new RespException("learningId is -1"));
        } else {
            if (learningSubscription != null && !learningSubscription.isUnsubscribed()) {
                learningSubscription.unsubscribe();
            }
            callback.onStart();
            learningSubscription = LearningService.getInstance(context)
                    .getLearning(learningId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement element) {
                            handleLearning(element);
                        }

                        public void handleLearning(JsonElement element) {
                            callback.onSuccess(element);
                        }

                        @Override
                        public void onFailure(RespException respException) {
                            callback.onError(respException);
                        }
                    });
        }
    }

    /**
     * Sends any id without checking it and passes the returned progress JSON through unchanged.
     */
    public void loadLearningProgress(Context context,
                                     long id,
                                     final ResultCallback<JsonElement> callback) {
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }
        callback.onStart();
        progressSubscription = LearningService.getInstance(context)
                .getLearningProgress(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement element) {
                        handleProgress(element);
                    }

                    public void handleProgress(JsonElement element) {
                        callback.onSuccess(element);
                    }

                    @Override
                    public void onFailure(RespException respException) {
                        callback.onError(respException);
                    }
                });
    }

    /**
     * A blank search word fails at once with onError and no onStart. Otherwise the returned record
     * is mapped with VocabularyMapper, and onSuccess receives null if the service returns no
     * record.
     */
    public void loadVocabulary(final Context context,
                               String vocab,
                               final ResultCallback<Vocabulary> callback) {
        if (StringUtils.isBlank(vocab)) {
            callback.onError(new RespException("search word is blank"));
        } else {
            if (vocabularySubscription != null && !vocabularySubscription.isUnsubscribed()) {
                vocabularySubscription.unsubscribe();
            }
            callback.onStart();
            vocabularySubscription = VocabularyClient.getInstance(context)
                    .getVocabulary(vocab)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<V3VocabularyApi.VocData>() {
                        @Override
                        public void onSuccess(V3VocabularyApi.VocData vocData) {
                            handleVocabulary(vocData);
                        }

                        public void handleVocabulary(V3VocabularyApi.VocData vocData) {
                            Vocabulary vocabulary = VocabularyMapper.toVocabulary(vocData);
                            callback.onSuccess(vocabulary);
                        }

                        @Override
                        public void onFailure(RespException respException) {
                            callback.onError(respException);
                        }
                    });
        }
    }

    /**
     * Requests the learn records for the given id and reports a single LearnRecord, which may be
     * null.
     */
    public void loadLearnRecord(Context context,
                                long id,
                                final ResultCallback<LearnRecord> callback) {
        if (learnRecordSubscription != null && !learnRecordSubscription.isUnsubscribed()) {
            learnRecordSubscription.unsubscribe();
        }
        learnRecordSubscription = LearnRecordService.getInstance(context)
                .getLearnRecord(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<LearnRecordApi.LearnData>>() {
                    @Override
                    public void onSuccess(List<LearnRecordApi.LearnData> learnDataList) {
                        handleLearnRecords(learnDataList);
                    }

                    public void handleLearnRecords(List<LearnRecordApi.LearnData> learnDataList) {
                        // Only the first entry is mapped: a list of three gives the record for
                        // index 0, and a null or empty list gives onSuccess(null).
                        LearnRecord record = learnDataList != null && !learnDataList.isEmpty()
                                ? LearnRecordMapper.toLearnRecord(learnDataList.get(0)) : null;
                        callback.onSuccess(record);
                    }

                    @Override
                    public void onFailure(RespException respException) {
                        callback.onError(respException);
                    }
                });
    }

    /**
     * Results reach the caller on the main thread. Where a request is sent after onStart, it then
     * ends in onSuccess or onError unless it is cancelled first.
     */
    public interface ResultCallback<T> {

        void onStart();

        void onSuccess(T t);

        void onError(RespException respException);

    }

    /**
     * Cancels each live subscription and clears its field, so later load calls start without a
     * stale reference. A subscription that has already finished stays in its field.
     */
    public void unsubscribeAll() {
        if (learningSubscription != null && !learningSubscription.isUnsubscribed()) {
            learningSubscription.unsubscribe();
            learningSubscription = null;
        }
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
            pendingSubscription = null;
        }
        if (appSubscription != null && !appSubscription.isUnsubscribed()) {
            appSubscription.unsubscribe();
            appSubscription = null;
        }
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }
        if (extraSubscription != null && !extraSubscription.isUnsubscribed()) {
            extraSubscription.unsubscribe();
            extraSubscription = null;
        }
        if (exampleSubscription != null && !exampleSubscription.isUnsubscribed()) {
            exampleSubscription.unsubscribe();
            exampleSubscription = null;
        }
        if (spareSubscription != null && !spareSubscription.isUnsubscribed()) {
            spareSubscription.unsubscribe();
            spareSubscription = null;
        }
        if (vocabularySubscription != null && !vocabularySubscription.isUnsubscribed()) {
            vocabularySubscription.unsubscribe();
            vocabularySubscription = null;
        }
        if (learnRecordSubscription != null && !learnRecordSubscription.isUnsubscribed()) {
            learnRecordSubscription.unsubscribe();
            learnRecordSubscription = null;
        }
    }
}
