/*
 * Opens the help and feedback screen through FeedbackSdk, as registered by FeedbackModule, then
 * sends a new feedback and reads it back from the feedback list. The screen code given to the SDK
 * is passed on to the new-feedback form, and the stored content has its surrounding spaces
 * trimmed.
 */
package com.solvilix.biz.feedback;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvilix.R2;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.feedback.sdk.FeedbackSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * The help and feedback screen opened through FeedbackSdk for a screen, as the app registers it,
 * its new feedback (with the screen's code), and a feedback sent from it reaching the feedback
 * service's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class FeedbackTest {

    @Test
    public void sdkOpensTheFeedbackScreenAndASentFeedbackIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app context, StubServer and SBClient are set up before the module registers and
        // before any request is made.
        AppContextHolder.init(app);
        StubServer.start();
        // Turns off SBClient's pinning before any request is sent.
        SBClient.setPinnerEnable(app, false);
        new FeedbackModule().register(ServiceRegistry.getInstance());

        // createScreenIntent takes the calling screen's code, here "home".
        Intent intent = ServiceRegistry.getInstance().get(FeedbackSdk.class).createScreenIntent(app, "home");
        FeedbackActivity help = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        help.findViewById(com.solvilix.R.id.feedback_new).performClick();
        Intent form = shadowOf(help).getNextStartedActivity();
        assertEquals("home", form.getStringExtra("screen_code"));
        FeedbackNewActivity activity = Robolectric.buildActivity(FeedbackNewActivity.class, form).setup().get();
        ((EditText) activity.findViewById(R2.id.content)).setText("  发音按钮没有声音  ");
        shadowOf(activity).clickMenuItem(R2.id.new_feedback);
        await(activity::isFinishing); // the screen closes once the feedback is sent

        URL list = new URL("https://feedback.service.example/api/v1/feedback/feedbacks/");
        // Reads the feedback list straight from its URL and parses it with Gson.
        JsonObject resp = new JsonParser().parse(new InputStreamReader(list.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray mine = resp.getAsJsonObject("data").getAsJsonArray("objects");
        // The last object in the list is the feedback just sent.
        assertEquals("发音按钮没有声音", mine.get(mine.size() - 1).getAsJsonObject().get("content").getAsString());
    }
}
