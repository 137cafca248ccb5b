package com.solvilix.biz.course;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.solvilix.biz.course.common.api.CourseApiClient;
import com.solvilix.biz.course.common.api.model.CourseWrapper;
import com.solvilix.biz.course.special.widget.CourseSpecialWidget;
import com.solvilix.biz.course.special.widget.VModelCourseSpecial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A special course from the server: a section learnt is counted in the course the server gives
 * back, and the course widget lays the course out as its head, its sections and the tail.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class CourseServerTest {

    @Test
    public void aLearntSectionIsCountedAndTheWidgetShowsTheCourse() throws Exception {
        Application app = logIn("alice");
        CourseApiClient client = CourseApiClient.Companion.obtain(app);

        client.updateLearnStatus("s1").toBlocking().single();
        CourseWrapper course = client.fetchSpecialCourse("c1").toBlocking().single();
        assertEquals("Listening Basics", course.getTitle());
        assertEquals(1, course.getNumFinishedSection());
        assertEquals(2, course.getSections().get(0).getStatus());

        FrameLayout parent = new FrameLayout(app);
        CourseSpecialWidget widget = new CourseSpecialWidget(app, parent, null);
        widget.bindData(new VModelCourseSpecial(course));
        assertEquals(4, ((RecyclerView) parent.getChildAt(0)).getAdapter().getItemCount());
    }
}
