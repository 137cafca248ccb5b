/*
 * Wraps the remote study-room endpoints as RxJava Observables of ready-to-use models for posts,
 * tags, comments, favourites, votes, follows, messages and user stats. Each public method builds
 * any request body it needs and calls the matching method on the held StudyRoomApi. It then
 * flatMaps the resulting SBResponse through handleResponse, inherited from BaseApiService, so
 * callers get the payload type rather than the SBResponse envelope. getInstance lazily builds one
 * shared instance from the app-wide SBClient, while the public constructor lets code wrap any api
 * it supplies. No method here subscribes; the only state is the api reference and the static
 * shared instance.
 */
package com.solvilix.bay.biz.studyroom.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.studyroom.common.model.StudyRoomCommentList;
import com.solvilix.biz.studyroom.sdk.MessageIds;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageCount;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageList;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomTagList;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserActiveStatus;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserList;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserStat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.functions.Func1;
import rx.Observable;

public class StudyRoomService extends BaseApiService {
    /**
     * Holds the object that getInstance returns. It stays null until the first getInstance call
     * and is never reset in this class; volatile makes the write done under the lock visible to
     * threads that read it later.
     */
    private static volatile StudyRoomService instance;

    /**
     * Request interface that every public method delegates to. It is set once in the constructor
     * and not reassigned anywhere in this class.
     */
    private StudyRoomApi api;

    /**
     * Builds the shared service on the first call and returns that same object on every later
     * call. The context is used only on that first call to look up the SBClient, so contexts
     * passed later are ignored. The whole method is synchronized on the class, so two threads
     * cannot both find instance null and each build a service.
     */
    public static synchronized StudyRoomService getInstance(Context context) {
        if (instance == null) {
            synchronized (StudyRoomService.class) {
                SBClient client = SBClient.getInstance(context);
                // The api implementation comes from the shared client's create call for the
                // StudyRoomApi type, so a service built here sends every request through that one
                // client.
                instance = new StudyRoomService(client.getClient().create(StudyRoomApi.class));
            }
        }
        return instance;
    }

    /**
     * Stores the given api without touching the shared instance, so an object built here is
     * separate from the one getInstance returns and uses only the api passed in.
     */
    public StudyRoomService(StudyRoomApi api) {
        this.api = api;
    }

