package com.solvilix.biz.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.group.activity.GroupCreateActivity;
import com.solvilix.biz.group.activity.GroupMainActivity;
import com.solvilix.biz.group.activity.MyGroupActivity;
import com.solvilix.community.activity.UserGroupActivity;
import com.solvilix.biz.group.constant.GroupCreateType;
import com.solvilix.biz.group.fragment.AllGroupFragment;
import com.solvilix.biz.group.fragment.CipherFragment;
import com.solvilix.biz.group.http.GroupApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * GroupNavigator against the server stand-in: the user's group is asked of the server once and
 * cached per user; a member opens their own group, a user in none the groups' main page; the
 * groups' ranking lists the server's teams by points and a tap opens one.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class GroupServerTest {

    private GroupMainActivity logIn(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        UserStore.saveUser(app, UserConverter.fromUserV3(V3BayUserService.getInstance(app)
                .login(app, name, name + "-words").toBlocking().single()));
        return Robolectric.buildActivity(GroupMainActivity.class).setup().get();
    }

    private static Intent nextStarted(GroupMainActivity screen) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return next;
    }

    @Test
    public void aMemberEntersTheirGroupAndOpensAnotherAsSomeoneElses() throws Exception {
        GroupMainActivity screen = logIn("alice");
        GroupNavigator.enterGroup(screen);
        Intent mine = nextStarted(screen);
        assertEquals(MyGroupActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(1L, mine.getLongExtra("team_id", 0));
        assertEquals(1L, TeamIdStore.loadTeamId(screen));

        GroupNavigator.openTeam(screen, 2);
        Intent other = nextStarted(screen);
        assertEquals(UserGroupActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2L, other.getLongExtra("team_id", 0));
        assertEquals(2L, GroupApi.getInstance(screen).groupUserInfo("2").toBlocking().single().team.id);
    }

    @Test
    public void aUserInNoGroupGetsTheMainPageAndTheCacheSaysSo() throws Exception {
        GroupMainActivity screen = logIn("carol");
        GroupNavigator.enterGroup(screen);
        Intent next = nextStarted(screen);
        assertEquals(GroupMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0L, TeamIdStore.loadTeamId(screen));
    }

    @Test
    public void theRankingListsTheServersTeamsByPointsAndATapOpensOne() throws Exception {
        GroupMainActivity screen = logIn("alice");
        AllGroupFragment ranking = new AllGroupFragment();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ranking).commitNow();
        ListView list = ranking.getView().findViewById(com.solvilix.biz.AppResources.Id.list);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() - list.getFooterViewsCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3 + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals(2L, list.getAdapter().getItemId(0));
        assertEquals(1L, list.getAdapter().getItemId(1));

        list.getAdapter().getView(0, null, list).performClick();
        Intent next = nextStarted(screen);
        assertEquals(UserGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("team_id", 0));
    }

    @Test
    public void creatingAPrivateGroupAsksItsCodeAfterTheIntroduction() throws Exception {
        GroupMainActivity screen = logIn("carol");
        Intent create = GroupCreateActivity.createIntent(screen, GroupCreateType.CREATE_PRIVATE_GROUP);
        GroupCreateActivity creating = Robolectric.buildActivity(GroupCreateActivity.class, create).setup().get();
        creating.findViewById(com.solvilix.biz.AppResources.Id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CipherFragment.class, creating.getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getClass());
    }
}
