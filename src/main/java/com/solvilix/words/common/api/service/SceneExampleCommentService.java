/*
 * Each method makes one SceneExampleApi call and returns its stream through the inherited
 * handleResponseObservable, with no scheduler set, so callers choose the threads. Vote and comment
 * bodies are built as small maps, and both list requests ask for PAGE_SIZE items. A lazily built
 * singleton is available through getInstance, and the public constructor also accepts any
 * SceneExampleApi.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.words.common.api.SceneExampleApi;
import com.solvilix.words.common.model.SceneExampleComment;
import com.solvilix.words.common.model.SceneExampleCommentPage;
import com.solvilix.words.common.model.SceneExamplePage;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Users' scene examples of a word, their votes and comments (SceneExampleApi). Lists come in
 * pages of 10.
 */
public class SceneExampleCommentService extends BaseApiService {

    /**
     * Passed as the page size by both list requests, for examples and for comments.
     */
    private static final int PAGE_SIZE = 10;

    private static SceneExampleCommentService instance;

    private SceneExampleApi api;

    public static synchronized SceneExampleCommentService getInstance(Context context) {
        if (instance == null) {
            // Created from the shared client on the first request, and the contexts of later calls
            // are ignored.
            instance = new SceneExampleCommentService(
                    SBClient.getInstance(context).getClient().create(SceneExampleApi.class));
        }
        return instance;
    }

    public SceneExampleCommentService(SceneExampleApi api) {
        this.api = api;
    }

    public Observable<SceneExamplePage> fetchSceneExamples(long vocabId, int page) {
        return handleResponseObservable(api.fetchExampleList(vocabId, PAGE_SIZE, page));
    }

    /** Votes an example up or down. */
    public Observable<JsonElement> vote(String exampleId, boolean up) {
        // voteBody(true) sends {"is_voted_up": 1} and voteBody(false) sends {"is_voted_up": 0}.
        return handleResponseObservable(api.voteExample(exampleId, voteBody(up)));
    }

    public Observable<JsonElement> cancelVoteUp(String exampleId) {
        // A cancel needs only the example id, so no vote direction is sent.
        return handleResponseObservable(api.cancelVoteExample(exampleId));
    }

    /** Votes a comment up or down. */
    public Observable<JsonElement> voteComment(String commentId, boolean up) {
        return handleResponseObservable(api.voteExampleComment(commentId, voteBody(up)));
    }

    public Observable<JsonElement> cancelVote(String commentId) {
        // Like cancelVoteUp, but for a comment, identified by the comment's own id.
        return handleResponseObservable(api.cancelVoteExampleComment(commentId));
    }

    public Observable<SceneExampleCommentPage> fetchComments(String exampleId, int page) {
        return handleResponseObservable(api.fetchExampleCommentList(exampleId, PAGE_SIZE, page));
    }

    public Observable<SceneExampleComment> fetchMyComment(String exampleId) {
        return handleResponseObservable(api.fetchMyExampleComment(exampleId));
    }

    public Observable<SceneExampleComment> createComment(String exampleId, String content) {
        // createComment and updateComment send the same {"content": ...} body; create targets an
        // example id and update targets a comment id.
        return handleResponseObservable(api.createComment(exampleId, contentBody(content)));
    }

    public Observable<SceneExampleComment> updateComment(String commentId, String content) {
        return handleResponseObservable(api.updateComment(commentId, contentBody(content)));
    }

    public Observable<JsonElement> deleteComment(String commentId) {
        return handleResponseObservable(api.deleteComment(commentId));
    }

    private static Map<String, Integer> voteBody(boolean up) {
        Map<String, Integer> body = new HashMap<>();
        body.put("is_voted_up", up ? 1 : 0);
        return body;
    }

    private static Map<String, String> contentBody(String content) {
        Map<String, String> body = new HashMap<>();
        // A null content is stored as a null value, which HashMap allows.
        body.put("content", content);
        return body;
    }
}
