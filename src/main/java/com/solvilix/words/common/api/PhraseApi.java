/*
 * Retrofit endpoints for phrase learning under api/v2/phrase: the active phrase book and home
 * state, activating a book, today's phrases and one more group, phrase details, uploading results,
 * and paged book and phrase lists. Unlike the form-encoded APIs elsewhere, activatePhraseBook and
 * uploadUserPhrase send their argument as a @Body, which the Retrofit converter serializes into
 * the request body. Several replies are raw JsonElement, so callers parse them themselves. Paths
 * lack a leading slash and resolve under the base URL.
 */
package com.solvilix.words.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.ActivePhraseBook;
import com.solvilix.words.common.model.Phrase;
import com.solvilix.words.common.model.PhraseBookList;
import com.solvilix.words.common.model.PhraseList;
import com.solvilix.words.common.model.PhraseUserState;
import com.solvilix.words.common.model.TodayPhrase;
import com.solvilix.words.common.model.UserPhrase;
import com.solvilix.words.common.model.UserPhraseResultBody;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * fetchPhraseDetail and fetchPhraseList take String ids that are inserted as path segments. The
 * list calls are paged with page and ipp, and fetchUserPhraseDetail takes its ids as one
 * caller-joined string.
 */
public interface PhraseApi {

    /**
     * 获取用户激活短语书
     */
    @GET("api/v2/phrase/user/books/active/")
    Observable<SBResponse<ActivePhraseBook>> fetchActivePhraseBook();

    /**
     * 获取用户短语首页状态
     */
    @GET("api/v2/phrase/user/state/")
    Observable<SBResponse<PhraseUserState>> fetchPhraseUserState();

    /**
     * 激活短语书
     */
    @PUT("api/v2/phrase/user/books/activate/")
    Observable<SBResponse<JsonElement>> activatePhraseBook(
            @Body Map<String, Object> idToRemainBody);

    /**
     * 下载短语单元信息
     */
    @GET("api/v2/phrase/user/phrases/detail/")
    Observable<SBResponse<List<UserPhrase>>> fetchUserPhraseDetail(
            @Query("ids") String phraseIds);

    /**
     * 获取用户今日短语
     */
    @GET("api/v2/phrase/user/phrases/")
    Observable<SBResponse<TodayPhrase>> fetchTodayPhrases();

    /**
     * 获取用户再选一组
     */
    @GET("api/v2/phrase/user/phrases/more/")
    Observable<SBResponse<JsonElement>> fetchOneMoreGroupPhrase();

    /**
     * 上传短语学习结果
     */
    @PUT("api/v2/phrase/user/phrases/")
    Observable<SBResponse<JsonElement>> uploadUserPhrase(
            @Body UserPhraseResultBody body);

    /**
     * 拉取短语详情
     */
    @GET("api/v2/phrase/phrases/{id}/")
    Observable<SBResponse<Phrase>> fetchPhraseDetail(@Path("id") String phraseId);

    /**
     * 拉取短语书列表
     */
    @GET("api/v2/phrase/books/")
    Observable<SBResponse<PhraseBookList>> fetchPhraseBookList(@Query("page") int page,
                                                               @Query("ipp") int size);

    /**
     * 拉取短语列表
     */
    @GET("api/v2/phrase/books/{id}/phrases/")
    Observable<SBResponse<PhraseList>> fetchPhraseList(@Path("id") String bookId,
                                                       @Query("page") int page,
                                                       @Query("ipp") int size);
}
