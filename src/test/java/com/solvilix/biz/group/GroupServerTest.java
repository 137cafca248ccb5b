/*
 * Drives the group screens under Robolectric against the stub server and checks where each
 * navigation step leads. Each test logs a fixture user in through ExamScreens and builds
 * GroupMainActivity. It then triggers GroupNavigator, a list tap or a create flow, and reads the
 * Intent that was started with nextStarted. Results are checked on screen and by asking the server
 * again through GroupApi or TeamIdStore. The last test adds rows to the server's shared tables and
 * removes them in a finally block, so the following tests see the fixture data as it was.
 */
package com.solvilix.biz.group;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.exam.ExamScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.biz.common.utils.ImageSelection;
import com.solvilix.biz.group.activity.GroupCreateActivity;
import com.solvilix.biz.group.activity.GroupMainActivity;
import com.solvilix.biz.group.activity.GroupRankInfoActivity;
import com.solvilix.biz.group.activity.MyGroupActivity;
import com.solvilix.community.activity.UserGroupActivity;
import com.solvilix.biz.group.constant.GroupCreateType;
import com.solvilix.biz.group.fragment.AllGroupFragment;
import com.solvilix.biz.group.fragment.CipherFragment;
import com.solvilix.biz.group.fragment.CreateGroupFragment;
import com.solvilix.biz.group.http.GroupApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.State;

