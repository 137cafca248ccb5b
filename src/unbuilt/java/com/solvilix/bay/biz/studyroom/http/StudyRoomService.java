package com.solvilix.bay.biz.studyroom.http;

import android.content.Context;

import com.google.renamedgson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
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

import rx.b.e;
import rx.c_2;

public class StudyRoomService extends BaseApiService {
    /**
     * This field is only written and read inside getInstance, which is synchronized. volatile adds
     * visibility on top of that lock.
     */
    private static volatile StudyRoomService instance;

    private StudyRoomApi api;

    /**
     * The method lock and the inner block both hold the class monitor, so the null check and the
     * construction never run twice at once. The first caller's context picks the SBClient behind
     * the shared instance, and contexts passed in later calls are ignored.
     */
    public static synchronized StudyRoomService getInstance(Context context) {
        if (instance == null) {
            synchronized (StudyRoomService.class) {
                SBClient client = SBClient.getInstance(context);
                instance = new StudyRoomService(client.getClient().create(StudyRoomApi.class));
            }
        }
        return instance;
    }

    /**
     * This constructor is public, so a service can be built around any StudyRoomApi apart from the
     * shared one. An object made this way is never stored in instance.
     */
    public StudyRoomService(StudyRoomApi api) {
        this.api = api;
    }

