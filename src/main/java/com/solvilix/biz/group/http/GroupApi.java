/*
 * Wraps the TeamApi endpoint interface in a lazily created, process-wide singleton that exposes
 * group queries and actions as RxJava Observables. Each public method forwards its arguments,
 * sometimes with a fixed extra value, to one TeamApi call. Most then pass the resulting SBResponse
 * to the inherited handleResponse through flatMap, so callers get whatever Observable that helper
 * builds instead of the raw wrapper. The last two methods hand the TeamApi Observable to the
 * inherited handleObservable instead. The only shared state is the endpoint proxy, and the only
 * required call order is getting the instance through getInstance first.
 */
package com.solvilix.biz.group.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.GroupJoinState;
import com.solvilix.biz.common.model.UserStats;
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

import rx.Observable;
import rx.functions.Func1;

public class GroupApi extends BaseApi {
    /**
     * Endpoint proxy built once from SBClient's client; every request method in this class goes
     * through it.
     */
    private TeamApi api;

    /**
     * Created on the first getInstance call and reused afterwards; access is guarded by
     * getInstance being synchronized.
     */
    private static GroupApi instance;

    /**
     * The context is only used while the instance is still null, to build the client; later calls
     * return the existing instance whatever context they pass.
     */
    public static synchronized GroupApi getInstance(Context context) {
        if (instance == null) {
            instance = new GroupApi(SBClient.getInstance(context).getClient().create(TeamApi.class));
        }
        return instance;
    }

    /**
     * Private so the only way to get an instance is getInstance, which keeps a single endpoint
     * proxy.
     */
    private GroupApi(TeamApi api) {
        this.api = api;
    }

    /**
     * Reads only teamType, privyCode, name, description, motto and tags from group and sends them
     * as separate arguments, plus the emblem bytes wrapped in a RequestBody typed
     * application/octet-stream.
     */
    public Observable<Group> createGroup(final Group group,
                                                               byte[] emblem) {

        return api.createGroup(
                group.teamType,
                group.privyCode,
                group.name,
                group.description,
                group.motto,
                group.tags, RequestBody.create(MediaType.parse(
                        "application/octet-stream"), emblem))
                .flatMap(new Func1<SBResponse<Group>, Observable<Group>>() {
                    @Override
                    public Observable<Group> call(SBResponse<Group> response) {
                        // flatMap replaces the response with the Observable that handleResponse
                        // returns, so that Observable's items and errors become this method's
                        // result; the other request methods repeat this step for their own types.
                        return handleResponse(response);
                    }
                });
    }

