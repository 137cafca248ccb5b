/*
 * Opens a past feedback's thread from the mine tab and sends a reply to it, running against
 * StubServer with SentenceUser handling login, screen starts and waits. Each test creates its own
 * feedback through FeedbackService first, so the thread has a report to load. The second test also
 * checks that a report holding a percent sign reaches the thread's web page whole.
 */
package com.solvilix.biz.feedback;

import static com.solvilix.biz.account.user.AccountScreens.click;
import static com.solvilix.biz.account.user.AccountScreens.field;
import static com.solvilix.biz.account.user.AccountScreens.type;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.solvilix.R;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.feedback.http.FeedbackService;
import com.solvilix.biz.feedback.sdk.FeedbackInfo;
import com.solvilix.biz.message.MessageInboxTest;
import com.solvilix.sentence.SentenceUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A past feedback's thread, opened from the user's feedback on the mine tab's 帮助与反馈: the
 * screen loads the user's report and sends a reply that the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class FeedbackReplyTest {

    @After
    public void leave() {
        // Closes any screens a test left open so the next test starts from none.
        SentenceUser.closeScreens();
    }

    @Test
    public void aPastFeedbacksThreadOpensFromTheHelpScreenAndAReplyJoinsIt() throws Exception {
        // A separate login per test keeps each test's feedback list to the one feedback it
        // creates.
        Application app = SentenceUser.login("thread", true);
        new FeedbackModule().register(ServiceRegistry.getInstance());
        // Creates the feedback through FeedbackService directly and blocks for the result, whose
        // id the thread must carry.
        FeedbackInfo sent = FeedbackService.getInstance(app).createFeedback(1, "单词发音听不到", null)
                .toBlocking().single();

        FeedbackActivity help = SentenceUser.start(FeedbackActivity.class,
                MessageInboxTest.fromTheMineTab(app, R.id.menu_help_and_feedback));
        click(help, R.id.feedback_tab_mine);
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(help).contains("单词发音听不到")));
        ((View) HelpFragmentTest.findText(help.findViewById(R.id.feedback_list), "单词发音听不到").getParent()).performClick();
        // The thread is opened with the feedback's id as a long extra named reply_id.
        Intent open = SentenceUser.next(app);
        assertEquals(Long.parseLong(sent.id), open.getLongExtra("reply_id", -1));

        Activity thread = SentenceUser.start(FeedbackReplyActivity.class, open);
        // Reads the screen's private replyJson field and waits until the report's text has loaded
        // into it.
        await(() -> String.valueOf(field(thread, FeedbackReplyActivity.class, "replyJson")).contains("单词发音听不到"));
        type(thread, R.id.reply_content, "更新后还是听不到");
        click(thread, R.id.reply_submit);
        // The success toast ("发送成功") marks that the server accepted the reply.
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray replies = StubServer.start().state.find("feedbacks", "id", sent.id).getAsJsonArray("replies");
        // The newest entry in the feedback's stored replies is the text just sent.
        assertEquals("更新后还是听不到", replies.get(replies.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aThreadWhoseReportHoldsAPercentSignReachesItsPageWhole() throws Exception {
        Application app = SentenceUser.login("percent", true);
        new FeedbackModule().register(ServiceRegistry.getInstance());
        FeedbackInfo sent = FeedbackService.getInstance(app).createFeedback(1, "音量只有50%", null)
                .toBlocking().single();

        Activity thread = SentenceUser.start(FeedbackReplyActivity.class,
                FeedbackReplyActivity.createIntent(app, Long.parseLong(sent.id), 1));
        WebView page = thread.findViewById(R.id.html);
        await(() -> "file:///android_asset/feedback/feedback.html".equals(shadowOf(page).getLastLoadedUrl()));
        // Robolectric does not finish page loads by itself, so onPageFinished is called by hand to
        // make the screen load its report into the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // the WebView percent-decodes a javascript: URL before it runs its script
        assertTrue(Uri.decode(shadowOf(page).getLastLoadedUrl()).contains("音量只有50%"));
    }
}
