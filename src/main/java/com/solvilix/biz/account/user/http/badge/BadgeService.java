/*
 * Wraps the badge HTTP endpoints. A lazily created shared instance holds a BadgeApi built from the
 * shared client. Each method calls one BadgeApi method and flatMaps its SBResponse through the
 * inherited handleResponse, so subscribers get the list, the share info or the JSON payload.
 * takeBadge is the only method that builds a request map.
 */
package com.solvilix.biz.account.user.http.badge;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.badge.BadgeShareInfo;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.common.api.client.BaseApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class BadgeService extends BaseApiService {

    private static BadgeService instance;
    private BadgeApi api;

    /**
     * Synchronized lazy creation; the context matters only on the first call.
     */
    public static synchronized BadgeService getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeService(SBClient.getInstance(context).getClient().create(BadgeApi.class));
        }
        return instance;
    }

    /**
     * Public, unlike AccountService's constructor, so a BadgeService can also be built around any
     * BadgeApi without going through the singleton.
     */
    public BadgeService(BadgeApi api) {
        this.api = api;
    }

    public Observable<List<UserBadge>> fetchBadgeList() {
        // The public name differs from the endpoint: this list comes from fetchBadgeDeferredList.
        return api.fetchBadgeDeferredList()
                .flatMap(new Func1<SBResponse<List<UserBadge>>, Observable<List<UserBadge>>>() {
                    @Override
                    public Observable<List<UserBadge>> call(SBResponse<List<UserBadge>> listSBResponse) {
                        return handleResponse(listSBResponse);
                    }
                });
    }

    public Observable<List<UserBadge>> fetchUserBadgeList(String userId) {
        // userId is forwarded unchanged; the other list methods take no user.
        return api.fetchUserBadgeList(userId)
                .flatMap(new Func1<SBResponse<List<UserBadge>>, Observable<List<UserBadge>>>() {
                    @Override
                    public Observable<List<UserBadge>> call(SBResponse<List<UserBadge>> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });
    }

    public Observable<List<UserBadge>> fetchUnattainedBadgeList() {
        return api.fetchUnattainedBadgeList()
                .flatMap(new Func1<SBResponse<List<UserBadge>>, Observable<List<UserBadge>>>() {
                    @Override
                    public Observable<List<UserBadge>> call(SBResponse<List<UserBadge>> listSBResponse) {
                        return handleResponse(listSBResponse);
                    }
                });
    }


    public Observable<BadgeShareInfo> fetchBadgeShareInfo(String userBadgeId) {
        // userBadgeId is forwarded unchanged to the share-info endpoint.
        return api.fetchBadgeShareInfo(userBadgeId)
                .flatMap(new Func1<SBResponse<BadgeShareInfo>, Observable<BadgeShareInfo>>() {
                    @Override
                    public Observable<BadgeShareInfo> call(SBResponse<BadgeShareInfo> ShareInfoSBResponse) {
                        return handleResponse(ShareInfoSBResponse);
                    }
                });
    }

    public Observable<JsonElement> takeBadge(String badgeId) {
        // The id goes into a map under the key "badge_id". A null badgeId is stored as null, since
        // HashMap accepts null values.
        Map<String, String> args = new HashMap<String, String>();
        args.put("badge_id", badgeId);
        return api.takeUserBadge(args).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
                return handleResponse(sbResponse);
            }
        });
    }
}
