package com.solvilix.biz.group.http;

import android.content.Context;

import com.google.renamedgson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.biz.group.sdk.group.GroupBadge;
import com.solvilix.biz.group.sdk.group.GroupNotice;
import com.solvilix.biz.group.sdk.group.GroupPage;
import com.solvilix.biz.group.sdk.group.GroupSearchResult;
import com.solvilix.biz.group.sdk.group.GroupTag;
import com.solvilix.biz.group.sdk.group.GroupTopicPage;
import com.solvilix.biz.group.sdk.group.GroupUserPage;
import com.solvilix.biz.group.sdk.group.GroupValidate;
import com.solvilix.biz.group.sdk.group.HitGroupPage;
import com.solvilix.biz.group.sdk.group.Member;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.c_2;
import rx.functions.Func1;

public class GroupApi extends BaseApi {
    private TeamApi api;

    private static GroupApi instance;

    /**
     * Synchronized so concurrent first calls build one instance. The Context is read only on the
     * first call and ignored afterwards.
     */
    public static synchronized GroupApi getInstance(Context context) {
        if (instance == null) {
            instance = new GroupApi(SBClient.getInstance(context).getClient().create(TeamApi.class));
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance, which binds the TeamApi created by
     * SBClient.
     */
    private GroupApi(TeamApi api) {
        this.api = api;
    }

    /**
     * The group's fields are sent as separate arguments. The emblem bytes go as one body typed
     * application/octet-stream, whatever the image format.
     */
    public c_2<Group> createGroup(final Group group,
                                                               byte[] emblem) {

        return api.createGroup(
                group.teamType,
                group.privyCode,
                group.name,
                group.description,
                group.motto,
                group.tags, RequestBody.create(MediaType.a(
                        "application/octet-stream"), emblem))
                .e(new Func1<SBResponse<Group>, c_2<Group>>() {
                    @Override
                    public c_2<Group> call(SBResponse<Group> response) {
                        return handleResponse(response);
                    }
                });
    }

    /**
     * 系统推荐舰队
     */
    public c_2<List<Group>> recommendedGroups() {

        // Each method in this class hands its SBResponse to handleResponse from BaseApi, so every
        // endpoint is unwrapped the same way.
        return api.fetchRecommandGroups().e(new Func1<SBResponse<List<Group>>, c_2<List<Group>>>() {
            @Override
            public c_2<List<Group>> call(SBResponse<List<Group>> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * 舰队活跃榜
     */
    public c_2<GroupPage> activeGroups(int id) {
        return api.fetchActiveGroups(id).e(new Func1<SBResponse<GroupPage>, c_2<GroupPage>>() {
            @Override
            public c_2<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<List<GroupTag>> groupTags() {

        return api.fetchGroupTags().e(new Func1<SBResponse<List<GroupTag>>, c_2<List<GroupTag>>>() {
            @Override
            public c_2<List<GroupTag>> call(SBResponse<List<GroupTag>> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * 最新舰队
     */
    public c_2<GroupPage> newestGroups(int id) {

        // The constant 3 is sent on every call; callers only choose id.
        return api.fetchNewestGroups(id, 3).e(new Func1<SBResponse<GroupPage>, c_2<GroupPage>>() {
            @Override
            public c_2<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * 金币榜
     */
    public c_2<GroupPage> rankGroups(int page) {

        // Only page varies; the second argument is always 10.
        return api.fetchGroupRank(page, 10).e(new Func1<SBResponse<GroupPage>, c_2<GroupPage>>() {
            @Override
            public c_2<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * 舰队主题
     */
    public c_2<GroupTopicPage> groupTopics(long groupId, int page) {

        // Sends 10 with every page, the same constant as starredTopics and rankGroups.
        return api.fetchGroupTopics(groupId, page, 10).e(new Func1<SBResponse<GroupTopicPage>, c_2<GroupTopicPage>>() {
            @Override
            public c_2<GroupTopicPage> call(SBResponse<GroupTopicPage> response) {
                return handleResponse(response);
            }
        });
    }


    /**
     * 获取精选主题
     */
    public c_2<GroupTopicPage> starredTopics(long groupId, int page) {

        return api.fetchGroupStarredTopics(groupId, page, 10).e(new Func1<SBResponse<GroupTopicPage>, c_2<GroupTopicPage>>() {
            @Override
            public c_2<GroupTopicPage> call(SBResponse<GroupTopicPage> response) {
                return handleResponse(response);
            }
        });

    }

    public c_2<HitGroupPage> mainGroups(int page) {

        // Here the constant 6 comes before page, the reverse of the order used by rankGroups and
        // groupTopics.
        return api.fetchMainGroups(6, page).e(new Func1<SBResponse<HitGroupPage>,
                c_2<HitGroupPage>>() {
            @Override public c_2<HitGroupPage> call(SBResponse<HitGroupPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<List<GroupNotice>> groupNotices() {

        return api.fetchGroupNotification().e(new Func1<SBResponse<List<GroupNotice>>, c_2<List<GroupNotice>>>() {
            @Override
            public c_2<List<GroupNotice>> call(SBResponse<List<GroupNotice>> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<GroupUserPage> groupUsers(long groupId, int page) {

        // Only groupId and page are sent, with no fixed constant.
        return api.fetchGroupUserList(groupId, page).e(new Func1<SBResponse<GroupUserPage>, c_2<GroupUserPage>>() {
            @Override
            public c_2<GroupUserPage> call(SBResponse<GroupUserPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * 展示某个标签下的舰队
     */
    public c_2<GroupPage> groupsByTag(String tagName, int tagId) {

        // Both the name and the id of the tag are sent; neither is checked here.
        return api.fetchGroupsByTag(tagName, tagId).e(new Func1<SBResponse<GroupPage>, c_2<GroupPage>>() {
            @Override
            public c_2<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });

    }

    public c_2<GroupPage> groupsByType(String tagName, int tagId) {
        // Takes the same parameters as groupsByTag but calls a different endpoint.
        return api.fetchGroupsByType(tagName, tagId).e(new Func1<SBResponse<GroupPage>, c_2<GroupPage>>() {
            @Override
            public c_2<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * 搜索舰队
     */
    public c_2<GroupSearchResult> searchGroups(String keyword, int page) {

        return api.searchGroup(keyword, page).e(new Func1<SBResponse<GroupSearchResult>, c_2<GroupSearchResult>>() {
            @Override
            public c_2<GroupSearchResult> call(SBResponse<GroupSearchResult> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Takes no page argument, unlike rankGroups.
     */
    public c_2<GroupPage> groupRankLocation() {

        return api.fetchGroupRankLocation().e(new Func1<SBResponse<GroupPage>, c_2<GroupPage>>() {
            @Override
            public c_2<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<GroupValidate> checkPrivateCode(String privateCode, long privyCode) {

        // privateCode and privyCode are distinct values, passed in this order.
        return api.checkGroupPrivateCode(privateCode, privyCode).e(new Func1<SBResponse<GroupValidate>, c_2<GroupValidate>>() {
            @Override
            public c_2<GroupValidate> call(SBResponse<GroupValidate> response) {
                return handleResponse(response);
            }
        });

    }

    public c_2<Member> groupUserInfo(String userId) {

        return api.fetchGroupUserInfo(userId).e(new Func1<SBResponse<Member>, c_2<Member>>() {
            @Override
            public c_2<Member> call(SBResponse<Member> response) {
                return handleResponse(response);
            }
        });

    }

    public c_2<Member> myGroupInfo() {

        return api.fetchMyGroupInfo().e(new Func1<SBResponse<Member>, c_2<Member>>() {
            @Override
            public c_2<Member> call(SBResponse<Member> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<Group> groupById(long groupId) {

        return api.fetchGroupById(groupId).e(new Func1<SBResponse<Group>, c_2<Group>>() {
            @Override
            public c_2<Group> call(SBResponse<Group> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<List<GroupBadge>> groupBadges(long groupId) {

        // The second argument is fixed at 2 for every group.
        return api.fetchGroupBadges(groupId, 2).e(new Func1<SBResponse<List<GroupBadge>>, c_2<List<GroupBadge>>>() {
            @Override
            public c_2<List<GroupBadge>> call(SBResponse<List<GroupBadge>> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> joinGroup(long groupId, String privateCode) {
        // The result stays a raw JsonElement; no model class is mapped for join or quit.
        return api.joinGroup(groupId, privateCode).e(new Func1<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> quitGroup(long groupId) {
        return api.quitGroup(groupId).e(new Func1<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }
}
