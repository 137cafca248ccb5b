/*
 * Serves the footprint article screens: paged article lists, single and latest articles, likes,
 * paged comments, posting or replying to a comment, and the replies other users left on the user's
 * comments. Unlike the classes under api.impl it extends BaseApi, so every call passes the
 * Observable of SBResponse through BaseApi's handleObservable, which yields the payload type.
 * createComment and replyFootprintComment share one endpoint and differ only in the reply_to
 * field. One lazily created instance holds the Retrofit proxy.
 */
package com.solvilix.biz.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.FootprintArticlePage;
import com.solvilix.biz.common.model.FootprintCommentPage;
import com.solvilix.biz.common.model.ReplyedComment;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** Footprint articles: the list, an article and its like, its comments, the replies to the user's comments. */
public class ArticleApi extends BaseApi {

    interface ArticleService {
        @GET("api/v1/footprint/articles/")
        Observable<SBResponse<FootprintArticlePage>> fetchArticles(@Query("page") int page);

        @GET("api/v1/footprint/articles/{id}/")
        Observable<SBResponse<FootprintArticlePage.Article>> fetchArticle(@Path("id") long id);

        @GET("api/v1/footprint/articles/latest/")
        Observable<SBResponse<FootprintArticlePage.Article>> fetchLatestArticle();

        @POST("api/v1/footprint/articles/{id}/favor/")
        Observable<SBResponse<JsonElement>> favorArticle(@Path("id") long id);

        /**
         * Comments are paged per article, for example id 42 with page 3 requests
         * api/v1/footprint/articles/42/comments/?page=3.
         */
        @GET("api/v1/footprint/articles/{id}/comments/")
        Observable<SBResponse<FootprintCommentPage>> fetchComments(@Path("id") long id, @Query("page") int page);

        @FormUrlEncoded
        @POST("api/v1/footprint/articles/{id}/comments/")
        Observable<SBResponse<FootprintCommentPage.Comment>> createComment(@Path("id") long id,
                @Field("content") String content, @Field("reply_to") Long replyTo);

        /**
         * Takes no paging parameter, so it returns the whole list in one response.
         */
        @GET("api/v1/footprint/comments/replied/")
        Observable<SBResponse<List<ReplyedComment>>> fetchReplyedComments();
    }

    private static ArticleApi instance;
    private final ArticleService api;

    private ArticleApi(ArticleService api) {
        this.api = api;
    }

    /**
     * The first call's context builds the proxy; afterwards every caller shares this instance.
     */
    public static synchronized ArticleApi getInstance(Context context) {
        if (instance == null) {
            instance = new ArticleApi(SBClient.getInstance(context).getClient().create(ArticleService.class));
        }
        return instance;
    }

    public Observable<FootprintArticlePage> fetchFootprintArticles(int page) {
        return handleObservable(api.fetchArticles(page));
    }

    public Observable<FootprintArticlePage.Article> fetchArticle(long id) {
        return handleObservable(api.fetchArticle(id));
    }

    public Observable<FootprintArticlePage.Article> fetchLatestArticle() {
        return handleObservable(api.fetchLatestArticle());
    }

    public Observable<JsonElement> favorArticle(long id) {
        return handleObservable(api.favorArticle(id));
    }

    public Observable<FootprintCommentPage> fetchFootprintComments(long articleId, int page) {
        return handleObservable(api.fetchComments(articleId, page));
    }

    public Observable<FootprintCommentPage.Comment> createComment(long articleId, String content) {
        // Passing null for replyTo omits reply_to from the form, which makes this a top-level
        // comment rather than a reply.
        return handleObservable(api.createComment(articleId, content, null));
    }

    /** A comment on the article that answers the user whose id is replyTo. */
    public Observable<FootprintCommentPage.Comment> replyFootprintComment(long articleId, String content, long replyTo) {
        // The primitive replyTo is boxed to Long here, so a reply always sends reply_to, even when
        // its value is 0.
        return handleObservable(api.createComment(articleId, content, replyTo));
    }

    public Observable<List<ReplyedComment>> fetchReplyedComments() {
        return handleObservable(api.fetchReplyedComments());
    }
}
