/*
 * Signs up a new account, then tries both login paths against the stub server. V3BayUserService is
 * tried with a wrong and a right password, and the user is saved as the login screen saves it; the
 * older AccountService login is tried with a seeded account. Each wrong password must throw before
 * fail is reached. The two services report the refusal differently: one as a Retrofit
 * HttpException carrying a 401 JSON body, the other as a RuntimeException whose cause is an
 * SBRespException.
 */
package com.solvilix.biz.account.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.HttpErrorV3;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.account.user.sdk.v3bay.UserV3;
import com.solvilix.biz.common.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.adapter.rxjava.HttpException;
import stubserver.StubServer;

/**
 * Sign-up (AccountService) and the login screen's account login (V3BayUserService, one-time token
 * through TokenUtil) against the server stand-in; the user is stored as the login screen stores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class AccountServerTest {

    @Test
    public void signsUpLogsInStoresTheUserAndRefusesAWrongPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context, the stub server and the pinner setting are prepared before any service
        // instance is created.
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);

        JsonElement signedUp = AccountService.getInstance(app)
                .signup("dora@mail.example", "dora-pass", "dora", null).toBlocking().single();
        // The sign-up answer is raw JSON, so the username is read straight from the object.
        assertEquals("dora", signedUp.getAsJsonObject().get("username").getAsString());

        V3BayUserService v3 = V3BayUserService.getInstance(app);
        try {
            v3.login(app, "dora", "wrong").toBlocking().single();
            fail("a wrong password must be refused");
        } catch (HttpException e) {
            assertEquals(401, e.code());
            // The error body is parsed as HttpErrorV3 JSON; a response body can be read only once.
            assertEquals("用户名或密码错误",
                    Model.fromJson(e.response().errorBody().string(), HttpErrorV3.class).getMsg());
        }

        // This login uses the email rather than the user name, showing that login accepts either.
        UserV3 user = v3.login(app, "dora@mail.example", "dora-pass").toBlocking().single();
        UserStore.saveUser(app, UserConverter.fromUserV3(user));
        assertEquals("dora", UserStore.getUser(app).username);
        // fetchUserDetail takes no user argument, so matching ids shows the session from this
        // login is the one in use.
        assertEquals(UserStore.getUserId(app), v3.fetchUserDetail().toBlocking().single().idInt);

        try {
            // A seeded account with another user's password.
            AccountService.getInstance(app).login("bob", "alice-words", "").toBlocking().single();
            fail("a wrong password must be refused");
        } catch (RuntimeException e) {
            // The blocking call surfaces the refusal as a RuntimeException, and the server's
            // message is on the wrapped SBRespException.
            assertEquals("用户名或密码错误", ((SBRespException) e.getCause()).getMessage());
        }
        // The third argument is empty here as well; the seeded bob account has the nickname "Bob".
        JsonElement bob = AccountService.getInstance(app).login("bob", "bob-words", "").toBlocking().single();
        assertEquals("Bob", bob.getAsJsonObject().get("nickname").getAsString());
    }
}
