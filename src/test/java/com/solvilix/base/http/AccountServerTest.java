package com.solvilix.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.api.BaseApi;
import com.solvilix.base.android.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.adapter.rxjava.HttpException;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;
import stubserver.StubServer;

/**
 * Sign-up and login against the server stand-in through the app's HTTP client (SBClient: its
 * cookie store, CSRF and Gson naming). The calls are those of AccountApi and V3BayUserApi, which
 * are not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServerTest {

    interface Account {
        @FormUrlEncoded
        @POST("api/v1/account/signup/")
        Observable<SBResponse<JsonElement>> signup(@Field("username") String username,
                @Field("password") String password, @Field("email") String email);

        @GET("/bayuser/one_time_token")
        Observable<JsonObject> fetchToken();

        @POST("/bayuser/login")
        Observable<JsonObject> login(@Body Map<String, String> body, @Header("X-API-TOKEN") String token);

        @GET("/bayuser/user_detail")
        Observable<JsonObject> fetchUserDetail();
    }

    private static class Api extends BaseApi {
        <T> T unwrap(Observable<SBResponse<T>> call) {
            return handleObservable(call).toBlocking().single();
        }
    }

    @Test
    public void signsUpLogsInAndReadsBackTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        Account rest = SBClient.getInstance(app).getClient().create(Account.class);
        Account v3 = SBClient.getInstanceV3(app).getClient().create(Account.class);

        JsonElement signedUp = new Api().unwrap(rest.signup("dora", "dora-pass", "dora@mail.example"));
        assertEquals("dora", signedUp.getAsJsonObject().get("username").getAsString());

        try {
            v3.login(login("dora", "wrong"), token(v3)).toBlocking().single();
            fail("a wrong password must be refused");
        } catch (HttpException e) {
            assertEquals(401, e.code());
            assertEquals("用户名或密码错误",
                    Model.fromJson(e.response().errorBody().string(), HttpErrorV3.class).getMsg());
        }

        JsonObject user = v3.login(login("dora", "dora-pass"), token(v3)).toBlocking().single();
        JsonObject detail = v3.fetchUserDetail().toBlocking().single();
        assertEquals(user.get("id_int"), detail.get("id_int"));
        assertEquals("dora", detail.get("username").getAsString());
    }

    private static String token(Account v3) {
        return v3.fetchToken().toBlocking().single().get("token1").getAsString();
    }

    private static Map<String, String> login(String account, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("account", account);
        body.put("password", password);
        return body;
    }
}
