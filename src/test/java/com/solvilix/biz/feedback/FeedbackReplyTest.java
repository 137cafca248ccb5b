package com.solvilix.biz.feedback;

import static com.solvilix.biz.account.user.AccountScreens.click;
import static com.solvilix.biz.account.user.AccountScreens.field;
import static com.solvilix.biz.account.user.AccountScreens.type;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonArray;
import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.R;
import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.feedback.http.FeedbackService;
import com.solvilix.biz.feedback.sdk.FeedbackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A feedback thread: the screen loads the user's report and sends a reply that the server keeps. */
@RunWith(RobolectricTestRunner.class)
@Config
public class FeedbackReplyTest {

    @Test
    public void aReplyJoinsTheThread() throws Exception {
        Application app = AccountScreens.start();
        ExamScreens.logIn("alice");
        FeedbackInfo sent = FeedbackService.getInstance(app).createFeedback(1, "单词发音听不到", null)
                .toBlocking().single();

        Activity thread = Robolectric.buildActivity(FeedbackReplyActivity.class,
                FeedbackReplyActivity.createIntent(app, Long.parseLong(sent.id), 0)).setup().get();
        await(() -> String.valueOf(field(thread, FeedbackReplyActivity.class, "replyJson")).contains("单词发音听不到"));

        type(thread, R.id.reply_content, "更新后还是听不到");
        click(thread, R.id.reply_submit);
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray replies = StubServer.start().state.find("feedbacks", "id", sent.id).getAsJsonArray("replies");
        assertEquals("更新后还是听不到", replies.get(replies.size() - 1).getAsJsonObject().get("content").getAsString());
    }
}
