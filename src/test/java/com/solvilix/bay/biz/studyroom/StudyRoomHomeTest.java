package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.solvilix.bay.biz.studyroom.home.activity.StudyRoomHomeActivity;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 198: the study room home's feed, the followed users' tab, and its post button opening the writer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudyRoomHomeTest {

    @Test
    public void theHomeShowsTheFeedAndTheFollowedUsersPostsAndOpensTheWriter() throws Exception {
        String followed = CommunityUser.signUp("diarist");
        Application app = CommunityUser.logIn(followed);
        String followedId = String.valueOf(UserStore.getUserId(app));
        StudyRoomApi.getInstance(app).createPost("Followed words", "From the one I follow.", new ArrayList<>(), new ArrayList<String>()).toBlocking().single();
        CommunityUser.logIn(CommunityUser.signUp("visitor"));
        StudyRoomApi.getInstance(app).followUser(followedId).toBlocking().single();

        Activity home = CommunityUser.start(StudyRoomHomeActivity.class, new Intent(app, StudyRoomHomeActivity.class));
        await(() -> texts(home).contains("Followed words"));

        // each tab's answer is awaited before the next tab: a late answer of one fills the list of the next
        home.findViewById(R.id.tab_mine).performClick();
        String noPosts = home.getString(R.string.biz_studyroom_text_profile_user_post_no_content);
        await(() -> texts(home).contains(noPosts) && !texts(home).contains("Followed words"));
        home.findViewById(R.id.tab_following).performClick();
        await(() -> texts(home).contains("Followed words"));

        home.findViewById(R.id.btn_studyroom_home_post).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StudyRoomPostWriteActivity.class.getName(), next.getComponent().getClassName());
    }
}
