/*
 * Turns a post id into one study-room API call per action. Each method fetches the StudyRoomApi
 * instance for the model's context on every call and returns that call's Observable unchanged.
 * getPost is the exception: it maps the fetched content into a StudyRoomPost.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.model;

import com.google.gson.JsonElement;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;

import rx.Observable;
import rx.functions.Func1;

/**
 * A post list's actions on one post (vote, favourite, delete, reload) through the study room's API.
 */
public class StudyRoomPostListModelImpl extends SBMvpModel implements PostModel {

    @Override
    public Observable<JsonElement> vote(String postId) {
        return StudyRoomApi.getInstance(context).votePost(postId);
    }

    @Override
    public Observable<JsonElement> unvote(String postId) {
        return StudyRoomApi.getInstance(context).unvotePost(postId);
    }

    @Override
    public Observable<JsonElement> deletePost(String postId) {
        return StudyRoomApi.getInstance(context).deletePost(postId);
    }

    @Override
    public Observable<JsonElement> favorite(String postId) {
        return StudyRoomApi.getInstance(context).createFavourite(postId);
    }

    @Override
    public Observable<JsonElement> unfavorite(String postId) {
        return StudyRoomApi.getInstance(context).deleteFavourite(postId);
    }

    @Override
    public Observable<StudyRoomPost> getPost(String postId) {
        // The mapping runs on each emitted content, and an error from the API call passes through
        // map to the subscriber as it is.
        return StudyRoomApi.getInstance(context).getPostContent(postId).map(new Func1<StudyRoomPostContent, StudyRoomPost>() {
            @Override
            public StudyRoomPost call(StudyRoomPostContent content) {
                return content.convertToPost();
            }
        });
    }
}
