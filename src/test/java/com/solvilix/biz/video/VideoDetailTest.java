/*
 * Opens program links through WebUrlRouter as a logged-in user and checks the detail screen: the
 * program and its comments, play through to the replay offer, and the first page of more videos.
 * setUp registers VideoModule and SharingRegistrar before any screen is built. Each test reaches
 * VideoDetailActivity only through the intent the router starts from the host.
 */
package com.solvilix.biz.video;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solvilix.bay.biz.sharing.SharingRegistrar;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.video.detail.thiz.activity.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Video programs as the app reaches them: a program link through WebUrlRouter and the
 * VideoSdkService that VideoModule registers, against the server stand-in's programs and comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class VideoDetailTest {

    /**
     * Built fresh in setUp for each test; open reads the intents it starts.
     */
    private BizActivity host;

    @Before
    public void setUp() throws Exception {
        logIn("alice");
        new VideoModule().register(ServiceRegistry.getInstance());
        new SharingRegistrar().register(ServiceRegistry.getInstance());
        host = Robolectric.buildActivity(BizActivity.class).setup().get();
    }

    /**
     * Fails unless the router accepts the link and its started intent targets VideoDetailActivity.
     * It then builds that screen through setup, so the screen is created and resumed.
     */
    private VideoDetailActivity open(String url) throws Exception {
        assertTrue(WebUrlRouter.handleUrl(host, url));
        Intent intent = nextStarted(host);
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aProgramLinkShowsTheProgramItsCommentsAndPlaysItToItsEnd() throws Exception {
        VideoDetailActivity detail = open("https://www.vocabapp.example/bdc/mobile/programs/p1/");
        await(() -> texts(detail).contains("Breakfast at the weekend is the best."));
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("咖啡馆里的英语", "点单时会用到的词",
                "拿铁这个词终于会读了", "我想聊聊（2）")));

        // the player stand-in plays it for its length on the test's clock, then the ending offers a replay
        detail.findViewById(R.id.video_detail_play).performClick();
        // Five seconds of main-looper time is mid-play, so neither the replay text nor the
        // play-failure text may show yet. Six more seconds pass the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(String.join("|", texts(detail)), texts(detail).contains("重播") || String.join("|", texts(detail)).contains("视频播放失败"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await(() -> texts(detail).contains("重播"));
    }

    @Test
    public void moreVideosListsTheFirstPageOfPrograms() throws Exception {
        VideoDetailActivity detail = open("https://www.vocabapp.example/bdc/mobile/programs/p1/");
        await(() -> texts(detail).contains("咖啡馆里的英语"));
        detail.findViewById(R.id.video_detail_tab_more).performClick();
        await(() -> texts(detail).containsAll(java.util.Arrays.asList("机场问路", "超市购物", "酒店早餐")));
        // Only the first page of programs is listed, so a program beyond that page must not
        // appear.
        assertFalse(texts(detail).contains("公园散步"));
    }
}
