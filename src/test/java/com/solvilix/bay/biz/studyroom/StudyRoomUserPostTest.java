/*
 * Two posts are created while a freshly signed-up author is logged in. A second user then logs in
 * and opens the author's post list, and the test waits until both titles appear on screen and
 * checks the screen's title. The order matters: the posts must be made while the author's session
 * is the one in use, and the reader's logIn replaces that session.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.userpost.activity.StudyRoomUserPostActivity;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user's posts, as the study room's SDK opens them, listed from the server. */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomUserPostTest {

    @Test
    public void aUsersPostsAreListedUnderTheirName() throws Exception {
        String author = CommunityUser.signUp("poster");
        Application app = CommunityUser.logIn(author);
        // The author's numeric id is read now, before the reader's login stores a different user.
        String id = String.valueOf(UserStore.getUserId(app));
        // toBlocking().single() lets each create finish before the next step runs, so both posts
        // are on the server before the list screen loads.
        StudyRoomApi.getInstance(app).createPost("Morning list", "Ten words before breakfast.", new ArrayList<>(), new ArrayList<String>()).toBlocking().single();
        StudyRoomApi.getInstance(app).createPost("Evening list", "Ten words after dinner.", new ArrayList<>(), new ArrayList<String>()).toBlocking().single();
        // From here on the reader's session is the one in the cookie store.
        CommunityUser.logIn(CommunityUser.signUp("reader"));

        Activity posts = CommunityUser.start(StudyRoomUserPostActivity.class,
                StudyRoomUserPostActivity.createIntent(app, id, author));
        // The list arrives asynchronously, so await polls for up to 30 seconds and idles the main
        // looper between checks.
        await(() -> texts(posts).contains("Evening list") && texts(posts).contains("Morning list"));
        // The title is built from the author name passed in the intent, followed by a fixed
        // suffix.
        assertEquals(author + "的文章", posts.getTitle().toString());
    }
}