    /**
     * 系统推荐舰队
     */
    public Observable<List<Group>> recommendedGroups() {

        return api.fetchRecommandGroups().flatMap(new Func1<SBResponse<List<Group>>, Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call(SBResponse<List<Group>> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * 舰队活跃榜
     */
    public Observable<GroupPage> activeGroups(int id) {
        return api.fetchActiveGroups(id).flatMap(new Func1<SBResponse<GroupPage>, Observable<GroupPage>>() {
            @Override
            public Observable<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<List<GroupTag>> groupTags() {

        return api.fetchGroupTags().flatMap(new Func1<SBResponse<List<GroupTag>>, Observable<List<GroupTag>>>() {
            @Override
            public Observable<List<GroupTag>> call(SBResponse<List<GroupTag>> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * 最新舰队
     */
    public Observable<GroupPage> newestGroups(int id) {

        // A fixed 3 is sent with every request; callers choose only the id.
        return api.fetchNewestGroups(id, 3).flatMap(new Func1<SBResponse<GroupPage>, Observable<GroupPage>>() {
            @Override
            public Observable<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * 金币榜
     */
    public Observable<GroupPage> rankGroups(int page) {

        // A fixed 10 follows the caller's page on every request.
        return api.fetchGroupRank(page, 10).flatMap(new Func1<SBResponse<GroupPage>, Observable<GroupPage>>() {
            @Override
            public Observable<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * 舰队主题
     */
    public Observable<GroupTopicPage> groupTopics(long groupId, int page) {

        // Same fixed 10 after the page as the ranking call; starredTopics below does the same
        // against the starred endpoint.
        return api.fetchGroupTopics(groupId, page, 10).flatMap(new Func1<SBResponse<GroupTopicPage>, Observable<GroupTopicPage>>() {
            @Override
            public Observable<GroupTopicPage> call(SBResponse<GroupTopicPage> response) {
                return handleResponse(response);
            }
        });
    }


    /**
     * 获取精选主题
     */
    public Observable<GroupTopicPage> starredTopics(long groupId, int page) {

        return api.fetchGroupStarredTopics(groupId, page, 10).flatMap(new Func1<SBResponse<GroupTopicPage>, Observable<GroupTopicPage>>() {
            @Override
            public Observable<GroupTopicPage> call(SBResponse<GroupTopicPage> response) {
                return handleResponse(response);
            }
        });

    }

    public Observable<HitGroupPage> mainGroups(int page) {

        // Here the fixed 6 goes first and the caller's page second, the reverse of the ranking and
        // topic calls.
        return api.fetchMainGroups(6, page).flatMap(new Func1<SBResponse<HitGroupPage>,
                Observable<HitGroupPage>>() {
            @Override public Observable<HitGroupPage> call(SBResponse<HitGroupPage> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<List<GroupNotice>> groupNotices() {

        return api.fetchGroupNotification().flatMap(new Func1<SBResponse<List<GroupNotice>>, Observable<List<GroupNotice>>>() {
            @Override
            public Observable<List<GroupNotice>> call(SBResponse<List<GroupNotice>> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<GroupUserPage> groupUsers(long groupId, int page) {

        // Unlike the topic lists, the page is sent with no fixed companion value.
        return api.fetchGroupUserList(groupId, page).flatMap(new Func1<SBResponse<GroupUserPage>, Observable<GroupUserPage>>() {
            @Override
            public Observable<GroupUserPage> call(SBResponse<GroupUserPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * 展示某个标签下的舰队
     */
    public Observable<GroupPage> groupsByTag(String tagName, int tagId) {

        return api.fetchGroupsByTag(tagName, tagId).flatMap(new Func1<SBResponse<GroupPage>, Observable<GroupPage>>() {
            @Override
            public Observable<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * Takes the same argument pair as groupsByTag but sends it to the by-type endpoint.
     */
    public Observable<GroupPage> groupsByType(String tagName, int tagId) {
        return api.fetchGroupsByType(tagName, tagId).flatMap(new Func1<SBResponse<GroupPage>, Observable<GroupPage>>() {
            @Override
            public Observable<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });

    }

    /**
     * 搜索舰队
     */
    public Observable<GroupSearchResult> searchGroups(String keyword, int page) {

        return api.searchGroup(keyword, page).flatMap(new Func1<SBResponse<GroupSearchResult>, Observable<GroupSearchResult>>() {
            @Override
            public Observable<GroupSearchResult> call(SBResponse<GroupSearchResult> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<GroupPage> groupRankLocation() {

        return api.fetchGroupRankLocation().flatMap(new Func1<SBResponse<GroupPage>, Observable<GroupPage>>() {
            @Override
            public Observable<GroupPage> call(SBResponse<GroupPage> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<GroupValidate> checkPrivateCode(String privateCode, long privyCode) {

        // Both codes are forwarded in the order received: privateCode first, then privyCode.
        return api.checkGroupPrivateCode(privateCode, privyCode).flatMap(new Func1<SBResponse<GroupValidate>, Observable<GroupValidate>>() {
            @Override
            public Observable<GroupValidate> call(SBResponse<GroupValidate> response) {
                return handleResponse(response);
            }
        });

    }

    public Observable<Member> groupUserInfo(String userId) {

        return api.fetchGroupUserInfo(userId).flatMap(new Func1<SBResponse<Member>, Observable<Member>>() {
            @Override
            public Observable<Member> call(SBResponse<Member> response) {
                return handleResponse(response);
            }
        });

    }

    public Observable<Member> myGroupInfo() {

        return api.fetchMyGroupInfo().flatMap(new Func1<SBResponse<Member>, Observable<Member>>() {
            @Override
            public Observable<Member> call(SBResponse<Member> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<Group> groupById(long groupId) {

        return api.fetchGroupById(groupId).flatMap(new Func1<SBResponse<Group>, Observable<Group>>() {
            @Override
            public Observable<Group> call(SBResponse<Group> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<List<GroupBadge>> groupBadges(long groupId) {

        // A fixed 2 is sent alongside the group id on every request.
        return api.fetchGroupBadges(groupId, 2).flatMap(new Func1<SBResponse<List<GroupBadge>>, Observable<List<GroupBadge>>>() {
            @Override
            public Observable<List<GroupBadge>> call(SBResponse<List<GroupBadge>> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<JsonElement> joinGroup(long groupId, String privateCode) {
        // Yields an untyped JsonElement, so callers must inspect the payload themselves; quitGroup
        // below does the same.
        return api.joinGroup(groupId, privateCode).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<JsonElement> quitGroup(long groupId) {
        return api.quitGroup(groupId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<GroupJoinState> fetchGroupJoinState() {
        // Routes the unwrapping through the inherited handleObservable rather than the inline
        // flatMap used above; fetchUserStats does likewise.
        return handleObservable(api.fetchGroupJoinState());
    }

    public Observable<UserStats> fetchUserStats() {
        return handleObservable(api.fetchUserStats());
    }
}
