/*
 * Drives the group screens under Robolectric, mostly entered by routing web links through
 * WebUrlRouter from a bare BizActivity. The open helper registers GroupServiceModule, routes a
 * link, and returns the first activity intent the host starts. The tests then start those screens
 * and check their texts, and where the server matters they read back through GroupApi or the
 * StubServer's tables. Tests that join or create a group quit it or delete its rows at the end, so
 * the seeded groups stay as the others count them. The invite test swaps the WeChat sender's API
 * object for a proxy that records requests. It then answers the chat share with a broadcast.
 */
package com.solvilix.biz.group;

import static com.solvilix.biz.account.user.AccountScreens.field;
import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.bay.lib.sns.SnsBroadcaster;
import com.solvilix.bay.lib.sns.wechat.WechatShareSender;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.GroupServiceModule;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.group.activity.GroupCreateActivity;
import com.solvilix.biz.group.activity.GroupCreateEntranceActivity;
import com.solvilix.biz.group.activity.GroupInviteActivity;
import com.solvilix.biz.group.activity.GroupJoinActivity;
import com.solvilix.biz.group.activity.GroupMainActivity;
import com.solvilix.biz.group.activity.GroupNotificationActivity;
import com.solvilix.biz.group.activity.GroupUserRankActivity;
import com.solvilix.biz.group.activity.GroupSearchResultActivity;
import com.solvilix.biz.group.activity.MyGroupActivity;
import com.solvilix.biz.group.constant.GroupCreateType;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.community.activity.UserGroupActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The group screens from the team links (TeamUrlHandler through GroupService): browsing, a group and its threads; creating one with a logo from the picture picker. */
@RunWith(RobolectricTestRunner.class)
@Config
public class GroupScreensTest {

    /**
     * Routes a link as the app would and returns the first activity the routing starts, waiting
     * for it because a start can come after asynchronous work.
     */
    private static Intent open(String url) throws Exception {
        new GroupServiceModule().registerServices(ServiceRegistry.getInstance());
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        assertTrue(WebUrlRouter.handleUrl(host, url));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent; the || short-circuit stops
        // calling getNextStartedActivity once an intent is held, because each call takes the
        // intent from the queue.
        await(() -> next[0] != null || (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        return next[0];
    }

    private static int rows(ListView list) {
        // Rows exclude footers; for example, a count of 3 with one footer gives 2.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void theGroupsPageRecommendsOpenGroupsAndItsSearchListsTheMatches() throws Exception {
        CommunityUser.signUp("browser");
        Intent main = open("https://www.vocabapp.example/team/team/");
        GroupMainActivity page = CommunityUser.start(GroupMainActivity.class, main);
        ViewPager banner = page.findViewById(R.id.gallery);
        // The banner is ready once its adapter exists and holds exactly two pages.
        await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);

        // below the banner and the search entry, the ranking lists the groups; the search box stays closed
        ListView ranking = page.findViewById(R.id.list);
        await(() -> ranking.getAdapter().getCount() >= 3);
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("搜索小组", "考研词汇", "私密小队")));
        // A positive height shows the ranking list is laid out on the page, not collapsed.
        assertTrue(ranking.getHeight() > 0);
        EditText query = page.getWindow().getDecorView().findViewById(R.id.search_input_text);
        assertTrue(!query.isShown());

        page.findViewById(R.id.search_entry).performClick();
        assertTrue(query.isShown());
        query.setText("小");
        // The IME search action starts the search screen with the query in the keyword extra.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals("小", search.getStringExtra("keyword"));

