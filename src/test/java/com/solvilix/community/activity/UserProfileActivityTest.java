/*
 * Opens another user's profile the way the older community screen is launched: the seeded user's
 * id is read from the stub server's users table and passed to createIntent. After the group text
 * loads, the name and the team container must show, and tapping the badge container must start
 * AttainedBadgeWallActivity.
 */
package com.solvilix.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.account.user.badge.AttainedBadgeWallActivity;
import com.solvilix.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Another user's profile (the older community screen): name, group and check-ins, then the badge wall. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Test
    public void showsAnotherUsersGroupAndOpensTheirBadgeWall() throws Exception {
        CommunityUser.signUp("viewer");
        Application app = RuntimeEnvironment.getApplication();
        long alice = StubServer.start().state.find("users", "username", "alice").get("id").getAsLong();
        UserProfileActivity profile = CommunityUser.start(UserProfileActivity.class,
                UserProfileActivity.createIntent(app, null, "Alice", "alice", alice));

        // Loading is asynchronous, so the synchronous checks that follow rely on this wait having
        // passed.
        CommunityUser.await(() -> CommunityUser.texts(profile).contains("晨读小组"));
        assertTrue(CommunityUser.texts(profile).contains("Alice"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.container_team).getVisibility());

        profile.findViewById(R.id.container_badge).performClick();
        Intent next = CommunityUser.next(app);
        assertEquals(AttainedBadgeWallActivity.class.getName(), next.getComponent().getClassName());
    }
}
