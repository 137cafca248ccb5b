/*
 * Declares the Retrofit endpoints for video programs and their comments, each returning an
 * Observable of an SBResponse envelope. Programs are fetched one at a time by id, as today's
 * program, or in pages by limit and offset. Comments are listed in pages by ipp and page number,
 * and there are separate calls for the user's own comment, creating one, editing one and voting.
 * Creating, listing and fetching one's own comment take a program id; editing and voting take a
 * comment id.
 */
package com.solvilix.biz.video.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.biz.video.sdk.ProgramPage;
import com.solvilix.biz.video.sdk.VideoWordComment;
import com.solvilix.biz.video.sdk.VideoWordCommentPage;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** The video programs (单词视频) and their comments. */
public interface VideoWordApi {
    @GET("api/v1/bdc/programs/{id}/")
    Observable<SBResponse<Program>> fetchProgram(@Path("id") String id);

    @GET("api/v1/bdc/programs/today/")
    Observable<SBResponse<Program>> fetchTodayProgram();

    /**
     * Offset counts items, not pages: limit 10 with offset 20 returns items 21 to 30. The sort
     * string is sent unchanged.
     */
    @GET("api/v1/bdc/programs/")
    Observable<SBResponse<ProgramPage>> fetchProgramList(@Query("limit") int limit, @Query("offset") int offset,
                                                         @Query("sort") String sort);

    @GET("api/v1/bdc/programs/{id}/comments/mine/")
    Observable<SBResponse<VideoWordComment>> fetchMyComment(@Path("id") String id);

    /**
     * The id here is a comment's, under programs/comments/, not a program's.
     */
    @PUT("api/v1/bdc/programs/comments/{id}/")
    Observable<SBResponse<VideoWordComment>> updateComment(@Path("id") String id, @Body Map<String, String> body);

    @POST("api/v1/bdc/programs/{id}/comments/")
    Observable<SBResponse<VideoWordComment>> createComment(@Path("id") String id, @Body Map<String, String> body);

    /**
     * The page number comes with ipp as the page size; for example, ipp 20 and page 3 ask for the
     * third page of twenty comments.
     */
    @GET("api/v1/bdc/programs/{id}/comments/")
    Observable<SBResponse<VideoWordCommentPage>> fetchCommentList(@Path("id") String videoId, @Query("ipp") int ipp,
                                                                  @Query("page") int page);

    /**
     * Takes a comment id and a string map as the vote body; the reply is kept as a raw
     * JsonElement.
     */
    @PUT("api/v1/bdc/programs/comments/{id}/vote/")
    Observable<SBResponse<JsonElement>> voteComment(@Path("id") String id, @Body Map<String, String> body);
}