/**
 * GroupNavigator against the server stand-in: the user's group is asked of the server once and
 * cached per user; a member opens their own group, a user in none the groups' main page; the
 * groups' ranking lists the server's teams by points and a tap opens one.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class GroupServerTest {

    /**
     * Logs the named fixture user in and returns a fully set-up GroupMainActivity, which serves as
     * the Context and launching screen for the navigation calls; setup takes it through create,
     * start and resume, so the screen's own loading also begins here.
     */
    private GroupMainActivity logIn(String name) throws Exception {
        ExamScreens.logIn(name);
        return Robolectric.buildActivity(GroupMainActivity.class).setup().get();
    }

    @Test
    public void aMemberEntersTheirGroupAndOpensAnotherAsSomeoneElses() throws Exception {
        GroupMainActivity screen = logIn("alice");
        // enterGroup asks the server for the user's group; the fixture puts this user in team 1,
        // so the next Intent must open MyGroupActivity with team_id 1.
        GroupNavigator.enterGroup(screen);
        Intent mine = nextStarted(screen);
        assertEquals(MyGroupActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(1L, mine.getLongExtra("team_id", 0));
        // The same id must now be in TeamIdStore, the per-user cache that later lookups read.
        assertEquals(1L, TeamIdStore.loadTeamId(screen));

        // Team 2 is not the user's own, so openTeam goes to UserGroupActivity rather than
        // MyGroupActivity.
        GroupNavigator.openTeam(screen, 2);
        Intent other = nextStarted(screen);
        assertEquals(UserGroupActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2L, other.getLongExtra("team_id", 0));
        // Asks the server directly for team 2 to confirm that the id passed along names a team the
        // server has.
        assertEquals(2L, GroupApi.getInstance(screen).groupUserInfo("2").toBlocking().single().team.id);
    }

    @Test
    public void aUserInNoGroupGetsTheMainPageAndTheCacheSaysSo() throws Exception {
        GroupMainActivity screen = logIn("dave");
        // A user in no team is sent to GroupMainActivity rather than to a group screen.
        GroupNavigator.enterGroup(screen);
        Intent next = nextStarted(screen);
        assertEquals(GroupMainActivity.class.getName(), next.getComponent().getClassName());
        // Zero in TeamIdStore is how the cache records that the user belongs to no group.
        assertEquals(0L, TeamIdStore.loadTeamId(screen));
    }

    @Test
    public void theRankingListsTheServersTeamsByPointsAndATapOpensOne() throws Exception {
        GroupMainActivity screen = logIn("alice");
        AllGroupFragment ranking = new AllGroupFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ranking).commitNow();
        ListView list = ranking.getView().findViewById(com.solvilix.biz.AppResources.Id.list);
        // The adapter's count includes footer rows, so they are subtracted before comparing with
        // the server's teams; await polls until the server's reply has filled the list.
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= 3);
        // The wait proved at least three teams; this checks there are exactly three.
        assertEquals(3 + list.getFooterViewsCount(), list.getAdapter().getCount());
        // Rows follow points, not ids: team 2 ranks above team 1.
        assertEquals(2L, list.getAdapter().getItemId(0));
        assertEquals(1L, list.getAdapter().getItemId(1));

        // Builds row 0's view straight from the adapter and clicks it, so the adapter's click
        // listener runs without the list having to lay the row out.
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = nextStarted(screen);
        assertEquals(UserGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("team_id", 0));
    }


    @Test
    public void theBannersRankingShowsTheUsersPlaceTheMostActiveGroupsAndATagsGroups() throws Exception {
        GroupMainActivity screen = logIn("alice");
        // The rank button starts GroupRankInfoActivity; that started Intent is used to build it,
        // so its extras reach the screen.
        screen.findViewById(com.solvilix.biz.R.id.group_rank).performClick();
        GroupRankInfoActivity rank = Robolectric.buildActivity(GroupRankInfoActivity.class, nextStarted(screen)).setup().get();
        TabLayout tabs = rank.findViewById(com.solvilix.biz.R.id.tabs);
        // The five tabs and the user's own place line both come from server replies; waiting for
        // both means the later checks see loaded data.
        await(() -> tabs.getTabCount() == 5 && CommunityUser.texts(rank).contains("我的小组「晨读小组」排名第 2"));
        ListView active = rank.findViewById(com.solvilix.biz.R.id.list);
        // The first tab's list of most active groups holds three rows once footer rows are
        // excluded.
        await(() -> active.getAdapter().getCount() - active.getFooterViewsCount() == 3);
        assertEquals(1L, active.getAdapter().getItemId(0)); // the most posts in its threads

        // Tab index 4 is a tag tab, named after an exam level in the fixture data.
        assertEquals("四级", tabs.getTabAt(4).getText().toString());
        tabs.getTabAt(4).select();
        ViewPager pager = rank.findViewById(com.solvilix.biz.R.id.pager);
        android.support.v4.app.Fragment tag = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(4);
        // Polls until the tag tab's fragment has a view and its list holds the tag's two groups.
        await(() -> tag.getView() != null && ((ListView) tag.getView().findViewById(com.solvilix.biz.R.id.list)).getAdapter().getCount() == 2);
        ListView tagged = tag.getView().findViewById(com.solvilix.biz.R.id.list);
        // The tag's groups come in this order: team 1, then team 3.
        assertEquals(1L, tagged.getAdapter().getItemId(0));
        assertEquals(3L, tagged.getAdapter().getItemId(1));
    }

    @Test
    public void theNewestGroupsTabStillListsThemWhenTheUserComesBackToIt() throws Exception {
        GroupMainActivity screen = logIn("alice");
        screen.findViewById(com.solvilix.biz.R.id.group_rank).performClick();
        GroupRankInfoActivity rank = Robolectric.buildActivity(GroupRankInfoActivity.class, nextStarted(screen)).setup().get();
        TabLayout tabs = rank.findViewById(com.solvilix.biz.R.id.tabs);
        await(() -> tabs.getTabCount() == 5);
        ViewPager pager = rank.findViewById(com.solvilix.biz.R.id.pager);
        // Index 1 is the newest-groups tab; its fragment is kept so its view can be checked across
        // page changes.
        android.support.v4.app.Fragment newest = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // Passing false skips the scroll animation, so the page change happens at once.
        pager.setCurrentItem(1, false);
        await(() -> newest.getView() != null && ((ListView) newest.getView().findViewById(com.solvilix.biz.R.id.list)).getAdapter().getCount() == 3);
        // Jumping three pages away makes the pager drop tab 1's view; the wait for a null view
        // confirms that this happened.
        pager.setCurrentItem(4, false);
        await(() -> newest.getView() == null);
        // Returning recreates the view, and the list must again hold the three groups rather than
        // come back empty.
        pager.setCurrentItem(1, false);
        await(() -> newest.getView() != null && ((ListView) newest.getView().findViewById(com.solvilix.biz.R.id.list)).getAdapter().getCount() == 3);
    }
    @Test
    public void creatingAPrivateGroupAsksItsCodeAfterTheIntroduction() throws Exception {
        GroupMainActivity screen = logIn("carol");
        // The intent carries the private type, and that type decides which fragment follows the
        // introduction.
        Intent create = GroupCreateActivity.createIntent(screen, GroupCreateType.CREATE_PRIVATE_GROUP);
        GroupCreateActivity creating = Robolectric.buildActivity(GroupCreateActivity.class, create).setup().get();
        creating.findViewById(com.solvilix.biz.AppResources.Id.continue_button).performClick();
        // Runs the main looper's pending tasks, so the fragment swap posted by the click is done
        // before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CipherFragment.class, creating.getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getClass());
    }

    @Test
    public void aUserInNoGroupCreatesOneWithAPickedEmblemAndIsItsMember() throws Exception {
        // This user is in no group, so creating one is allowed; the finally block below undoes the
        // server rows the creation adds.
        GroupMainActivity screen = logIn("dave");
        GroupCreateActivity creating = Robolectric.buildActivity(GroupCreateActivity.class,
                GroupCreateActivity.createIntent(screen, GroupCreateType.CREATE_PUBLIC_GROUP)).setup().get();
        creating.findViewById(com.solvilix.biz.AppResources.Id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form fragment shown after continuing for a public group; its onActivityResult is
        // called by hand below.
        CreateGroupFragment form = (CreateGroupFragment) creating.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((EditText) creating.findViewById(com.solvilix.biz.AppResources.Id.group_name)).setText("夜读小组");
        ((EditText) creating.findViewById(com.solvilix.biz.AppResources.Id.group_description)).setText("晚上背单词");
        ((EditText) creating.findViewById(com.solvilix.biz.AppResources.Id.group_slogan)).setText("不断更");
        // Writes an emblem image into the app's cache directory, so the picked Uri points at a
        // real file that can be uploaded.
        java.io.File png = new java.io.File(creating.getCacheDir(), "emblem.png");
        java.nio.file.Files.write(png.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        ImageSelection.tryAdd(Uri.fromFile(png), 2); // as PictureListActivity leaves the pick
        // Hands the form the picker's return directly, so it reads the pick left in
        // ImageSelection.
        form.onActivityResult(1, 34, null);
        // Holds the stub server's shared state for the cleanup in finally.
        State state = StubServer.start().state;
        try {
            // Create is clicked again every 200 ms for up to 30 seconds, because the upload and
            // the server reply arrive later. Each round first drains the main looper so their
            // results land, and the loop stops as soon as the screen is finishing.
            long end = System.currentTimeMillis() + 30000;
            while (!creating.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                creating.findViewById(com.solvilix.biz.AppResources.Id.create_button).performClick();
                Thread.sleep(200);
            }
            assertTrue(creating.isFinishing());
            // The server now reports the new group as the user's own.
            assertEquals("夜读小组", GroupApi.getInstance(creating).myGroupInfo().toBlocking().single().team.name);
        } finally {
            // Removes user 4's membership and the new team so the fixture is as before for later
            // tests; this runs even when an assert above fails.
            state.table("team_members").removeIf(m -> m.get("user_id").getAsLong() == 4);
            state.table("teams").removeIf(t -> t.get("name").getAsString().equals("夜读小组"));
        }
    }
}
