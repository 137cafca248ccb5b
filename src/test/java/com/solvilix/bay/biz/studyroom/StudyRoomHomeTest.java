/*
 * Runs a study-room home visit as a user who follows another user. It checks the feed, the mine
 * and following tabs, and the report flow from a post's menu, which ends in a stored report on the
 * server. It then checks that the post button starts the writer. The tab checks must run in order,
 * because the lists are filled asynchronously. The shown helper picks the visible view among
 * several that share one id.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvilix.bay.biz.studyroom.home.activity.StudyRoomHomeActivity;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.report.SolvilixReportActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The study room home's feed, the followed users' tab, a post reported from its menu, and its
 * post button opening the writer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudyRoomHomeTest {

    @Test
    public void theHomeShowsTheFeedAndTheFollowedUsersPostsAndOpensTheWriter() throws Exception {
        String followed = CommunityUser.signUp("diarist");
        Application app = CommunityUser.logIn(followed);
        String followedId = String.valueOf(UserStore.getUserId(app));
        // The post is created while the followed user is logged in, so it belongs to them.
        String postId = StudyRoomApi.getInstance(app).createPost("Followed words", "From the one I follow.", new ArrayList<>(), new ArrayList<String>()).toBlocking().single().id;
        // Logging in a fresh sign-up switches the session, so the follow below is made by the
        // visitor.
        CommunityUser.logIn(CommunityUser.signUp("visitor"));
        StudyRoomApi.getInstance(app).followUser(followedId).toBlocking().single();

        Activity home = CommunityUser.start(StudyRoomHomeActivity.class, new Intent(app, StudyRoomHomeActivity.class));
        await(() -> texts(home).contains("Followed words"));

        // each tab's answer is awaited before the next tab: a late answer of one fills the list of the next
        home.findViewById(R.id.tab_mine).performClick();
        // The visitor has no posts of their own, so the mine tab is expected to show this
        // empty-list string.
        String noPosts = home.getString(R.string.biz_studyroom_text_profile_user_post_no_content);
        // Requiring the followed post to be gone as well proves the feed's rows were replaced and
        // not merely joined by the empty message.
        await(() -> texts(home).contains(noPosts) && !texts(home).contains("Followed words"));
        home.findViewById(R.id.tab_following).performClick();
        await(() -> texts(home).contains("Followed words"));

        // another's post is reported from its menu with a reason of the server's
        shown(home.getWindow().getDecorView(), R.id.layout_studyroom_post_list_more).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 of the menu's adapter is expected to be the report entry.
        assertEquals("举报", menu.getListView().getAdapter().getItem(1));
        menu.getListView().performItemClick(null, 1, 1);
        // The report screen is started by hand from the intent the home recorded, since nothing
        // runs it automatically.
        Activity report = CommunityUser.start(SolvilixReportActivity.class, shadowOf(home).getNextStartedActivity());
        await(() -> texts(report).contains("人身攻击"));
        RadioGroup reasons = (RadioGroup) report.findViewById(R.id.report_reasons);
        // Each button is set to whether its text matches, so exactly one reason ends up checked
        // and any preselected one is cleared.
        for (int i = 0; i < reasons.getChildCount(); i++) {
            ((RadioButton) reasons.getChildAt(i)).setChecked("人身攻击".contentEquals(((RadioButton) reasons.getChildAt(i)).getText()));
        }
        CommunityUser.tapBarItem(report, R.id.report);
        await(report::isFinishing);
        // StubServer.start() here yields the running server, whose stored report for the post id
        // must carry the kind "post".
        assertEquals("post", StubServer.start().state.find("reports", "target_id", postId).get("kind").getAsString());

        home.findViewById(R.id.btn_studyroom_home_post).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StudyRoomPostWriteActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first view with the given id that is on screen, or null
     * when none is.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
