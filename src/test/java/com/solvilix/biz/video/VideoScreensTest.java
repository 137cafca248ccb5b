/*
 * Drives the video screens from a logged-in host activity. Each test routes a link through
 * WebUrlRouter, checks which screen the started intent names, builds that screen with the intent,
 * then waits on its views or on the stub server's tables. The host helper runs first in each test:
 * it logs the user in and registers VideoModule and SharingRegistrar into ServiceRegistry before
 * the host activity is built. The lecture tests swap RxJava's computation scheduler for a
 * TestScheduler and reset the hooks in finally, so the held clock does not carry into later tests.
 */
package com.solvilix.biz.video;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.bay.biz.sharing.SharingRegistrar;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.video.detail.comment.WriteCommentActivity;
import com.solvilix.biz.video.detail.thiz.activity.VideoDetailActivity;
import com.solvilix.biz.video.http.AcademyService;
import com.solvilix.biz.video.http.VideoWordService;
import com.solvilix.biz.video.misc.activity.AcademyVideoActivity;
import com.solvilix.biz.video.misc.activity.LectureVideoActivity;
import com.solvilix.biz.video.misc.activity.SubtitleDetailActivity;
import com.solvilix.biz.video.misc.activity.VideoActivity;
import com.solvilix.biz.video.misc.activity.VideoWordsEntranceActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import stubserver.StubServer;

