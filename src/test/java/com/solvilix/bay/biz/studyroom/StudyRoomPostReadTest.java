/*
 * Covers reading a study-room post four ways. A post link is routed to its web page, whose repost
 * link starts the writer and produces a counted repost. The native reader loads a post with
 * comments and accepts a new comment. Tapping a comment replies to its author, and the like button
 * votes and unvotes. A deleted post shows an error and its repost button starts nothing. Each test
 * switches the active user with signUp or logIn so that the server records actions under the
 * intended user.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.solvilix.R;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;
import com.solvilix.bay.biz.studyroom.userpost.activity.StudyRoomUserPostActivity;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.studyroom.postread.activity.StudyRoomPostReadActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostComment;
import com.solvilix.biz.web.activity.SolvilixWebPageActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * A post's link opens its page (with the study room's web listener), whose repost link opens the writer; the repost is listed by the server
 * as a repost with its original, which counts it.
 * The native reader shows a post with its comments and sends a new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomPostReadTest {

    @Test
    public void aPostsLinkOpensItsPageAndItsRepostLinkRepostsIt() throws Exception {
        String author = CommunityUser.signUp("readauthor");
        Application app = CommunityUser.logIn(author);
        String postId = StudyRoomApi.getInstance(app).createPost("Reading aloud", "Ten minutes a day.", new ArrayList<>(), new ArrayList<String>()).toBlocking().single().id;
        String reader = CommunityUser.signUp("reposter");
        CommunityUser.logIn(reader);
        String me = String.valueOf(UserStore.getUserId(app));
        // handleUrl takes a BizActivity host, so the reader's own post list is started to serve as
        // one.
        BizActivity host = CommunityUser.start(StudyRoomUserPostActivity.class, StudyRoomUserPostActivity.createIntent(app, me, reader));

        // A true result means the router recognized the post link, and the page intent it queued
        // carries the id as post_id.
        assertTrue(WebUrlRouter.handleUrl(host, "https://www.studyapp.example/studyroom/posts/" + postId));
        Intent pageIntent = CommunityUser.next(app);
        assertEquals(postId, pageIntent.getStringExtra("post_id"));
        // setup drives the page through its creation and resume steps, so its web view has loaded
        // the post URL before the checks.
        Activity page = Robolectric.buildActivity(SolvilixWebPageActivity.class, pageIntent).setup().get();
        // The web view wrapper exposes the platform WebView through getView, and its shadow holds
        // the client installed by the page.
        android.webkit.WebView view = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView)
                page.findViewById(com.solvilix.ResourceIds.Id.web_view)).getView();
        assertTrue(view.getUrl().contains("/studyroom/posts/" + postId));
        // A true result means the page's client handled the repost link itself, here by starting
        // the writer.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://www.studyapp.example/webview/studyroom/repost?postId=" + postId));

        Intent writeIntent = CommunityUser.next(app);
        assertEquals(StudyRoomPostWriteActivity.class.getName(), writeIntent.getComponent().getClassName());
        StudyRoomPostWriteActivity writer = CommunityUser.start(StudyRoomPostWriteActivity.class, writeIntent);
        // The writer fetches the original post and shows its title, which marks the repost target
        // as loaded.
        await(() -> CommunityUser.texts(writer).contains("Reading aloud"));
        ((EditText) writer.findViewById(R.id.content)).setText("Worth trying.");
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        await(writer::isFinishing);
        // The first of the reader's own posts is the repost. Its postType of 1 and its
        // originalPost link identify it as a repost, and the original's repost count rises to 1.
        StudyRoomPost repost = StudyRoomApi.getInstance(app).getUserPosts(me, 1, 10).toBlocking().single().objects.get(0);
        assertEquals("Worth trying.", repost.digest);
        assertEquals(postId, repost.originalPost.id);
        assertEquals(1, repost.postType);
        assertEquals(1, StudyRoomApi.getInstance(app).getPostContent(postId).toBlocking().single().numRepost);
    }

    @Test
    public void theNativeReaderShowsAPostWithItsCommentsAndSendsAComment() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("commenter"));
        StudyRoomPostComment earlier = new StudyRoomPostComment();
        earlier.content = "Thanks for the list.";
        // Post "3" is one the server already holds, and its title and body are asserted below.
        StudyRoomApi.getInstance(app).createComment("3", earlier).toBlocking().single();
        String reader = CommunityUser.signUp("nativereader");
        // convertToPost turns the fetched content into the post form that the reader's
        // createIntent takes.
        StudyRoomPost post = StudyRoomApi.getInstance(app).getPostContent("3").toBlocking().single().convertToPost();
        StudyRoomPostReadActivity activity = CommunityUser.start(StudyRoomPostReadActivity.class,
                StudyRoomPostReadActivity.createIntent(app, post, 0, false));

        await(() -> CommunityUser.texts(activity).contains("Thanks for the list."));
        assertTrue(CommunityUser.texts(activity).contains("Weekend reading list"));
        assertTrue(CommunityUser.texts(activity).contains("Three short stories for this weekend, with new words marked."));

        activity.findViewById(R.id.studyroom_post_read_comment).performClick();
        EditText input = (EditText) activity.findViewById(R.id.edit_studyroom_comment);
        input.setText("I will start with the second one.");
        activity.findViewById(R.id.iv_studyroom_send_comment).performClick();
        // The new comment appearing and the input emptying together show the send finished and the
        // list refreshed.
        await(() -> CommunityUser.texts(activity).contains("I will start with the second one.") && input.getText().length() == 0);
        StudyRoomComment sent = null;
        // Keeps the last comment with the sent text. If none matches, sent stays null and the next
        // line throws.
        for (StudyRoomComment comment : StudyRoomApi.getInstance(app).getComments("3", 1, 50).toBlocking().single().objects) {
            sent = comment.content.equals("I will start with the second one.") ? comment : sent;
        }
        // The comment is credited to the last signed-up user, which shows signUp leaves that user
        // active.
        assertEquals(reader, sent.user.username);
    }

    @Test
    public void aTapOnACommentRepliesToItsAuthorAndTheLikeButtonTogglesTheLike() throws Exception {
        String commenter = CommunityUser.signUp("replied");
        Application app = CommunityUser.logIn(commenter);
        String postId = StudyRoomApi.getInstance(app).createPost("Listening", "One podcast a day.", new ArrayList<>(), new ArrayList<String>()).toBlocking().single().id;
        StudyRoomPostComment first = new StudyRoomPostComment();
        first.content = "Which podcast?";
        StudyRoomApi.getInstance(app).createComment(postId, first).toBlocking().single();
        CommunityUser.signUp("replier");
        StudyRoomPostReadActivity activity = CommunityUser.start(StudyRoomPostReadActivity.class,
                StudyRoomPostReadActivity.newIntentForPostId(app, postId));
        await(() -> CommunityUser.texts(activity).contains("Which podcast?"));

        ((android.view.View) activity.findViewById(R.id.tv_studyroom_comment_content).getParent().getParent()).performClick();
        ((EditText) activity.findViewById(R.id.edit_studyroom_comment)).setText("A news one.");
        activity.findViewById(R.id.iv_studyroom_send_comment).performClick();
        // Index 1 is the reply because the list is expected to keep the earlier comment first.
        await(() -> StudyRoomApi.getInstance(app).getComments(postId, 1, 50).toBlocking().single().objects.size() == 2);
        StudyRoomComment reply = StudyRoomApi.getInstance(app).getComments(postId, 1, 50).toBlocking().single().objects.get(1);
        assertEquals("A news one.", reply.content);
        assertEquals(commenter, reply.replyUser.username);

        activity.findViewById(R.id.studyroom_post_read_like).performClick();
        // Waits for the server to record the vote and for a view showing exactly "1", since
        // contains compares whole texts. The second tap must bring the vote count back to 0.
        await(() -> StudyRoomApi.getInstance(app).getPostContent(postId).toBlocking().single().isVoted);
        await(() -> CommunityUser.texts(activity).contains("1"));
        activity.findViewById(R.id.studyroom_post_read_like).performClick();
        await(() -> StudyRoomApi.getInstance(app).getPostContent(postId).toBlocking().single().numVote == 0);
    }

    @Test
    public void aDeletedPostsRepostButtonLeavesTheReaderOpen() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("gonepost"));
        String postId = StudyRoomApi.getInstance(app).createPost("Gone", "Soon deleted.", new ArrayList<>(), new ArrayList<String>()).toBlocking().single().id;
        // The post is deleted before the reader opens it, so the reader's load fails with the
        // toast awaited below.
        StudyRoomApi.getInstance(app).deletePost(postId).toBlocking().single();
        StudyRoomPostReadActivity activity = CommunityUser.start(StudyRoomPostReadActivity.class,
                StudyRoomPostReadActivity.newIntentForPostId(app, postId));
        await(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.studyroom_post_repost).performClick();
        // A null next start means the repost button launched nothing and the reader stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
