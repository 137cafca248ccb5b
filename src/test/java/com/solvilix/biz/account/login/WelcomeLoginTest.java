/*
 * Drives the welcome screen through each login entry in one sequence and checks where each one
 * leads. The phone entry starts the phone login screen, and the Weibo entry only shows a toast. A
 * WeChat authorisation response, delivered through the entry activity, starts the social login
 * screen carrying its code. A password login with a seeded account starts the post-login action
 * and stores the user. Each check takes the started intent off the activity's queue, so the clicks
 * and the reads must stay in this order.
 */
package com.solvilix.biz.account.login;

import static com.solvilix.biz.account.user.AccountScreens.click;
import static com.solvilix.biz.account.user.AccountScreens.fromWechat;
import static com.solvilix.biz.account.user.AccountScreens.type;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.solvilix.R;
import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.account.user.bayuser.login.BayLoginActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.sns.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The older welcome and login screens: a password login hands on to the start, the phone entry
 * opens the phone login, WeChat's answer opens the social login, Weibo answers not installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WelcomeLoginTest {

    @Test
    public void theWelcomeScreensLogTheUserIn() throws Exception {
        Application app = AccountScreens.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, WelcomeActivity.newIntent(app)).setup().get();

        click(welcome, R.id.phone_container);
        // getNextStartedActivity removes the intent from the queue, so later checks see only what
        // later clicks start.
        assertEquals(BayLoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        click(welcome, R.id.weibo_container);
        // The Weibo entry starts no screen; its only visible effect is the latest toast.
        assertEquals("请先安装微博", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks a successful authorisation; the code and transaction are the values the
        // app receives from it.
        resp.errCode = 0;
        resp.code = "wx-code-9";
        resp.transaction = "wx_login 1";
        // Setting up the entry activity with this intent hands the response to the app's WeChat
        // handler.
        Robolectric.buildActivity(BaseWXEntryActivity.class, fromWechat(app, resp)).setup();
        // peek rather than get, so waiting does not consume the intent read on the next line.
        await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent social = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ThirdPartAuthLoginActivity.class.getName(), social.getComponent().getClassName());
        // The authorisation code is passed on under the weixin_access_token extra.
        assertEquals("wx-code-9", social.getStringExtra("weixin_access_token"));

        click(welcome, R.id.btn_login_pwd);
        // The login screen is built from the intent the welcome screen started, as the system
        // would start it.
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        type(login, R.id.username, "carol");
        type(login, R.id.password, "carol-words");
        click(login, R.id.login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A successful login starts the next screen by action, not by class.
        assertEquals("com.solvilix.loginSuccess.init", shadowOf(login).getNextStartedActivity().getAction());
        assertEquals("carol", UserStore.getUser(app).username);
    }
}
