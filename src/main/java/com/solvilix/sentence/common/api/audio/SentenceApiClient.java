/*
 * Wraps SentenceApi in a synchronized singleton and exposes each endpoint as an Observable of its
 * payload. Every method calls one SentenceApi method and flatMaps the SBResponse through
 * BaseApiService's handleResponse. Before the call, arguments are reshaped: ints and longs become
 * strings, id lists are comma-joined by joinIds, and review records are flattened through
 * SyncCache into parallel comma strings. getInstance builds the client from SBClient's Retrofit
 * client. The public constructor also allows a client around any SentenceApi.
 */
package com.solvilix.sentence.common.api.audio;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.sentence.common.api.SentenceApi;
import com.solvilix.sentence.dao.SyncCache;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.Quote;
import com.solvilix.sentence.model.ReviewRecord;
import com.solvilix.sentence.model.Sentence;
import com.solvilix.sentence.model.TodayReview;
import com.solvilix.sentence.model.UserSetting;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SentenceApiClient extends BaseApiService {

    /**
     * Not volatile; every read and write happens inside the synchronized getInstance, so the lock
     * is what keeps a single instance.
     */
    private static SentenceApiClient instance;
    private SentenceApi api;

    /**
     * The whole method is synchronized, so each call takes the class lock. Only the first call's
     * context is used.
     */
    public static synchronized SentenceApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new SentenceApiClient(SBClient.getInstance(context).getClient().create(SentenceApi.class));
        }
        return instance;
    }

    /**
     * Public, unlike BookApiClient's constructor; a client built here is separate from the one
     * getInstance shares.
     */
    public SentenceApiClient(SentenceApi api) {
        this.api = api;
    }

    public Observable<Quote> getQuote() {
        return api.fetchQuote().flatMap(new Func1<
                        SBResponse<Quote>,
                        Observable<Quote>>() {
            @Override public Observable<Quote> call
                    (SBResponse<Quote> sbResponse) {
                return handleResponse(sbResponse);
            }
        });
    }

    public Observable<JsonElement> getQuota() {
        return api.fetchQuota().flatMap(new Func1<
                        SBResponse<JsonElement>,
                        Observable<JsonElement>>() {
            @Override public Observable<JsonElement> call
                    (SBResponse<JsonElement> sbResponse) {
                return handleResponse(sbResponse);
            }
        });
    }

    /**
     * The int quota is sent as its decimal text, so 20 goes out as "20".
     */
    public Observable<JsonElement> updateQuotaSetting(int quota) {
        return api.updateQuotaSetting(Integer.toString(quota))
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override public Observable<JsonElement> call(
                            SBResponse<JsonElement> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });
    }

    public Observable<JsonElement> initSentenceData() {
        return api.init().flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
                return handleResponse(sbResponse);
            }
        });
    }

    /**
     * The version becomes the version query next to the fixed type=sentence.
     */
    public Observable<JsonElement> getContentVersion(long version) {
        return api.fetchContentVersion(version).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
                return handleResponse(sbResponse);
            }
        });
    }

    public Observable<List<Sentence>> getSentencesByArticle(long bookId, final long articleId) {
        return api.fetchSentenceList(bookId, articleId).
                flatMap(new Func1<SBResponse<List<Sentence>>, Observable<List<Sentence>>>() {
                    @Override
                    public Observable<List<Sentence>> call(SBResponse<List<Sentence>> listSBResponse) {
                        return handleResponse(listSBResponse);
                    }
                });
    }

    /**
     * The SyncCache helpers each build one string from the same records list, and the server lines
     * up ids, review statuses and last review statuses by position. totalDuration plus "" sends
     * the summed duration as delta_seconds text.
     */
    public Observable<JsonElement> syncData(List<ReviewRecord> records) {
        return api.syncData(SyncCache.joinIds(records), SyncCache.joinKeys(records),
                SyncCache.joinTags(records), SyncCache.totalDuration(records) + "")
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> listSBResponse) {
                        return handleResponse(listSBResponse);
                    }
                });
    }

    public Observable<UserSetting> getUserSetting() {
        return api.fetchUserSetting().flatMap(new Func1<
                SBResponse<UserSetting>,
                Observable<UserSetting>>() {
            @Override
            public Observable<UserSetting> call
                    (SBResponse<UserSetting> sbResponse) {
                return handleResponse(sbResponse);
            }
        });
    }

    public Observable<JsonElement> updateUserMode(int mode) {
        return api.updateUserMode(Integer.toString(mode))
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override public Observable<JsonElement> call(
                            SBResponse<JsonElement> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });
    }

    /**
     * featureWord plus "" turns the long into text because the publish endpoint declares a String
     * field.
     */
    public Observable<Example> publishSentenceExample(long featureWord, String originalHTML,
                                               String translation) {
        return api.publishSentenceExample(featureWord + "", originalHTML, translation)
                .flatMap(new Func1<SBResponse<Example>, Observable<Example>>() {
                    @Override
                    public Observable<Example> call(SBResponse<Example> response) {
                        return handleResponse(response);
                    }
                });
    }

    /**
     * featureWord is passed on as a long, since the update endpoint declares that field as long.
     */
    public Observable<Example> updateSentenceExample(long exampleId, long featureWord, String originalHTML,
                                              String translation) {
        return api.updateSentenceExample(exampleId, featureWord, originalHTML, translation)
                .flatMap(new Func1<SBResponse<Example>, Observable<Example>>() {
                    @Override
                    public Observable<Example> call(SBResponse<Example> exampleSBResponse) {
                        return handleResponse(exampleSBResponse);
                    }
                });
    }

    /**
     * joinIds needs at least one id; an empty list makes it throw before any request is made.
     */
    public Observable<List<Example>> getSysExamples(List<Long> ids) {
        return api.fetchSentenceSysExamples(joinIds(ids))
                .flatMap(new Func1<SBResponse<List<Example>>, Observable<List<Example>>>() {
                    @Override
                    public Observable<List<Example>> call(SBResponse<List<Example>> listSBResponse) {
                        return handleResponse(listSBResponse);
                    }
                });
    }

    public Observable<List<Example>> getUserExamples(List<Long> ids) {
        return api.fetchSentenceUserExamples(joinIds(ids))
                .flatMap(new Func1<SBResponse<List<Example>>, Observable<List<Example>>>() {
                    @Override
                    public Observable<List<Example>> call(SBResponse<List<Example>> listSBResponse) {
                        return handleResponse(listSBResponse);
                    }
                });
    }

    /**
     * Uses the ids overload of fetchSentenceList; getSentencesByArticle uses the path overload.
     */
    public Observable<List<Sentence>> getSentencesByIds(List<Long> sentenceIds) {
        return api.fetchSentenceList(joinIds(sentenceIds))
                .flatMap(new Func1<SBResponse<List<Sentence>>, Observable<List<Sentence>>>() {
                    @Override
                    public Observable<List<Sentence>> call(SBResponse<List<Sentence>> listSBResponse) {
                        return handleResponse(listSBResponse);
                    }
                });
    }

    public Observable<List<TodayReview>> getTodayReviewList() {
        return api.fetchTodayReviewList().flatMap(new Func1<
                        SBResponse<List<TodayReview>>,
                        Observable<List<TodayReview>>>() {
            @Override public Observable<List<TodayReview>> call
                    (SBResponse<List<TodayReview>> sbResponse) {
                return handleResponse(sbResponse);
            }
        });
    }

    /**
     * Each id is appended with a trailing comma, then the last character is cut off: [3, 7] builds
     * "3,7," and returns "3,7". An empty list leaves an empty builder, and substring(0, -1) then
     * throws StringIndexOutOfBoundsException.
     */
    private String joinIds(List<Long> sentenceIds) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sentenceIds.size(); i++) {
            sb.append(sentenceIds.get(i)).append(",");
        }
        // remove last ,
        return sb.toString().substring(0, sb.toString().length() - 1);
    }
}
