/*
 * Builds each home request when it is called, using the model's context. The feeds, the top tag
 * and the messages go to the StudyRoomApi.getInstance service, the banner and the plans go to
 * DeskmateService, and the deskmate's info goes to DistryService. The followed users' feed instead
 * goes through FollowingPosts, which builds its own Retrofit proxy of StudyRoomApi. No state is
 * kept between calls apart from the fixed IPP, so the Observables can be requested in any order.
 */
package com.solvilix.bay.biz.studyroom.home.model.impl;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.biz.studyroom.home.model.StudyRoomHomeModel;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.http.deskmate.DeskmateService;
import com.solvilix.bay.biz.studyroom.http.distry.DistryService;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.studyroom.sdk.MessageIds;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageCount;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.deskmate.BannerStatus;
import com.solvilix.biz.studyroom.sdk.deskmate.UserDeskmatePlanPage;
import com.solvilix.biz.studyroom.sdk.distry.DeskmateUserInfo;

import java.util.List;

import rx.Observable;

/**
 * The study room home's requests: the feed of all posts, of the followed users' posts and of the
 * user's own posts, the top tag, messages, and the deskmate banner.
 */
public class StudyRoomHomeModelImpl extends SBMvpModel implements StudyRoomHomeModel {

    /**
     * The fixed 10 is sent with each of the three paged feeds; in FollowingPosts it is the ipp
     * query value itself.
     */
    private static final int IPP = 10;

    /** The followed users' feed, which StudyRoomService has no call for. */
    private static class FollowingPosts extends BaseApiService {
        /**
         * Creates a proxy of StudyRoomApi from SBClient's client on each call, and
         * handleResponseObservable turns its Observable of SBResponse into an Observable of the
         * bare post page.
         */
        Observable<StudyRoomPostPage> fetch(Context context, String userId, int page) {
            return handleResponseObservable(SBClient.getInstance(context).getClient()
                    .create(StudyRoomApi.class).fetchFollowingPost(userId, page, IPP));
        }
    }

    @Override
    public Observable<StudyRoomPostPage> fetchPosts(int page) {
        return StudyRoomApi.getInstance(context).getMainPosts(page, IPP);
    }

    @Override
    public Observable<StudyRoomPostPage> fetchFollowingPosts(String userId, int page) {
        // A new FollowingPosts is made per call; it holds nothing between calls.
        return new FollowingPosts().fetch(context, userId, page);
    }

    @Override
    public Observable<StudyRoomPostPage> fetchMyPosts(int page) {
        // The current user's id from UserStore goes to the user-posts call as a string, so an id
        // of 42 becomes "42".
        return StudyRoomApi.getInstance(context).getUserPosts(String.valueOf(UserStore.getUserId(context)), page, IPP);
    }

    @Override
    public Observable<StudyRoomTag> fetchTag() {
        return StudyRoomApi.getInstance(context).getTopTag();
    }

    @Override
    public Observable<StudyRoomMessageCount> fetchMessageCount() {
        return StudyRoomApi.getInstance(context).getNewMessageCount();
    }

    @Override
    public Observable<JsonElement> markMessagesRead(List<String> messageIds) {
        // The list is wrapped in MessageIds, the body type that updateMessage takes.
        return StudyRoomApi.getInstance(context).updateMessage(new MessageIds(messageIds));
    }

    @Override
    public Observable<BannerStatus> fetchBannerStatus() {
        return DeskmateService.getInstance(context).getBannerStatus();
    }

    @Override
    public Observable<BannerStatus> closeBanner() {
        return DeskmateService.getInstance(context).hideBanner();
    }

    @Override
    public Observable<UserDeskmatePlanPage> fetchDeskmatePlans() {
        return DeskmateService.getInstance(context).getUserDeskmatePlan(null);
    }

    @Override
    public Observable<DeskmateUserInfo> fetchDeskmateUserInfo() {
        return DistryService.getInstance(context).getDeskmateUserInfo();
    }
}