    /**
     * Every method below passes the raw SBResponse to handleResponse from BaseApiService. Success
     * unwrapping and error reporting therefore come from that one method, and a new endpoint
     * should follow the same pattern so it behaves the same way.
     */
    public c_2<StudyRoomUserActiveStatus> getUserActiveStatus() {
        return api.fetchUserActiveStatus().e(new e<SBResponse<StudyRoomUserActiveStatus>, c_2<StudyRoomUserActiveStatus>>() {
            @Override
            public c_2<StudyRoomUserActiveStatus> call(SBResponse<StudyRoomUserActiveStatus> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomUserStat> getUserStat(String username) {
        return api.fetchUserStat(username).e(new e<SBResponse<StudyRoomUserStat>, c_2<StudyRoomUserStat>>() {
            @Override
            public c_2<StudyRoomUserStat> call(SBResponse<StudyRoomUserStat> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomTag> createTag(String name) {
        // name goes into the body as given, so a null or empty name is still sent under the "name"
        // key.
        Map<String, String> param = new HashMap<>();
        param.put("name", name);
        return api.createTag(param).e(new e<SBResponse<StudyRoomTag>, c_2<StudyRoomTag>>() {
            @Override
            public c_2<StudyRoomTag> call(SBResponse<StudyRoomTag> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomTag> getTag(String tagId) {
        return api.fetchTag(tagId).e(new e<SBResponse<StudyRoomTag>, c_2<StudyRoomTag>>() {
            @Override
            public c_2<StudyRoomTag> call(SBResponse<StudyRoomTag> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomTagList> searchTags(String query) {
        return api.searchTag(query).e(new e<SBResponse<StudyRoomTagList>, c_2<StudyRoomTagList>>() {
            @Override
            public c_2<StudyRoomTagList> call(SBResponse<StudyRoomTagList> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomPostContent> getPostContent(String postId) {
        return api.fetchPostContent(postId).e(new e<SBResponse<StudyRoomPostContent>, c_2<StudyRoomPostContent>>() {
            @Override
            public c_2<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The title, content, images and tag_ids keys are always put in the body. Everything except
     * the title goes through unchanged, including null lists.
     */
    public c_2<StudyRoomPostContent> updateExistPost(String postId, String title, String content, List<HashMap<String, Object>> images, List<String> tagIds) {
        HashMap<String, Object> map = new HashMap<>();
        // StringUtils.isEmpty is true for both null and "", so an empty title is sent as null
        // rather than as an empty string. A title made only of spaces is not empty and is sent as
        // it is.
        String finalTitle = StringUtils.isEmpty(title) ? null : title;
        map.put("title", finalTitle);
        map.put("content", content);
        map.put("images", images);
        map.put("tag_ids", tagIds);
        return api.updateExistPost(postId, map).e(new e<SBResponse<StudyRoomPostContent>, c_2<StudyRoomPostContent>>() {
            @Override
            public c_2<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Like the other calls that return JsonElement, this one gives the unwrapped body without
     * mapping it to a typed model.
     */
    public c_2<JsonElement> deletePost(String postId) {
        return api.deletePost(postId).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * offset and limit reach the API unchanged. No range check is done here, so zero or negative
     * values are sent as they are.
     */
    public c_2<StudyRoomPostPage> getMainPosts(int offset, int limit) {
        return api.fetchMainPost(offset, limit).e(new e<SBResponse<StudyRoomPostPage>, c_2<StudyRoomPostPage>>() {
            @Override
            public c_2<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomPostPage> getHottestPosts(int offset, int limit) {
        return api.fetchHottestPost(offset, limit).e(new e<SBResponse<StudyRoomPostPage>, c_2<StudyRoomPostPage>>() {
            @Override
            public c_2<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomPostPage> getFavouritePosts(int offset, int limit) {
        return api.fetchFavouritePost(offset, limit).e(new e<SBResponse<StudyRoomPostPage>, c_2<StudyRoomPostPage>>() {
            @Override
            public c_2<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomPostPage> getUserPosts(String username, int offset, int limit) {
        return api.fetchUserPost(username, offset, limit).e(new e<SBResponse<StudyRoomPostPage>, c_2<StudyRoomPostPage>>() {
            @Override
            public c_2<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomPostPage> getTagPosts(String tagId, int offset, int limit) {
        return api.fetchTagPost(tagId, offset, limit).e(new e<SBResponse<StudyRoomPostPage>, c_2<StudyRoomPostPage>>() {
            @Override
            public c_2<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomPostContent> createPost(String title, String content, List<HashMap<String, Object>> images, List<String> tagIds) {
        HashMap<String, Object> map = new HashMap<>();
        // This is the same title rule as updateExistPost: null or "" becomes null, and any other
        // string is kept as given.
        String finalTitle = StringUtils.isEmpty(title) ? null : title;
        map.put("title", finalTitle);
        map.put("content", content);
        map.put("images", images);
        map.put("tag_ids", tagIds);
        return api.createNewPost(map).e(new e<SBResponse<StudyRoomPostContent>, c_2<StudyRoomPostContent>>() {
            @Override
            public c_2<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * This builds the same body as createPost plus room_id and sends it to the same createNewPost
     * call. Keep the key names of the two methods in step, or posts made in a room will differ
     * from ordinary ones.
     */
    public c_2<StudyRoomPostContent> createPostInRoom(String title, String content, List<HashMap<String, Object>> images, List<String> tagIds, String roomId) {
        HashMap<String, Object> map = new HashMap<>();
        String finalTitle = StringUtils.isEmpty(title) ? null : title;
        map.put("title", finalTitle);
        map.put("content", content);
        map.put("images", images);
        map.put("tag_ids", tagIds);
        map.put("room_id", roomId);
        return api.createNewPost(map).e(new e<SBResponse<StudyRoomPostContent>, c_2<StudyRoomPostContent>>() {
            @Override
            public c_2<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * A repost body has no title. It carries only post_id, content and tag_ids, each passed
     * through as given, null included.
     */
    public c_2<StudyRoomPostContent> createRepost(String postId, String content, List<String> tagIds) {
        Map<String, Object> para = new HashMap<>();
        para.put("post_id", postId);
        para.put("content", content);
        para.put("tag_ids", tagIds);
        return api.createRepost(para).e(new e<SBResponse<StudyRoomPostContent>, c_2<StudyRoomPostContent>>() {
            @Override
            public c_2<StudyRoomPostContent> call(SBResponse<StudyRoomPostContent> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomPostPage> searchPosts(String query, int offset, int limit) {
        return api.searchPost(query, offset, limit).e(new e<SBResponse<StudyRoomPostPage>, c_2<StudyRoomPostPage>>() {
            @Override
            public c_2<StudyRoomPostPage> call(SBResponse<StudyRoomPostPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomUserList> searchUsers(String query, int offset, int limit) {
        return api.getSearchUserList(query, offset, limit).e(new e<SBResponse<StudyRoomUserList>, c_2<StudyRoomUserList>>() {
            @Override
            public c_2<StudyRoomUserList> call(SBResponse<StudyRoomUserList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The comment object is sent as the request body without being read or changed here.
     */
    public c_2<StudyRoomComment> createComment(String postId, final StudyRoomPostComment comment) {
        return api.createComment(postId, comment).e(new e<SBResponse<StudyRoomComment>, c_2<StudyRoomComment>>() {
            @Override
            public c_2<StudyRoomComment> call(SBResponse<StudyRoomComment> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> votePost(String postId) {
        return api.votePost(postId).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> unvotePost(String postId) {
        return api.unvotePost(postId).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> createFavourite(String postId) {
        return api.postCreateFavourite(postId).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> deleteFavourite(String postId) {
        return api.deleteFavourite(postId).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomTagList> getHotTags(int groupIndex) {
        // The second argument is fixed at 6 for every call, so callers can only choose groupIndex.
        return api.fetchHotTags(groupIndex, 6).e(new e<SBResponse<StudyRoomTagList>, c_2<StudyRoomTagList>>() {
            @Override
            public c_2<StudyRoomTagList> call(SBResponse<StudyRoomTagList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * As with the post lists, offset and limit are forwarded without a check.
     */
    public c_2<StudyRoomTagList> getSpecialTags(int offset, int limit) {
        return api.fetchSpecialTag(offset, limit).e(new e<SBResponse<StudyRoomTagList>, c_2<StudyRoomTagList>>() {
            @Override
            public c_2<StudyRoomTagList> call(SBResponse<StudyRoomTagList> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomUserList> getUserFollowing(String username, int offset, int limit) {
        return api.getUserFollowing(username, offset, limit).e(new e<SBResponse<StudyRoomUserList>, c_2<StudyRoomUserList>>() {
            @Override
            public c_2<StudyRoomUserList> call(SBResponse<StudyRoomUserList> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomUserList> getUserFollowers(String username, int offset, int limit) {
        return api.getUserFollower(username, offset, limit).e(new e<SBResponse<StudyRoomUserList>, c_2<StudyRoomUserList>>() {
            @Override
            public c_2<StudyRoomUserList> call(SBResponse<StudyRoomUserList> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * messageIds is sent as the request body exactly as the caller built it.
     */
    public c_2<JsonElement> updateMessage(MessageIds messageIds) {
        return api.updateMessage(messageIds).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * type is forwarded as a bare int and is not checked against any known set of values.
     */
    public c_2<StudyRoomMessageList> getMessageList(int type, int offset, int limit) {
        return api.fetchMessageList(type, offset, limit).e(new e<SBResponse<StudyRoomMessageList>, c_2<StudyRoomMessageList>>() {
            @Override
            public c_2<StudyRoomMessageList> call(SBResponse<StudyRoomMessageList> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<StudyRoomMessageCount> getNewMessageCount() {
        return api.fetchNewMessageCount().e(new e<SBResponse<StudyRoomMessageCount>, c_2<StudyRoomMessageCount>>() {
            @Override
            public c_2<StudyRoomMessageCount> call(SBResponse<StudyRoomMessageCount> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> followUser(String username) {
        return api.followUser(username).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> unfollowUser(String username) {
        return api.unFollowUser(username).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> deleteFollower(String username) {
        return api.deleteFollower(username).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * This takes no arguments, so every caller gets the same single tag back.
     */
    public c_2<StudyRoomTag> getTopTag() {
        return api.fetchTopTag().e(new e<SBResponse<StudyRoomTag>, c_2<StudyRoomTag>>() {
            @Override
            public c_2<StudyRoomTag> call(SBResponse<StudyRoomTag> response) {
                return handleResponse(response);
            }
        });
    }

}
