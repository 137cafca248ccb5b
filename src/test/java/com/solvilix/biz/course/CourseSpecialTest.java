package com.solvilix.biz.course;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static com.solvilix.biz.exam.ExamScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.course.router.CourseRouterRegistrar;
import com.solvilix.biz.course.special.CourseSpecialActivity;
import com.solvilix.biz.course.video.CourseVideoActivity;
import com.solvilix.router.course.CourseLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Special courses as the app reaches them: the guide-page link through WebUrlRouter and the
 * CourseIntentFactory that CourseRouterRegistrar registers, and the course launcher of the ARouter
 * path /course/launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class CourseSpecialTest {

    @Test
    public void theGuideLinkOpensTheCourseWithItsSectionsAndASectionOpensItsVideo() throws Exception {
        logIn("bob");
        new CourseRouterRegistrar().registerService(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        assertTrue(WebUrlRouter.handleUrl(host,
                "https://www.vocabapp.example/testprepare/mobile/special-course/guide-page?courseId=c2"));
        Intent intent = nextStarted(host);
        assertEquals(CourseSpecialActivity.class.getName(), intent.getComponent().getClassName());

        CourseSpecialActivity course = Robolectric.buildActivity(CourseSpecialActivity.class, intent).setup().get();
        await(() -> texts(course).contains("Close Reading"));
        assertEquals("Reading in Depth", course.getTitle().toString());
        assertTrue(texts(course).containsAll(java.util.Arrays.asList("已学习 0/3 节", "Skimming", "Scanning")));

        RecyclerView rows = (RecyclerView) ((android.view.ViewGroup) course.findViewById(R.id.course_special_root)).getChildAt(0);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent video = nextStarted(course);
        assertEquals(CourseVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("s22", video.getStringExtra("key_section_id"));
    }

    @Test
    public void theCourseLauncherOpensASpecialCourse() throws Exception {
        logIn("bob");
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        ((CourseLauncher) ARouter.getInstance().build("/course/launcher").navigation()).startCourseSpecialActivity(host, "c2");
        Intent intent = nextStarted(host);
        assertEquals(CourseSpecialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c2", intent.getStringExtra("key_course_id"));
    }
}
