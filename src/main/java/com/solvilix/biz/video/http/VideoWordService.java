/*
 * Exposes the VideoWordApi endpoints for programs, comments and votes as Observables, passing each
 * SBResponse through the inherited handleResponse. getInstance lazily creates one shared service
 * with double-checked locking on a volatile field. Write methods build a fresh single-key body map
 * on each call. Read methods pass their arguments straight through to the api.
 */
package com.solvilix.biz.video.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.biz.video.sdk.ProgramPage;
import com.solvilix.biz.video.sdk.VideoWordComment;
import com.solvilix.biz.video.sdk.VideoWordCommentPage;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * 单词视频接口
 *
 */
public class VideoWordService extends BaseApiService {

    /**
     * volatile ensures that a thread which skips the lock in getInstance sees the fully
     * constructed service.
     */
    private static volatile VideoWordService instance;

    /**
     * The outer check avoids locking once the instance exists. The inner check, made under the
     * lock, stops two threads that both saw null from building two services. Only the context from
     * the first successful call is used.
     */
    public static VideoWordService getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoWordService.class) {
                if (instance == null) {
                    instance = new VideoWordService(SBClient.getInstance(context).getClient()
                            .create(VideoWordApi.class));
                }
            }
        }
        return instance;
    }

    private VideoWordApi api;

    public VideoWordService(VideoWordApi api) {
        this.api = api;
    }

    public Observable<Program> fetchProgram(String id) {
        return api.fetchProgram(id).flatMap(new Func1<SBResponse<Program>, Observable<Program>>() {
            @Override
            public Observable<Program> call(SBResponse<Program> data) {
                return handleResponse(data);
            }
        });
    }

    public Observable<Program> fetchTodayProgram() {
        return api.fetchTodayProgram().flatMap(new Func1<SBResponse<Program>, Observable<Program>>() {
            @Override
            public Observable<Program> call(SBResponse<Program> data) {
                return handleResponse(data);
            }
        });
    }

    /**
     * limit, offset and sort are passed to the api unchanged; this method adds no defaults and no
     * range checks.
     */
    public Observable<ProgramPage> fetchProgramList(int limit, int offset, String sort) {
        return api.fetchProgramList(limit, offset, sort).flatMap(new Func1<SBResponse<ProgramPage>, Observable<ProgramPage>>() {
            @Override
            public Observable<ProgramPage> call(SBResponse<ProgramPage> data) {
                return handleResponse(data);
            }
        });
    }

    public Observable<VideoWordComment> fetchMyComment(String id) {
        return api.fetchMyComment(id).flatMap(new Func1<SBResponse<VideoWordComment>, Observable<VideoWordComment>>() {
            @Override
            public Observable<VideoWordComment> call(SBResponse<VideoWordComment> data) {
                return handleResponse(data);
            }
        });
    }

    /**
     * A new map is made on each call, so concurrent updates do not share a request body; it holds
     * only the "content" key.
     */
    public Observable<VideoWordComment> updateComment(String id, String content) {
        Map<String, String> body = new HashMap<>();
        body.put("content", content);
        return api.updateComment(id, body).flatMap(new Func1<SBResponse<VideoWordComment>, Observable<VideoWordComment>>() {
            @Override
            public Observable<VideoWordComment> call(SBResponse<VideoWordComment> data) {
                return handleResponse(data);
            }
        });
    }

    /**
     * The body is built the same way as in updateComment, but it is sent through the api's
     * createComment endpoint.
     */
    public Observable<VideoWordComment> createComment(String id, String content) {
        final Map<String, String> body = new HashMap<>();
        body.put("content", content);
        return api.createComment(id, body).flatMap(new Func1<SBResponse<VideoWordComment>, Observable<VideoWordComment>>() {
            @Override
            public Observable<VideoWordComment> call(SBResponse<VideoWordComment> data) {
                return handleResponse(data);
            }
        });
    }

    /**
     * The page size is fixed at 10, and the arguments reach the api in a different order: videoId
     * first, then the size, then page.
     */
    public Observable<VideoWordCommentPage> fetchCommentList(int page, String videoId) {
        return api.fetchCommentList(videoId, 10, page).flatMap(new Func1<SBResponse<VideoWordCommentPage>, Observable<VideoWordCommentPage>>() {
            @Override
            public Observable<VideoWordCommentPage> call(SBResponse<VideoWordCommentPage> data) {
                return handleResponse(data);
            }
        });
    }

    /**
     * When up is true the body is {"vote":"delete"}; when false it is {"vote":"up"}. Both cases go
     * to the same voteComment endpoint.
     */
    public Observable<JsonElement> voteUp(String id, boolean up) {
        Map<String, String> body = new HashMap<>();
        body.put("vote", up ? "delete" : "up");
        return api.voteComment(id, body).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> data) {
                return handleResponse(data);
            }
        });
    }

    /**
     * This mirrors voteUp: down true sends {"vote":"delete"} and false sends {"vote":"down"}.
     */
    public Observable<JsonElement> voteDown(String id, boolean down) {
        Map<String, String> body = new HashMap<>();
        body.put("vote", down ? "delete" : "down");
        return api.voteComment(id, body).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> data) {
                return handleResponse(data);
            }
        });
    }

}
