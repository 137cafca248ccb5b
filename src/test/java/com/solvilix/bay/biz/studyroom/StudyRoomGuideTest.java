/*
 * Drives a newly signed-up user from their own post list into the study room and checks that the
 * first entry starts the guide. It then fills the guide's level, grade and school picks and checks
 * both the home screen it starts and what the server now holds for that user. The two click
 * helpers search the live view tree by visible text, so the test can tap list items that have no
 * fixed id.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.bay.biz.studyroom.home.activity.StudyRoomHomeActivity;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.userpost.activity.StudyRoomUserPostActivity;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.account.user.http.people.PeopleService;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.studyroom.guide.activity.StudyRoomGuideActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A newcomer's first entry goes through the guide, which saves the level and school and opens the home. */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomGuideTest {

    @Test
    public void theGuideSavesTheNewcomersGradeAndSchoolThenOpensTheHome() throws Exception {
        // A fresh sign-up has no study-room record yet, which is why openStudyRoom below is
        // expected to start the guide and not the home.
        String newcomer = CommunityUser.signUp("guided");
        Application app = CommunityUser.logIn(newcomer);
        String me = String.valueOf(UserStore.getUserId(app));
        StudyRoomService service = ServiceRegistry.getInstance().get(StudyRoomService.class);
        // The user's own post list serves as host only because openStudyRoom needs a running
        // Activity to start from.
        Activity host = CommunityUser.start(StudyRoomUserPostActivity.class, service.userPostIntent(app, me, newcomer));
        service.openStudyRoom(host);
        // peekNextStartedActivity leaves the queued start in place, so CommunityUser.next can
        // still take it on the next line.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent guideIntent = CommunityUser.next(app);
        assertEquals(StudyRoomGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        Activity guide = CommunityUser.start(StudyRoomGuideActivity.class, guideIntent);
        // The guide's options arrive asynchronously, so the first level option must be on screen
        // before any tap.
        await(() -> texts(guide).contains("高中"));
        click(guide, "高中");
        click(guide, "高二");
        ((EditText) guide.findViewById(R.id.et_studyroom_guide_school)).setText("北京");
        await(() -> texts(guide).contains("北京大学"));
        click(guide, "北京大学");
        // The summary joins the three picks with " · " in level, grade, school order.
        assertTrue(texts(guide).contains("高中 · 高二 · 北京大学"));
        click(guide, "进入自习室");
        // The guide finishing marks the end of its save, and only then are the started home and
        // the server state checked.
        await(guide::isFinishing);

        assertEquals(StudyRoomHomeActivity.class.getName(), CommunityUser.next(app).getComponent().getClassName());
        // The created flag shows the guide's save made the user's study-room status, and the
        // profile's school name shows the school went to the user profile too.
        assertTrue(StudyRoomApi.getInstance(app).getUserActiveStatus().toBlocking().single().created);
        assertEquals("北京大学", PeopleService.getInstance(app).fetchUserProfile(me).toBlocking().single().schoolName);
    }

    /**
     * The sought text is the failure message, so a missing option names itself when no visible
     * match can be clicked.
     */
    private static void click(Activity activity, String text) {
        assertTrue(text, click(activity.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search in child index order that returns the click result of the first shown
     * TextView whose whole text equals the sought text. A hidden copy is skipped by isShown. A
     * match whose performClick returns false makes the parent loop go on to the next sibling.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // The instanceof test in the loop condition also ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
