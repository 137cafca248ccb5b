package com.solvilix.biz.account.user.bayuser.login;

import static com.solvilix.biz.account.user.AccountScreens.click;
import static com.solvilix.biz.account.user.AccountScreens.texts;
import static com.solvilix.biz.account.user.AccountScreens.type;
import static com.solvilix.biz.account.user.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.common.UserStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login screen as the start opens it (AccountSdk.getSettingsIntent), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BayLoginActivityTest {

    private Application app;
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        app = AccountScreens.start();
        login = Robolectric.buildActivity(BayLoginActivity.class, AccountScreens.sdk().getSettingsIntent(app))
                .setup().get();
        click(login, R.id.tv_switch_to_password_login);
    }

    @Test
    public void aSeededUserLogsInAndTheStartTakesOver() throws Exception {
        type(login, R.id.et_account, "alice");
        type(login, R.id.et_password, "alice-words");
        click(login, R.id.btn_password_login);

        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("com.solvilix.loginSuccess.init", next.getAction());
        assertEquals("com.solvilix.words.startup.InitActivity",
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("alice", UserStore.getUser(app).username);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreShownAndNobodyIsLoggedIn() throws Exception {
        click(login, R.id.btn_password_login);
        assertEquals("请输入用户名", text(R.id.tv_login_error_hint));
        type(login, R.id.et_account, "alice");
        click(login, R.id.btn_password_login);
        assertEquals("请输入密码", text(R.id.tv_login_error_hint));

        type(login, R.id.et_password, "not-her-password");
        click(login, R.id.btn_password_login);
        waitFor(() -> texts(login).contains("用户名或密码错误"));
        assertFalse(UserStore.isLoggedIn(app));

        click(login, R.id.tv_switch_to_sms_login);
        click(login, R.id.btn_sms_login);
        assertEquals("请输入手机号", text(R.id.tv_sms_error_hint));
    }

    private String text(int id) {
        return ((android.widget.TextView) login.findViewById(id)).getText().toString();
    }
}