    public Observable<StudyRoomUserActiveStatus> getUserActiveStatus() {
        // Whatever handleResponse emits for the response, a value or an error, is what the
        // subscriber of this method sees. Every other method below repeats this same flatMap step
        // with its own payload type.
        return api.fetchUserActiveStatus().flatMap(new Func1<SBResponse<StudyRoomUserActiveStatus>, Observable<StudyRoomUserActiveStatus>>() {
            @Override
            public Observable<StudyRoomUserActiveStatus> call(SBResponse<StudyRoomUserActiveStatus> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The username is forwarded unchanged; there is no null or empty check here.
     */
    public Observable<StudyRoomUserStat> getUserStat(String username) {
        return api.fetchUserStat(username).flatMap(new Func1<SBResponse<StudyRoomUserStat>, Observable<StudyRoomUserStat>>() {
            @Override
            public Observable<StudyRoomUserStat> call(SBResponse<StudyRoomUserStat> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<StudyRoomTag> createTag(String name) {
        // The tag name travels as a one-entry map under the key "name". A null name is stored as a
        // null value, since HashMap allows null values.
        Map<String, String> param = new HashMap<>();
        param.put("name", name);
        return api.createTag(param).flatMap(new Func1<SBResponse<StudyRoomTag>, Observable<StudyRoomTag>>() {
            @Override
            public Observable<StudyRoomTag> call(SBResponse<StudyRoomTag> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<StudyRoomTag> getTag(String tagId) {
        return api.fetchTag(tagId).flatMap(new Func1<SBResponse<StudyRoomTag>, Observable<StudyRoomTag>>() {
            @Override
            public Observable<StudyRoomTag> call(SBResponse<StudyRoomTag> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The query is forwarded as is, with no trimming or empty check, so an empty query still
     * reaches the api.
     */
    public Observable<StudyRoomTagList> searchTags(String query) {
        return api.searchTag(query).flatMap(new Func1<SBResponse<StudyRoomTagList>, Observable<StudyRoomTagList>>() {
            @Override
            public Observable<StudyRoomTagList> call(SBResponse<StudyRoomTagList> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<StudyRoomPostContent> getPostContent(String postId) {
        return api.fetchPostContent(postId).flatMap(new Func1<SBResponse<StudyRoomPostContent>, Observable<StudyRoomPostContent>>() {
            @Override
            public Observable<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Unlike createPost, the target post is chosen by postId, which goes to the api separately
     * from the body map; the map itself carries no id key.
     */
    public Observable<StudyRoomPostContent> updateExistPost(String postId, String title, String content, List<HashMap<String, Object>> images, List<String> tagIds) {
        HashMap<String, Object> map = new HashMap<>();
        // StringUtils.isEmpty is true for both null and "", so either becomes null. A blank title
        // such as "  " is not empty and is sent unchanged. Example: title "" gives a title entry
        // of null, while "Week 3" stays "Week 3".
        String finalTitle = StringUtils.isEmpty(title) ? null : title;
        map.put("title", finalTitle);
        // Content, images and tagIds are put in with no checks, so null arguments become null
        // entries in the body.
        map.put("content", content);
        map.put("images", images);
        map.put("tag_ids", tagIds);
        return api.updateExistPost(postId, map).flatMap(new Func1<SBResponse<StudyRoomPostContent>, Observable<StudyRoomPostContent>>() {
            @Override
            public Observable<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The payload stays a raw JsonElement, so callers read any fields they need from it
     * themselves.
     */
    public Observable<JsonElement> deletePost(String postId) {
        return api.deletePost(postId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Offset and limit are forwarded unchanged with no range checks, so zero or negative values
     * reach the api as given. The other offset and limit methods below behave the same way.
     */
    public Observable<StudyRoomPostPage> getMainPosts(int offset, int limit) {
        return api.fetchMainPost(offset, limit).flatMap(new Func1<SBResponse<StudyRoomPostPage>, Observable<StudyRoomPostPage>>() {
            @Override
            public Observable<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Same paging inputs as getMainPosts, sent to the hottest-post request instead.
     */
    public Observable<StudyRoomPostPage> getHottestPosts(int offset, int limit) {
        return api.fetchHottestPost(offset, limit).flatMap(new Func1<SBResponse<StudyRoomPostPage>, Observable<StudyRoomPostPage>>() {
            @Override
            public Observable<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Same paging inputs as getMainPosts, sent to the favourite-post request.
     */
    public Observable<StudyRoomPostPage> getFavouritePosts(int offset, int limit) {
        return api.fetchFavouritePost(offset, limit).flatMap(new Func1<SBResponse<StudyRoomPostPage>, Observable<StudyRoomPostPage>>() {
            @Override
            public Observable<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The username selects whose posts are paged; it is not checked here.
     */
    public Observable<StudyRoomPostPage> getUserPosts(String username, int offset, int limit) {
        return api.fetchUserPost(username, offset, limit).flatMap(new Func1<SBResponse<StudyRoomPostPage>, Observable<StudyRoomPostPage>>() {
            @Override
            public Observable<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The tag id selects the tagged posts; offset and limit page through them as in getMainPosts.
     */
    public Observable<StudyRoomPostPage> getTagPosts(String tagId, int offset, int limit) {
        return api.fetchTagPost(tagId, offset, limit).flatMap(new Func1<SBResponse<StudyRoomPostPage>, Observable<StudyRoomPostPage>>() {
            @Override
            public Observable<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Builds the same body as updateExistPost, normalizing the title the same way, but with no
     * post id, since a new post is created.
     */
    public Observable<StudyRoomPostContent> createPost(String title, String content, List<HashMap<String, Object>> images, List<String> tagIds) {
        HashMap<String, Object> map = new HashMap<>();
        String finalTitle = StringUtils.isEmpty(title) ? null : title;
        map.put("title", finalTitle);
        map.put("content", content);
        map.put("images", images);
        map.put("tag_ids", tagIds);
        return api.createNewPost(map).flatMap(new Func1<SBResponse<StudyRoomPostContent>, Observable<StudyRoomPostContent>>() {
            @Override
            public Observable<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * Differs from createPost only by the extra "room_id" entry. Both call createNewPost, so that
     * key is the only difference between the two requests; a null roomId is still put in as a null
     * entry.
     */
    public Observable<StudyRoomPostContent> createPostInRoom(String title, String content, List<HashMap<String, Object>> images, List<String> tagIds, String roomId) {
        HashMap<String, Object> map = new HashMap<>();
        String finalTitle = StringUtils.isEmpty(title) ? null : title;
        map.put("title", finalTitle);
        map.put("content", content);
        map.put("images", images);
        map.put("tag_ids", tagIds);
        map.put("room_id", roomId);
        return api.createNewPost(map).flatMap(new Func1<SBResponse<StudyRoomPostContent>, Observable<StudyRoomPostContent>>() {
            @Override
            public Observable<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * The repost body carries the source post id, new content and tag ids. It has no title or
     * images entry, and nothing is normalized here, unlike the post-creation methods.
     */
    public Observable<StudyRoomPostContent> createRepost(String postId, String content, List<String> tagIds) {
        Map<String, Object> para = new HashMap<>();
        para.put("post_id", postId);
        para.put("content", content);
        para.put("tag_ids", tagIds);
        return api.createRepost(para).flatMap(new Func1<SBResponse<StudyRoomPostContent>, Observable<StudyRoomPostContent>>() {
            @Override
            public Observable<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The query, offset and limit are forwarded unchanged to the post search.
     */
    public Observable<StudyRoomPostPage> searchPosts(String query, int offset, int limit) {
        return api.searchPost(query, offset, limit).flatMap(new Func1<SBResponse<StudyRoomPostPage>, Observable<StudyRoomPostPage>>() {
            @Override
            public Observable<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Same inputs as searchPosts, but the result is a user list from getSearchUserList.
     */
    public Observable<StudyRoomUserList> searchUsers(String query, int offset, int limit) {
        return api.getSearchUserList(query, offset, limit).flatMap(new Func1<SBResponse<StudyRoomUserList>, Observable<StudyRoomUserList>>() {
            @Override
            public Observable<StudyRoomUserList> call(SBResponse<StudyRoomUserList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Pages by page and ipp rather than by the offset and limit used elsewhere. Both are forwarded
     * unchanged, so callers must use whatever numbering the comment request expects.
     */
    public Observable<StudyRoomCommentList> getComments(String postId, int page, int ipp) {
        return api.fetchComment(postId, page, ipp).flatMap(new Func1<SBResponse<StudyRoomCommentList>, Observable<StudyRoomCommentList>>() {
            @Override
            public Observable<StudyRoomCommentList> call(SBResponse<StudyRoomCommentList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The comment object goes to the api as given, with postId passed separately; it is not copied
     * or checked here.
     */
    public Observable<StudyRoomComment> createComment(String postId, final StudyRoomPostComment comment) {
        return api.createComment(postId, comment).flatMap(new Func1<SBResponse<StudyRoomComment>, Observable<StudyRoomComment>>() {
            @Override
            public Observable<StudyRoomComment> call(SBResponse<StudyRoomComment> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Voting and unvoting are separate calls. This class does not track whether a post is already
     * voted, so repeating a call simply sends the request again.
     */
    public Observable<JsonElement> votePost(String postId) {
        return api.votePost(postId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Mirror of votePost, sent to the unvote request.
     */
    public Observable<JsonElement> unvotePost(String postId) {
        return api.unvotePost(postId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Favouriting is not tracked locally, so each call sends a new request whatever the post's
     * current state.
     */
    public Observable<JsonElement> createFavourite(String postId) {
        return api.postCreateFavourite(postId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Mirror of createFavourite, sent to the delete-favourite request.
     */
    public Observable<JsonElement> deleteFavourite(String postId) {
        return api.deleteFavourite(postId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The second argument to fetchHotTags is fixed at 6 for every call, so callers choose only
     * groupIndex and cannot change that value through this method.
     */
    public Observable<StudyRoomTagList> getHotTags(int groupIndex) {
        return api.fetchHotTags(groupIndex, 6).flatMap(new Func1<SBResponse<StudyRoomTagList>, Observable<StudyRoomTagList>>() {
            @Override
            public Observable<StudyRoomTagList> call(SBResponse<StudyRoomTagList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Unlike getHotTags, paging here is fully caller-controlled through offset and limit.
     */
    public Observable<StudyRoomTagList> getSpecialTags(int offset, int limit) {
        return api.fetchSpecialTag(offset, limit).flatMap(new Func1<SBResponse<StudyRoomTagList>, Observable<StudyRoomTagList>>() {
            @Override
            public Observable<StudyRoomTagList> call(SBResponse<StudyRoomTagList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Pages through the accounts the given user follows.
     */
    public Observable<StudyRoomUserList> getUserFollowing(String username, int offset, int limit) {
        return api.getUserFollowing(username, offset, limit).flatMap(new Func1<SBResponse<StudyRoomUserList>, Observable<StudyRoomUserList>>() {
            @Override
            public Observable<StudyRoomUserList> call(SBResponse<StudyRoomUserList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Pages through the accounts that follow the given user; it uses the same paging as
     * getUserFollowing.
     */
    public Observable<StudyRoomUserList> getUserFollowers(String username, int offset, int limit) {
        return api.getUserFollower(username, offset, limit).flatMap(new Func1<SBResponse<StudyRoomUserList>, Observable<StudyRoomUserList>>() {
            @Override
            public Observable<StudyRoomUserList> call(SBResponse<StudyRoomUserList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The MessageIds object is sent as the request argument unchanged, and the raw JsonElement
     * result is returned.
     */
    public Observable<JsonElement> updateMessage(MessageIds messageIds) {
        return api.updateMessage(messageIds).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The message type is forwarded as a raw int. No set of allowed values is checked here, so any
     * int reaches the api.
     */
    public Observable<StudyRoomMessageList> getMessageList(int type, int offset, int limit) {
        return api.fetchMessageList(type, offset, limit).flatMap(new Func1<SBResponse<StudyRoomMessageList>, Observable<StudyRoomMessageList>>() {
            @Override
            public Observable<StudyRoomMessageList> call(SBResponse<StudyRoomMessageList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Takes no arguments and returns the count model unwrapped by handleResponse.
     */
    public Observable<StudyRoomMessageCount> getNewMessageCount() {
        return api.fetchNewMessageCount().flatMap(new Func1<SBResponse<StudyRoomMessageCount>, Observable<StudyRoomMessageCount>>() {
            @Override
            public Observable<StudyRoomMessageCount> call(SBResponse<StudyRoomMessageCount> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Following is not tracked locally, so calling this for an account already followed still
     * sends the request.
     */
    public Observable<JsonElement> followUser(String username) {
        return api.followUser(username).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Mirror of followUser, sent to the unFollowUser request.
     */
    public Observable<JsonElement> unfollowUser(String username) {
        return api.unFollowUser(username).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Acts on a follower of the current user rather than on someone the user follows, so it is
     * separate from unfollowUser.
     */
    public Observable<JsonElement> deleteFollower(String username) {
        return api.deleteFollower(username).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Takes no arguments and yields a single tag, not a list like the other tag queries.
     */
    public Observable<StudyRoomTag> getTopTag() {
        return api.fetchTopTag().flatMap(new Func1<SBResponse<StudyRoomTag>, Observable<StudyRoomTag>>() {
            @Override
            public Observable<StudyRoomTag> call(SBResponse<StudyRoomTag> response) {
                return handleResponse(response);
            }
        });
    }

}
