/*
 * Declares the Retrofit endpoints for books, the user's books, articles, comments, check-in dates
 * and redeem codes; BookApiClient turns it into a working client with Retrofit's create. Every
 * method returns an RxJava Observable of SBResponse, which the client unwraps into the payload
 * type. Methods marked FormUrlEncoded send their Field values as a form body. Paths with a leading
 * slash resolve from the host root, while the others resolve against the base URL's own path.
 * tryUserBook and buyBook POST to the same userbook URL and differ only in the action field;
 * switchUserBook sends a PUT to that URL instead.
 */
package com.solvilix.sentence.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.sentence.model.Article;
import com.solvilix.sentence.model.Book;
import com.solvilix.sentence.model.UserBook;
import com.solvilix.sentence.model.UserComment;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Desc: 文章书籍相关 api
 */
public interface BookApi {

    /**
     * Posts with no fields at all, and the reply stays raw JSON. BookApiClient sends this response
     * through handleResponse2, so a status code of 1 that carries data reaches subscribers as an
     * error instead of as a value.
     */
    @POST("api/v1/sentence/userarticle/")
    Observable<SBResponse<JsonElement>> addUserArticle();

    /**
     * 获取所有书籍
     */
    @GET("api/v1/sentence/book/all/")
    Observable<SBResponse<List<Book>>> fetchAllBooks();

    /**
     * 获取用户的书籍列表
     */
    @GET("api/v1/sentence/userbook/")
    Observable<SBResponse<List<UserBook>>> fetchUserBooks();

    /**
     * 获取用户的某本书籍
     *
     * @param bookId 书籍id
     */
    @GET("api/v1/sentence/userbook/{bookId}")
    Observable<SBResponse<UserBook>> fetchUserBook(@Path("bookId") long bookId);

    /**
     * 获取书籍里的文章
     *
     * @param bookId 书籍id
     */
    @GET("api/v1/sentence/book/article/{bookId}/")
    Observable<SBResponse<List<Article>>> fetchBookArticles(@Path("bookId") long bookId);

    /**
     * 获取书籍详情
     *
     * @param bookId 书籍id
     */
    @GET("api/v1/sentence/book/{bookId}")
    Observable<SBResponse<Book>> fetchBookDetail(@Path("bookId") long bookId);

    /**
     * 试用书籍
     *
     * @param bookId 书籍id
     * @param action 行为（固定为 try ）
     */
    @FormUrlEncoded
    @POST("api/v1/sentence/userbook/")
    Observable<SBResponse<JsonElement>> tryUserBook(@Field("book_id") long bookId,
            @Field("action") String action);

    /**
     * 使用（切换到）某本书籍
     *
     * @param bookId 书籍id
     * @param action 行为（固定为 switch ）
     */
    @FormUrlEncoded
    @PUT("api/v1/sentence/userbook/")
    Observable<SBResponse<JsonElement>> switchUserBook(@Field("book_id") long bookId,
            @Field("action") String action);

    /**
     * 重置某本书籍的学习记录
     *
     * @param bookId 书籍id
     */
    @GET("/api/v1/sentence/book/reset/{book_id}")
    Observable<SBResponse<JsonElement>> fetchResetBook(@Path("book_id") long bookId);

    /**
     * 删除书籍
     *
     * @param bookId 书籍id
     */
    @DELETE("/api/v1/book/delete/sentence/{book_id}/")
    Observable<SBResponse<JsonElement>> deleteBook(@Path("book_id") long bookId);

    /**
     * 获取打卡的日期
     */
    @GET("api/v1/checkin/date/")
    Observable<SBResponse<CheckinDate>> fetchDate();

    /**
     * 评论书籍
     *
     * @param bookId 书籍id
     */
    @FormUrlEncoded
    @POST("/api/v1/book/comment/sentence/")
    Observable<SBResponse<UserComment>> commentBook(@Field("book_id") long bookId,
            @Field("title") String title, @Field("content") String content);

    /**
     * 获取书籍的所有评论
     *
     * @param bookId 书籍id
     */
    @GET("api/v1/book/comment/sentence/{book_id}/all/")
    Observable<SBResponse<List<UserComment>>> fetchBookComments(@Path("book_id") long bookId);

    /**
     * 获取用户的书籍评论
     *
     * @param bookId 书籍id
     */
    @GET("/api/v1/book/comment/sentence/{book_id}/mine/")
    Observable<SBResponse<UserComment>> fetchUserComment(@Path("book_id") long bookId);

    /**
     * 购买书籍
     *
     * @param bookId 书籍id
     * @param action 行为（固定为 buy ）
     */
    @FormUrlEncoded
    @POST("api/v1/sentence/userbook/")
    Observable<SBResponse<JsonElement>> buyBook(@Field("book_id") long bookId,
            @Field("action") String action);

    /**
     * 兑换卡兑换书籍
     *
     * @param bookId 书籍id
     * @param code 兑换码
     */
    @FormUrlEncoded
    @POST("api/v1/sentence/redeem/")
    Observable<SBResponse<UserBook>> redeemBook(@Field("code") String code, @Field("book_id") long bookId);
}
