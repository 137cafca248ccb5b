/*
 * Opens the login screen from the intent AccountSdk gives and tests three paths: a seeded user's
 * password login, WeChat's answer to an authorisation the screen started, and a cancelled
 * authorisation. @Before builds a fresh screen for each test and switches it to password login. A
 * WeChat response is tied to a request by its transaction id, so the tests read the id held by the
 * screen's sender through reflection and echo it back.
 */
package com.solvilix.biz.account.user.bayuser.login;

import static com.solvilix.biz.account.user.AccountScreens.click;
import static com.solvilix.biz.account.user.AccountScreens.field;
import static com.solvilix.biz.account.user.AccountScreens.fromWechat;
import static com.solvilix.biz.account.user.AccountScreens.type;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solvilix.bay.lib.sns.wechat.auth.WechatAuthSender;
import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.account.user.bayuser.social.BayThirdPartyLoginActivity;
import com.solvilix.biz.account.user.bayuser.social.BayThirdPartyLoginWebListener;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.sharing.sdk.core.SharingSdk;
import com.solvilix.biz.sns.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the start opens it (AccountSdk.getSettingsIntent), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config
public class BayLoginActivityTest {

    private Application app;
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        app = AccountScreens.start();
        login = Robolectric.buildActivity(BayLoginActivity.class, AccountScreens.sdk().getSettingsIntent(app))
                .setup().get();
        // The switch is clicked so the password fields are the ones in use.
        click(login, R.id.tv_switch_to_password_login);
    }

    @Test
    public void aSeededUserLogsInAndTheStartTakesOver() throws Exception {
        type(login, R.id.et_account, "alice");
        type(login, R.id.et_password, "alice-words");
        click(login, R.id.btn_password_login);

        // peek waits without consuming the intent read next.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("com.solvilix.loginSuccess.init", next.getAction());
        // The action is resolved through the package manager to learn which activity would handle
        // it, without starting it.
        assertEquals("com.solvilix.words.startup.InitActivity",
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("alice", UserStore.getUser(app).username);
    }

    @Test
    public void weChatsAnswerOpensTheWeChatLoginPageAndWeiboIsNotInstalled() throws Exception {
        click(login, R.id.layout_weibo_container);
        assertEquals("请先安装微博", ShadowToast.getTextOfLatestToast());

        // sharingSdk is a private field declared on BayThirdPartyLoginActivity, so the login
        // screen must be that class or a subclass of it.
        SharingSdk platforms = (SharingSdk) field(login, BayThirdPartyLoginActivity.class, "sharingSdk");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        // The object getWeiboPlatform returns is read as a WechatAuthSender, and its transactionId
        // is copied in, so the response carries the id of the screen's own request.
        resp.transaction = field(platforms.getWeiboPlatform(), WechatAuthSender.class, "transactionId").toString();
        // The response goes through the entry activity, as it would arrive from WeChat.
        Robolectric.buildActivity(BaseWXEntryActivity.class, fromWechat(app, resp)).setup();

        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent page = shadowOf(login).getNextStartedActivity();
        // The expected page URL is built by the same listener helper from the same code.
        assertEquals(BayThirdPartyLoginWebListener.buildWechatUrl(app, "wx-code-1"), page.getStringExtra("url"));
        // The handler extra names the listener class that the started page uses.
        assertEquals(BayThirdPartyLoginWebListener.class.getCanonicalName(), page.getStringExtra("handler"));
    }

    @Test
    public void aWeChatLoginTheUserCancelsIsToldAsCancelled() throws Exception {
        SharingSdk platforms = (SharingSdk) field(login, BayThirdPartyLoginActivity.class, "sharingSdk");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = -2; // WeChat's ERR_USER_CANCEL
        // The same transaction id as in the previous test, so this cancel is matched to the
        // screen's request.
        resp.transaction = field(platforms.getWeiboPlatform(), WechatAuthSender.class, "transactionId").toString();
        Robolectric.buildActivity(BaseWXEntryActivity.class, fromWechat(app, resp)).setup();
        // Only a single idle runs, with no await, so the cancel toast must come from work on the
        // main looper alone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权取消!", ShadowToast.getTextOfLatestToast());
    }
}