        GroupSearchResultActivity results = CommunityUser.start(GroupSearchResultActivity.class, search);
        await(() -> texts(results).contains("私密小队"));
        ListView list = results.findViewById(R.id.list);
        // The two matches for "小" are the listed 私密小队 and 晨读小组; 考研词汇 from the ranking does not
        // contain the character.
        assertEquals(2, rows(list));
        assertTrue(texts(results).contains("晨读小组"));
    }

    @Test
    public void aMemberSeesTheirGroupWithItsThreadsAndLeavesIt() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("member"));
        // A Group holding only id 1 is enough for GroupJoinActivity.createIntent below.
        Group morning = new Group();
        morning.id = 1;
        Intent joined = open("https://www.vocabapp.example/team/detail/1/");
        // The detail link for group 1 routes to UserGroupActivity, checked by class name.
        assertEquals("com.solvilix.community.activity.UserGroupActivity", joined.getComponent().getClassName());
        GroupJoinActivity join = CommunityUser.start(GroupJoinActivity.class, GroupJoinActivity.createIntent(app, morning));
        // The join screen finishes on success and leaves the intent for the group screen, which is
        // started next.
        await(join::isFinishing);
        Intent mine = shadowOf(join).getNextStartedActivity();
        // The server now reports group 1 as the user's group.
        assertEquals(1L, GroupApi.getInstance(app).myGroupInfo().toBlocking().single().team.id);

        MyGroupActivity group = CommunityUser.start(MyGroupActivity.class, mine);
        await(() -> texts(group).contains("今天的单词分享"));
        assertTrue(texts(group).contains("alice"));
        assertTrue(texts(group).contains("每天早上背单词"));
        assertTrue(texts(group).contains("晨读打卡第一周"));

        group.findViewById(R.id.starred_threads).performClick();
        // The starred filter hides 今天的单词分享 and keeps 晨读打卡第一周.
        await(() -> !texts(group).contains("今天的单词分享") && texts(group).contains("晨读打卡第一周"));

        group.findViewById(R.id.quit_button).performClick();
        // Quitting asks for confirmation; the dialog's button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        await(group::isFinishing);
        // After quitting, myGroupInfo either errors or emits nothing; onErrorResumeNext turns an
        // error into an empty stream, so both cases count 0.
        assertEquals(0, GroupApi.getInstance(app).myGroupInfo().onErrorResumeNext(rx.Observable.empty()).count().toBlocking().single().intValue());
    }


    @Test
    public void aGroupsPageListsItsMembersByPointsAndItsNoticesWhatHappenedInIt() throws Exception {
        String name = CommunityUser.signUp("reader");
        Application app = CommunityUser.logIn(name);
        // Group 2 is joined through the API, with null as the second argument.
        GroupApi.getInstance(app).joinGroup(2, null).toBlocking().single();
        MyGroupActivity group = CommunityUser.start(MyGroupActivity.class, MyGroupActivity.createIntent(app, 2));
        await(() -> group.findViewById(R.id.group_member_layout) != null);
        group.findViewById(R.id.group_member_layout).performClick();
        GroupUserRankActivity members = CommunityUser.start(GroupUserRankActivity.class, shadowOf(group).getNextStartedActivity());
        await(() -> texts(members).contains(texts(members).size() + ". " + name + "　0 分"));
        // Members are ranked by points, so Bob's row comes first.
        assertTrue(texts(members).get(0).startsWith("1. Bob"));

        group.findViewById(R.id.group_notification_layout).performClick();
        GroupNotificationActivity notices = CommunityUser.start(GroupNotificationActivity.class, shadowOf(group).getNextStartedActivity());
        await(() -> texts(notices).contains("小组获得了徽章「成长」"));
        // The newest notice, this user joining, is first; older ones such as the badge follow.
        assertEquals(name + " 加入了小组", texts(notices).get(0));
        // Quitting leaves group 2 without this member for later tests.
        GroupApi.getInstance(app).quitGroup(2).toBlocking().single();
    }

    /** Types the code into the cipher dialog's cells, a digit each, and confirms it. */
    private static void confirmCode(Dialog cipher, String code) {
        ViewGroup cells = cipher.findViewById(R.id.group_chiper_container);
        // Each character goes into the cell at the same index, one digit per EditText, in order.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) cells.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        cipher.findViewById(R.id.button).performClick();
    }

    @Test
    public void aPrivateGroupIsJoinedWithItsCodeAfterAWrongOne() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("secret"));
        UserGroupActivity page = CommunityUser.start(UserGroupActivity.class, open("https://www.vocabapp.example/team/detail/3/"));
        await(() -> texts(page).contains("私密小队"));
        page.findViewById(R.id.container_rank_in_group).performClick(); // the header's rank row: the group's members
        // Tapping the header's rank row starts the members screen, checked by class name.
        assertEquals(GroupUserRankActivity.class.getName(), ExamScreens.nextStarted(page).getComponent().getClassName());
        page.findViewById(R.id.btn_join).performClick();
        Dialog cipher = ShadowDialog.getLatestDialog();
        // A wrong code shows a toast and keeps the dialog, so the same dialog is used again below.
        confirmCode(cipher, "123456");
        await(() -> "请输入正确的小组暗号".equals(ShadowToast.getTextOfLatestToast()));
        // The second code is accepted: GroupJoinActivity is started from the page.
        confirmCode(cipher, "135790");
        GroupJoinActivity join = CommunityUser.start(GroupJoinActivity.class, ExamScreens.nextStarted(page));
        await(join::isFinishing);
        // The join screen hands on to MyGroupActivity, and the server then reports group 3 as the
        // user's group.
        assertEquals(MyGroupActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3L, GroupApi.getInstance(app).myGroupInfo().toBlocking().single().team.id);
        // Quitting leaves group 3 without this member for later tests.
        GroupApi.getInstance(app).quitGroup(3).toBlocking().single();
    }

    @Test
    public void anInviteToMomentsIsPostedToTheMomentsAndOneToFriendsToAChat() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("inviter"));
        Group morning = new Group();
        morning.id = 1;
        GroupInviteActivity invite = CommunityUser.start(GroupInviteActivity.class, GroupInviteActivity.createIntent(app, morning));
        // The invite screen is ready once the group's name has been filled in.
        await(() -> ((TextView) invite.findViewById(R.id.group_name)).length() > 0);
        // WeChat as if installed: the WeChat sender's requests are kept here
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // Reaches through the activity's private share field to its sharer field, cast to
        // ShareHelper2; getWeiboPlatform returns the WechatShareSender object whose api field is
        // replaced below.
        Object wechat = ((ShareHelper2) field(field(invite, GroupInviteActivity.class, "share"), GroupShareHelper.class, "sharer")).getWeiboPlatform();
        Field api = WechatShareSender.class.getDeclaredField("api");
        api.setAccessible(true);
        // A dynamic IWXAPI proxy replaces the sender's api and records every sendReq argument in
        // sent, in call order.
        api.set(wechat, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((SendMessageToWX.Req) args[0]);
            }
            // Methods returning boolean get TRUE and int ones get 0, because a proxy returning
            // null for a primitive return type throws a NullPointerException; every other method
            // gets null.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? (Object) 0 : null;
        }));
        invite.findViewById(R.id.invite_moments).performClick();
        invite.findViewById(R.id.invite_wechat).performClick();
        // Moments was tapped first, so request 0 uses the timeline scene, and the chat tap's
        // request 1 uses the session scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(1).scene);
        // WeChat's answer that the chat share went through
        Intent answer = new Intent(WechatShareSender.RECEIVER_ACTION).putExtra("resp_code", 0)
                .putExtra("resp_transaction", sent.get(1).transaction);
        // The answer carries resp_code 0 and the chat request's transaction, which is how the
        // sender pairs it with that request before the success toast appears.
        SnsBroadcaster.getInstance().send(invite, answer);
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
    @Test
    public void creatingAGroupAsksForAGroupJoinedBeforeAndCheckInDays() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("founder"));
        GroupCreateEntranceActivity entrance = CommunityUser.start(GroupCreateEntranceActivity.class,
                GroupCreateEntranceActivity.createIntent(app));
        await(() -> texts(entrance).contains("创建公开小组"));
        entrance.findViewById(R.id.public_group).performClick();
        // A user who has never joined a group is told to join one before creating a public group.
        assertEquals("你还没有加入过任何小组哦，在创建自己的小组前，先加入其他小组感受一下吧。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        GroupApi.getInstance(app).joinGroup(2, null).toBlocking().single();
        // Joining and quitting group 2 gives this user a group joined before, so the entrance is
        // opened again with that history.
        GroupApi.getInstance(app).quitGroup(2).toBlocking().single();
        GroupCreateEntranceActivity again = CommunityUser.start(GroupCreateEntranceActivity.class,
                GroupCreateEntranceActivity.createIntent(app));
        await(() -> texts(again).contains("创建私密小组"));
        again.findViewById(R.id.private_group).performClick();
        android.app.AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        // The private group tips list their conditions; the first one requires 7 days of
        // check-ins.
        assertEquals("1. 打卡满 7 天；", ((TextView) tips.findViewById(R.id.tips1)).getText().toString());

        again.findViewById(R.id.class_group).performClick();
        Intent create = shadowOf(again).getNextStartedActivity();
        assertEquals(GroupCreateActivity.class.getName(), create.getComponent().getClassName());
        // The class group button starts GroupCreateActivity with the type's ordinal in group_type;
        // the default -1 would fail the check.
        assertEquals(GroupCreateType.CREATE_CLASS_GROUP.ordinal(), create.getIntExtra("group_type", -1));
    }

    @Test
    public void aPictureChosenInThePictureListIsSentAsTheNewGroupsLogo() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("painter"));
        // as on a phone, the camera's folder (DCIM) is on the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Saves a 60x60 red photo where the picture list looks for pictures.
        CommunityUser.savePhoto(app, "red.jpg", 60, 60, Color.RED);
        GroupCreateActivity create = CommunityUser.start(GroupCreateActivity.class,
                GroupCreateActivity.createIntent(app, GroupCreateType.CREATE_PUBLIC_GROUP));
        create.findViewById(R.id.continue_button).performClick();
        // The logo view appears only after continue is tapped.
        await(() -> create.findViewById(R.id.group_logo) != null);
        ImageView logo = create.findViewById(R.id.group_logo);
        logo.performClick();
        // The pick is started for a result, and the same intent is handed back through
        // receiveResult below.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;

        // the picture list opens (its camera cell's file is shared through the FileProvider) and lists the picture after it
        PictureListActivity picker = CommunityUser.start(PictureListActivity.class, pick);
        GridView grid = picker.findViewById(R.id.images);
        await(() -> grid.getAdapter().getCount() == 2);
        // Position 0 is the camera cell, so position 1 is the saved picture, and picking it
        // finishes the list.
        grid.performItemClick(null, 1, 0);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed back to the create screen against the
        // original pick intent.
        shadowOf(create).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The logo shows the picked picture once its drawable is a bitmap.
        await(() -> logo.getDrawable() instanceof BitmapDrawable);

        ((EditText) create.findViewById(R.id.group_name)).setText("画单词");
        ((EditText) create.findViewById(R.id.group_description)).setText("每天画一个单词");
        ((EditText) create.findViewById(R.id.group_slogan)).setText("画出来");
        create.findViewById(R.id.create_button).performClick();
        await(create::isFinishing);
        GroupApi groups = GroupApi.getInstance(app);
        // This looks up the user's group id and then the group itself, to read its name and emblem
        // URL.
        Group mine = groups.groupById(groups.myGroupInfo().toBlocking().single().team.id).toBlocking().single();
        assertEquals("画单词", mine.name);
        // The image id is the last path segment of the emblem URL, the text after its final slash.
        String image = mine.emblemUrl.substring(mine.emblemUrl.lastIndexOf('/') + 1);
        // The uploaded image is found in the user_images table by that id, and its Base64 data is
        // decoded.
        byte[] sent = Base64.getDecoder().decode(StubServer.start().state.find("user_images", "id", image).get("data").getAsString());
        // The & 0xFF masks turn signed bytes into 0..255 before combining; for example, -1 and -40
        // become 0xFF and 0xD8, so the value is 0xFFD8, the JPEG start-of-image marker.
        assertEquals("the logo shown, as a JPEG", 0xFFD8, (sent[0] & 0xFF) << 8 | sent[1] & 0xFF);
        // the stand-in's seeded groups stay as the other tests count them
        State server = StubServer.start().state;
        // The membership row is removed before the team row, so no member row is left pointing at
        // a deleted team.
        server.table("team_members").remove(server.find("team_members", "team_id", mine.id));
        server.table("teams").remove(server.find("teams", "id", mine.id));
    }
}
