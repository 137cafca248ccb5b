/*
 * Retrofit endpoints for word books: pretest books and the user's pretest book, categories and
 * grouped categories, paged browsing and search, applying a book, the user's active books, word
 * list pages, reset and purchase records. Paged calls take page and ipp, but their parameter order
 * differs. fetchWordbooks takes category, page, ipp, new_user; fetchUserWordbooks takes ipp, page,
 * userbook_status; and searchWordbook takes target, ipp, page, free. Callers must therefore match
 * positions rather than assume one order. Flags such as new_user and free are sent as ints. The
 * two fetchWordbooks overloads hit different paths: the fixed-argument one goes to wordbooks/,
 * while the @QueryMap one goes to api/v1/wordbook/ with whatever keys the map holds.
 */
package com.solvilix.words.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.PretestWordbooks;
import com.solvilix.words.common.model.UserPretestWordbook;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.common.model.WordListPage;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.common.model.WordbookCategory;
import com.solvilix.words.common.model.WordbookGroup;
import com.solvilix.words.common.model.WordbookPage;
import com.solvilix.words.common.model.Wordlist;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * updateWordbook is the only form-encoded method here and sends wordbook_id with an action string.
 * updatePretestWordbooks and reset are PUTs with no parameters beyond the path.
 * fetchPretestWordbooks combines the fixed pretest=pretest query with the category argument.
 */
public interface WordbookApi {

  /**
   * desc     获取摸底测试词库列表
   *
   * @param type type
   */
  @GET("api/v1/wordbook/?pretest=pretest")
  Observable<SBResponse<PretestWordbooks>> fetchPretestWordbooks(@Query("category") long type);

  /**
   * desc     获取摸底词书
   *
   * @param category category
   * @return rx.Observable<   com.solvilix.base.http.SBResponse   <   com.solvilix.words.common.model.UserPretestWordbook>>
   */

  @GET("api/v1/vocabtest/user_wordbook/")
  Observable<SBResponse<UserPretestWordbook>> fetchUserPretestWordbook(@Query("category") long category);

  /**
   * desc     获取词书分类列表
   */
  @GET("api/v1/wordbook/categories/")
  Observable<SBResponse<List<WordbookCategory>>> fetchWordbookCategories();

  /**
   * desc     修改摸底词书id
   */
  @PUT("api/v1/vocabtest/wordbook/change/")
  Observable<SBResponse<JsonElement>> updatePretestWordbooks();

  /**
   * desc     获取全部分类的词书列表
   *
   * @return rx.Observable<   com.solvilix.base.http.SBResponse   <   java.util.List   <   com.solvilix.words.common.model.WordbookGroup>>>
   */
  @GET("api/v1/wordbook/grouped_categories/")
  Observable<SBResponse<List<WordbookGroup>>> fetchWordbookGroup();

  /**
   * desc     获取某一类型的词书
   *
   * @param page     当前页数
   * @param newUser  是否是新用户
   * @param category 词书类型对应的id属性
   */
  @GET("api/v1/wordbook/wordbooks/")
  Observable<SBResponse<WordbookPage>> fetchWordbooks(@Query("category") long category, @Query("page") int page,
                                                      @Query("ipp") int ipp, @Query("new_user") int newUser);

  /**
   * desc     申请词书
   *
   * @param wordbookId wordbookId
   * @param action     action
   */
  @FormUrlEncoded
  @PUT("api/v1/wordbook/userwordbook/update/")
  Observable<SBResponse<JsonElement>> updateWordbook(@Field("wordbook_id") long wordbookId, @Field("action") String action);

  /**
   * desc     我激活的词书
   *
   * @param status status
   */
  @GET("api/v1/wordbook/userwordbook/")
  Observable<SBResponse<UserWordbookPage>> fetchUserWordbooks(@Query("ipp") int pageSize,
                                                              @Query("page") int page,
                                                              @Query("userbook_status") int status);

  /**
   * desc     搜索词书
   *
   * @param query query
   */
  @GET("api/v1/wordbook/search/")
  Observable<SBResponse<WordbookPage>> searchWordbook(@Query("target") String query,
                                                      @Query("ipp") int ipp, @Query("page") int page, @Query("free") int free);

  /**
   * desc     获取词书详细
   *
   * @param wordbookId wordbookId
   * @return rx.Observable<   com.solvilix.base.http.SBResponse   <   com.solvilix.words.common.model.Wordbook>>
   */
  @GET("api/v1/wordbook/{book_id}/")
  Observable<SBResponse<Wordbook>> fetchWordbook(@Path("book_id") long wordbookId);

  /**
   * desc     按查询参数获取词书列表
   */

  @GET("api/v1/wordbook/")
  Observable<SBResponse<WordbookPage>> fetchWordbooks(@QueryMap Map<String, String> map);

  /**
   * desc     获得单个的词表简介
   */

  @GET("api/v1/wordlist/{wordlist_id}/")
  Observable<SBResponse<Wordlist>> fetchVocabularyByWordlistId(@Path("wordlist_id") long wordListId);

  /**
   * desc     获取词书中包括单词信息
   */

  @GET("api/v1/wordbook/wordlist/{word_list_id}/")
  Observable<SBResponse<WordListPage>> fetchWordList(@Path("word_list_id") long wordListId, @Query("ipp") int ipp, @Query("page") int page);

  /**
   * The userBookId argument fills the book_id path segment. There are no form fields or body
   * parameters, and the reply is a raw JsonElement that callers must parse.
   */
  @PUT("api/v1/wordbook/reset/{book_id}/")
  Observable<SBResponse<JsonElement>> reset(@Path("book_id") long userBookId);

  /**
   * desc     获取已购买的词书信息
   *
   * @param wordbookId 词书id
   * @return rx.Observable < com.solvilix.base.http.SBResponse < com.solvilix.words.common.model.UserWordbook>>
   */
  @GET("api/v1/wordbook/purchaserecords/")
  Observable<SBResponse<UserWordbook>> fetchWordbookPurchased(@Query("wordbook_id") long wordbookId);
}
