/*
 * Robolectric tests that reach a special course the way the app does and check each hop by the
 * Intent it starts. The first test follows the guide link to the course and opens a section's
 * video. It plays the video to its end, watches the learnt count rise on both the screen and the
 * server, and asks for a download. The second test opens a course through the ARouter launcher.
 * Routing depends on the ServiceRegistry registrations made at the start, and screens filled from
 * the network are read only through await.
 */
package com.solvilix.biz.course;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.course.common.api.CourseApiClient;
import com.solvilix.biz.course.download.DownloadVideoActivity;
import com.solvilix.biz.course.router.CourseRouterRegistrar;
import com.solvilix.biz.course.special.CourseSpecialActivity;
import com.solvilix.biz.course.video.CourseVideoActivity;
import com.solvilix.biz.video.VideoModule;
import com.solvilix.router.course.CourseLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/**
 * Special courses as the app reaches them: the guide-page link through WebUrlRouter and the
 * CourseIntentFactory that CourseRouterRegistrar registers, and the course launcher of the ARouter
 * path /course/launcher. A section's video (the academy video that VideoModule's VideoSdkService
 * fetches) plays on the player stand-in, which moves with the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class CourseSpecialTest {

    @Test
    public void theGuideLinkOpensTheCourseAndASectionPlayedToItsEndIsLearnt() throws Exception {
        logIn("bob");
        // Both registrations come before handleUrl and before the video screen is built, since the
        // link and the video are resolved through ServiceRegistry.
        new CourseRouterRegistrar().registerService(ServiceRegistry.getInstance());
        new VideoModule().register(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        assertTrue(WebUrlRouter.handleUrl(host,
                "https://www.vocabapp.example/testprepare/mobile/special-course/guide-page?courseId=c2"));
        // handleUrl returning true means the link was claimed; the Intent it started opens the
        // course named by courseId.
        Intent intent = nextStarted(host);
        assertEquals(CourseSpecialActivity.class.getName(), intent.getComponent().getClassName());

        CourseSpecialActivity course = Robolectric.buildActivity(CourseSpecialActivity.class, intent).setup().get();
        // Waiting for a section title means the course has loaded before the title and counts are
        // read.
        await(() -> texts(course).contains("Close Reading"));
        assertEquals("Reading in Depth", course.getTitle().toString());
        assertTrue(texts(course).containsAll(java.util.Arrays.asList("已学习 0/3 节", "Skimming", "Scanning")));

        RecyclerView rows = (RecyclerView) ((android.view.ViewGroup) course.findViewById(R.id.course_special_root)).getChildAt(0);
        // Adapter position 2 is the Scanning section, whose id s22 comes back in the Intent's
        // key_section_id extra.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent video = nextStarted(course);
        assertEquals(CourseVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("s22", video.getStringExtra("key_section_id"));

        CourseVideoActivity player = Robolectric.buildActivity(CourseVideoActivity.class, video).setup().get();
        // Texts are joined with | so a sentence inside a longer TextView still matches.
        await(() -> String.join("|", texts(player)).contains("Find names, numbers and dates fast."));
        assertEquals("Scanning", player.getTitle().toString());
        player.findViewById(R.id.course_video_iv_play).performClick();
        // Advancing the main looper's clock 10 seconds plays the section to its end. The awaits
        // then see the still-open course screen count 1 of 3, the player offer a replay, and the
        // server count one finished section.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> texts(course).contains("已学习 1/3 节"));
        await(() -> texts(player).contains("重新播放"));
        assertEquals(1, CourseApiClient.Companion.obtain(player).fetchSpecialCourse("c2").toBlocking().single().getNumFinishedSection());

        // The download menu item passes the section's video URL and title to DownloadVideoActivity
        // as extras.
        player.onOptionsItemSelected(new RoboMenuItem(R.id.course_special_menu_download));
        Intent download = nextStarted(player);
        assertEquals(DownloadVideoActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("https://www.vocabapp.example/media/courses/s22.mp4", download.getStringExtra("key_download_url"));
        assertEquals("Scanning", download.getStringExtra("key_download_title"));
    }

    @Test
    public void theCourseLauncherOpensASpecialCourse() throws Exception {
        logIn("bob");
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        ((CourseLauncher) ARouter.getInstance().build("/course/launcher").navigation()).startCourseSpecialActivity(host, "c2");
        // The launcher fetched from /course/launcher starts CourseSpecialActivity with the course
        // id in key_course_id.
        Intent intent = nextStarted(host);
        assertEquals(CourseSpecialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c2", intent.getStringExtra("key_course_id"));
    }
}
