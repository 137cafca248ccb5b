/*
 * A Robolectric test signs up two community users and has the second follow the first through the
 * study room API. It then opens the follow list screen twice and checks that each user's name
 * appears. With 1 and the followed user's id, the screen must show the follower; with 2 and the
 * follower's id, it must show the followed user.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;

import android.app.Activity;
import android.app.Application;

import com.solvilix.bay.biz.studyroom.followlist.activity.StudyRoomFollowListActivity;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user's followers and followings, as the study room's SDK and launcher open them. */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomFollowListTest {

    @Test
    public void theFollowerListShowsWhoFollowsAndTheFollowingListWhoIsFollowed() throws Exception {
        String followed = CommunityUser.signUp("followed");
        Application app = CommunityUser.logIn(followed);
        String followedId = String.valueOf(UserStore.getUserId(app));
        String follower = CommunityUser.signUp("follower");
        // Read again after the second signUp, this is the follower's id only if signing up
        // replaces the user stored for app, and followUser runs while that user is stored.
        String followerId = String.valueOf(UserStore.getUserId(app));
        StudyRoomApi.getInstance(app).followUser(followedId).toBlocking().single();

        Activity followers = CommunityUser.start(StudyRoomFollowListActivity.class,
                StudyRoomFollowListActivity.newIntent(app, 1, followedId));
        await(() -> texts(followers).contains(follower));

        Activity followings = CommunityUser.start(StudyRoomFollowListActivity.class,
                StudyRoomFollowListActivity.newIntent(app, 2, followerId));
        await(() -> texts(followings).contains(followed));
    }
}
