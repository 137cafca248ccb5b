/*
 * Calls the study-room API client directly against the local StubServer. It checks that the feed
 * lists the server's seeded posts with authors and tags, and that a newly created post leads both
 * the feed and its author's post list. The service helper sets up the app context, server and
 * client in the order each test needs before handing back the client.
 */
package com.solvilix.bay.biz.studyroom;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.http.StudyRoomService;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

/** The study room's feed and publishing, through the module's API client, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomServerTest {

    /**
     * Order matters: the context holder is set before the server and client are used, and pinning
     * is turned off so the client accepts the local server.
     */
    private StudyRoomService service() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        return StudyRoomApi.getInstance(app);
    }

    @Test
    public void theFeedShowsTheServersPostsNewestFirst() throws Exception {
        StudyRoomPostPage page = service().getMainPosts(1, 100).toBlocking().single();
        int n = page.objects.size();
        // The feed lists newest first, so the seeded posts sit at the end of a 100-item page. n -
        // 1 is the oldest seeded post and n - 3 is two places newer.
        assertEquals("Weekend reading list", page.objects.get(n - 3).title);
        assertEquals("Carol", page.objects.get(n - 3).user.nickname);
        assertEquals("坚持背单词第 30 天", page.objects.get(n - 1).title);
        assertEquals("打卡", page.objects.get(n - 1).tags.get(0).name);
    }

    @Test
    public void aPublishedPostShowsInTheFeedAndTheAuthorsPosts() throws Exception {
        StudyRoomService service = service();
        // The post below is created as Alice, whose nickname the feed must then show.
        ExamScreens.logIn("alice");
        StudyRoomPostContent created = service.createPost("Day 31", "Twenty more words today.",
                new ArrayList<>(), Collections.singletonList("打卡")).toBlocking().single();

        StudyRoomPostPage feed = service.getMainPosts(1, 10).toBlocking().single();
        assertEquals(created.id, feed.objects.get(0).id);
        assertEquals("Twenty more words today.", feed.objects.get(0).digest);
        assertEquals("Alice", feed.objects.get(0).user.nickname);
        // The test expects Alice's user id to be "1", so her post list must start with the new
        // post.
        assertEquals(created.id, service.getUserPosts("1", 1, 10).toBlocking().single().objects.get(0).id);
    }
}
