/*
 * Walks a forgotten-password reset across its screens for the seeded user bob, reading the
 * verification code the server stored in sms_codes, then logs in with the new password. A second
 * test checks that each screen refuses empty or wrong input. The reset changes bob's stored
 * password in shared server state, so @After writes back the hash of his original password so
 * later logins as bob still work. next chains the screens by building each activity from the
 * intent the previous one started.
 */
package com.solvilix.biz.account.user.forgetpassword;

import static com.solvilix.biz.account.user.AccountScreens.click;
import static com.solvilix.biz.account.user.AccountScreens.texts;
import static com.solvilix.biz.account.user.AccountScreens.type;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.account.user.bayuser.login.BayLoginActivity;
import com.solvilix.biz.common.UserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/**
 * A forgotten password reset through its screens (phone number, the code the server sent, the new
 * password), then the login screen; and what the login and reset screens refuse.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ForgetPasswordTest {

    /**
     * Bob's number: the entrance screen is given it, and sentCode matches sms_codes rows on it.
     */
    private static final String BOB_PHONE = "13800000002";

    private Application app;
    private State server;

    @Before
    public void start() throws Exception {
        app = AccountScreens.start();
        server = StubServer.start().state;
    }

    @After
    public void giveBobHisPasswordBack() {
        // Runs after each test, including a failing one; the hash from State.sha256 replaces
        // whatever password the reset stored.
        server.find("users", "username", "bob").addProperty("password_sha256", State.sha256("bob-words"));
    }

    @Test
    public void aResetPasswordLetsTheUserLogInWithTheNewOne() throws Exception {
        // The entrance screen opens with no intent extras.
        Activity entrance = Robolectric.buildActivity(ForgetPasswordEntranceActivity.class).setup().get();
        type(entrance, R.id.phone_or_email, BOB_PHONE);
        Activity verification = next(entrance, R.id.nextstep);
        // The verification screen shows the number the code was sent to.
        assertTrue(texts(verification).contains(BOB_PHONE));

        // sentCode is read only after the entrance step, whose request made the server store a
        // code.
        type(verification, R.id.verification_code, sentCode());
        Activity reset = next(verification, R.id.submit);
        type(reset, R.id.password, "bob-new-words");
        type(reset, R.id.confirm_password, "bob-new-words");
        // The new password is entered twice and matches, so the mismatch check is passed.
        Activity success = next(reset, R.id.submit);
        assertTrue(texts(success).contains("密码已重置"));

        Activity login = Robolectric.buildActivity(BayLoginActivity.class, AccountScreens.sdk().getSettingsIntent(app))
                .setup().get();
        // A fresh login screen, switched to password login as the login tests do.
        click(login, R.id.tv_switch_to_password_login);
        type(login, R.id.et_account, "bob");
        type(login, R.id.et_password, "bob-new-words");
        click(login, R.id.btn_password_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Login with the new password succeeds, so the reset was saved on the server.
        assertEquals("com.solvilix.loginSuccess.init", shadowOf(login).getNextStartedActivity().getAction());
        assertEquals("bob", UserStore.getUser(app).username);
    }

    @Test
    public void emptyFieldsAWrongPasswordAndAWrongCodeAreRefused() throws Exception {
        Activity login = Robolectric.buildActivity(BayLoginActivity.class, AccountScreens.sdk().getSettingsIntent(app))
                .setup().get();
        click(login, R.id.tv_switch_to_password_login);
        click(login, R.id.btn_password_login);
        // Empty fields are refused on the screen itself: the check follows the click with no wait.
        assertTrue(texts(login).contains("请输入用户名"));
        type(login, R.id.et_account, "alice");
        click(login, R.id.btn_password_login);
        assertTrue(texts(login).contains("请输入密码"));
        type(login, R.id.et_password, "not-her-password");
        click(login, R.id.btn_password_login);
        // A wrong password needs the server's reply, so this one waits.
        await(() -> texts(login).contains("用户名或密码错误"));
        // The refused login leaves no user stored.
        assertFalse(UserStore.isLoggedIn(app));
        click(login, R.id.tv_switch_to_sms_login);
        // In SMS mode an empty phone field is refused the same way.
        click(login, R.id.btn_sms_login);
        assertTrue(texts(login).contains("请输入手机号"));

        Activity entrance = Robolectric.buildActivity(ForgetPasswordEntranceActivity.class).setup().get();
        click(entrance, R.id.nextstep);
        // An empty entrance field is answered with a toast, and no next screen starts.
        assertEquals("请输入有效字符", ShadowToast.getTextOfLatestToast());

        Activity verification = Robolectric.buildActivity(TelephoneVerificationActivity.class,
                TelephoneVerificationActivity.createIntent(app, BOB_PHONE)).setup().get();
        click(verification, R.id.submit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A code sure to differ from the stored one: 111111 only when the stored code is 000000,
        // otherwise 000000, including when no code is stored and sentCode returns null.
        type(verification, R.id.verification_code, "000000".equals(sentCode()) ? "111111" : "000000");
        click(verification, R.id.submit);
        // the progress dialog shows first, the error's alert after it
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AccountScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("验证码错误"));

        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                ResetPasswordActivity.createIntent(app, BOB_PHONE, "some-key")).setup().get();
        type(reset, R.id.password, "one");
        type(reset, R.id.confirm_password, "two");
        click(reset, R.id.submit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
    }

    /** The newest reset code the server sent to Bob. */
    private String sentCode() {
        JsonObject last = null;
        // All rows for the number are walked and the last one is kept as the newest; with no rows
        // the result is null.
        for (JsonObject c : server.findAll("sms_codes", "telephone", BOB_PHONE)) {
            last = c;
        }
        return last == null ? null : last.get("code").getAsString();
    }

    /** Clicks and returns the screen the click opened. */
    private static Activity next(Activity from, int button) throws Exception {
        click(from, button);
        // Waits with peek, then takes the intent off the queue, so one click yields exactly one
        // screen.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named in the started intent is loaded and built with that intent, so each step
        // gets the real next screen; the unchecked cast assumes the name is an Activity.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
                intent).setup().get();
    }
}
