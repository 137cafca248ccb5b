/*
 * Drives group joining end to end in Robolectric. A new user is signed up, the group navigator is
 * reset, and it is asked to open team 1 from a host BizActivity; the intent it starts is then
 * launched as UserGroupActivity. Once the group's text arrives from the stub server, the visible
 * join button is clicked. The test waits for the screen to switch to the member layout and checks
 * the team_members row on the server. A second openTeam call for the same team must start
 * MyGroupActivity, so the join has to be finished before that call.
 */
package com.solvilix.community.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.biz.group.activity.MyGroupActivity;
import com.solvilix.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A group opened from the groups' navigator, joined from its header, becomes my group and opens as mine again. */
@RunWith(RobolectricTestRunner.class)
public class UserGroupActivityTest {

    @Test
    public void joiningAnotherGroupShowsItAsMyGroup() throws Exception {
        CommunityUser.signUp("grouper");
        Application app = RuntimeEnvironment.getApplication();
        GroupNavigator.resetTeamId(app);
        BizActivity host = CommunityUser.start(BizActivity.class, new Intent(app, BizActivity.class));
        GroupNavigator.openTeam(host, 1);
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda store the intent it polls for. Once the slot is set,
        // the left side short-circuits, so later polls take no further intents.
        CommunityUser.await(() -> next[0] != null || (next[0] = CommunityUser.next(app)) != null);
        UserGroupActivity group = CommunityUser.start(UserGroupActivity.class, next[0]);

        CommunityUser.await(() -> CommunityUser.texts(group).contains("晨读小组"));
        View join = group.findViewById(R.id.btn_join);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();

        // The four conditions are polled together because the title, the join button and the new
        // content each change asynchronously after the join request.
        CommunityUser.await(() -> "我的小组".equals(String.valueOf(group.getSupportActionBar().getTitle()))
                && group.findViewById(R.id.btn_join) != null
                && group.findViewById(R.id.btn_join).getVisibility() == View.GONE
                && CommunityUser.texts(group).contains("坚持"));
        JsonObject member = StubServer.start().state.find("team_members", "user_id", UserStore.getUserId(app));
        assertEquals(1, member.get("team_id").getAsInt());

        GroupNavigator.openTeam(host, 1); // back, and the group opened again: my group's own screen
        assertEquals(MyGroupActivity.class.getName(), CommunityUser.next(app).getComponent().getClassName());
    }
}