/**
 * The video screens as the app reaches them: the video links through WebUrlRouter (VideoHandler
 * and the VideoSdkService that VideoModule registers), and the program detail's subtitle and
 * comment entries. The players are the ExoPlayer stand-in, which plays on the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class VideoScreensTest {

    /**
     * A percent-encoded media url, passed as a query value so its own colon and slashes don't
     * split the link. The VideoActivity check reads it back decoded.
     */
    private static final String MP4 = "https%3A%2F%2Fmedia.vocabapp.example%2Fprograms%2Fp1.mp4";

    /**
     * Logs the user in, registers the video and sharing services, then builds and sets up a
     * BizActivity to route links from. The registration comes before the activity is built.
     */
    private BizActivity host(String user) throws Exception {
        logIn(user);
        new VideoModule().register(ServiceRegistry.getInstance());
        new SharingRegistrar().register(ServiceRegistry.getInstance());
        return Robolectric.buildActivity(BizActivity.class).setup().get();
    }

    /**
     * Requires the router to claim url and the next started intent to name screen, then builds
     * screen with that same intent so it sees the link's extras. A mismatch fails the test before
     * the screen is created.
     */
    private <T extends Activity> T open(BizActivity host, String url, Class<T> screen) throws Exception {
        assertTrue(WebUrlRouter.handleUrl(host, url));
        Intent intent = nextStarted(host);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The academy section, lecture and playlist links: each opens its player screen on the link's videos. */
    @Test
    public void theVideoLinksOpenTheirPlayers() throws Exception {
        BizActivity host = host("alice");
        Activity academy = open(host, "solvilix.native.app://video/academy_section?id=a1&url=" + MP4,
                AcademyVideoActivity.class);
        // isShown is true only when the academy video view and every ancestor, including the
        // indicator, are visible.
        await(() -> academy.findViewById(R.id.indicator).findViewById(R.id.academy_video_view).isShown());
        // played past 5 s, the place is saved on the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Reads the saved position back from the server through AcademyService until it reaches 5.
        // The 6 s idle above leaves one second of margin over that mark.
        await(() -> AcademyService.getInstance(academy).fetchAcademy("a1").toBlocking().single().positionSeconds >= 5);
        // the lecture replay checks its live room on the app's clock (held here) and, the room being on
        // air, offers to join it with a token of the server's
        TestScheduler clock = new TestScheduler();
        // Every request for the computation scheduler now gets clock, so the lecture's timed check
        // only moves when the test advances it.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            LectureVideoActivity lecture = open(host, "solvilix.native.app://video/lecture?id=l1&url=" + MP4, LectureVideoActivity.class);
            assertTrue(lecture.findViewById(R.id.lecture_video_view).isShown());
            // Each evaluation of the condition first advances the held clock 15 seconds, then
            // looks for a showing dialog, until the offer appears.
            await(() -> {
                clock.advanceTimeBy(15, TimeUnit.SECONDS);
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            });
        } finally {
            // Reset in finally so a failed wait still restores the real schedulers for the tests
            // that follow.
            RxJavaHooks.reset();
        }
        TextView offer = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("答疑现在开始了", offer.getText().toString());
        // The server must hold exactly one token for room lr101. theLectureOffersItsLiveRoomOnce
        // deletes the tokens it makes, so it does not raise this count.
        assertEquals(1, StubServer.start().state.findAll("live_tokens", "room_id", "lr101").size());
        // The url parameter appears twice. VideoActivity receives both, decoded, as video_urls,
        // and the second is read at index 1.
        Activity videos = open(host, "solvilix.native.app://video?url=" + MP4 + "&url=" + MP4, VideoActivity.class);
        assertEquals(2, videos.getIntent().getStringArrayExtra("video_urls").length);
        assertEquals("https://media.vocabapp.example/programs/p1.mp4", videos.getIntent().getStringArrayExtra("video_urls")[1]);
    }

    @Test
    public void theLectureOffersItsLiveRoomOnce() throws Exception {
        BizActivity host = host("alice");
        // Snapshots the tokens already present so the finally block can delete only the ones this
        // test creates.
        List<JsonObject> earlier = StubServer.start().state.findAll("live_tokens", "room_id", "lr101");
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            open(host, "solvilix.native.app://video/lecture?id=l1&url=" + MP4, LectureVideoActivity.class);
            await(() -> {
                // Advances one second per evaluation until the dialog shows. The dialog and the
                // token count taken next describe the first offer.
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            });
            android.app.Dialog offer = ShadowDialog.getLatestDialog();
            int tokens = StubServer.start().state.findAll("live_tokens", "room_id", "lr101").size();
            // the user puts the offer away; a minute on, the room is still on air
            offer.dismiss();
            // Moves a full minute past the dismissal so any repeated room check would have come
            // due on the held clock.
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            // Gives background work about two seconds of real time (40 rounds of 50 ms). The main
            // looper is idled each round so a new dialog or request would land before the asserts.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The same dialog object is still the latest and the token count is unchanged, so the
            // room was offered once and no second token was asked for.
            assertEquals(offer, ShadowDialog.getLatestDialog());
            assertEquals(tokens, StubServer.start().state.findAll("live_tokens", "room_id", "lr101").size());
        } finally {
            RxJavaHooks.reset();
            // the server's tokens are left as this test found them
            List<JsonObject> made = StubServer.start().state.findAll("live_tokens", "room_id", "lr101");
            // removeAll on the fresh list keeps only the tokens missing from the snapshot,
            // compared with JsonObject.equals. Those are then taken out of the server's
            // live_tokens table.
            made.removeAll(earlier);
            StubServer.start().state.table("live_tokens").removeAll(made);
        }
    }

    @Test
    public void theVideoWordsLinkOpensTheVideoWordsModule() throws Exception {
        BizActivity host = host("alice");
        // A plain https link on the videoword programs path is claimed too, and it opens
        // VideoWordsEntranceActivity rather than a web page.
        assertTrue(WebUrlRouter.handleUrl(host, "https://www.vocabapp.example/bdc/videoword/programs"));
        Intent intent = nextStarted(host);
        assertEquals(VideoWordsEntranceActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theSubtitlesOfAProgramOpenFromItsDetail() throws Exception {
        VideoDetailActivity detail = open(host("alice"), "https://www.vocabapp.example/bdc/mobile/programs/p2/",
                VideoDetailActivity.class);
        // The detail loads program p2 from the server. Its Chinese title showing marks the load as
        // done before the subtitle entry is tapped.
        await(() -> texts(detail).contains("机场问路"));
        detail.findViewById(R.id.video_detail_show_subtitle_detail).performClick();
        Intent intent = nextStarted(detail);
        assertEquals(SubtitleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The subtitle screen is built from the detail's intent, then waits until a subtitle
        // line's Chinese text shows.
        SubtitleDetailActivity subtitles = Robolectric.buildActivity(SubtitleDetailActivity.class, intent).setup().get();
        await(() -> texts(subtitles).contains("你把伞留给邻居了吗？"));
    }

    @Test
    public void aCommentWrittenFromTheDetailReachesTheServer() throws Exception {
        // Logged in as carol rather than alice.
        VideoDetailActivity detail = open(host("carol"), "https://www.vocabapp.example/bdc/mobile/programs/p2/",
                VideoDetailActivity.class);
        await(() -> texts(detail).contains("机场问路"));
        detail.findViewById(R.id.input_comment_box).performClick();
        Intent intent = nextStarted(detail);
        assertEquals(WriteCommentActivity.class.getName(), intent.getComponent().getClassName());

        WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.video_comment_input_box)).setText("登机口这段很实用");
        // Sends through the send menu item, then waits for the screen to finish before the toast
        // and the server are read.
        write.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        await(write::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The comment is read back from the server for program p2, so the test checks the post
        // itself and not only the toast.
        assertEquals("登机口这段很实用", VideoWordService.getInstance(write).fetchMyComment("p2")
                .toBlocking().single().content);
    }
}
