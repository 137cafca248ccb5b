/*
 * Gives the signed-in user as a User and checks whether an account needs a two-factor token at
 * login. fetchUser goes through V3BayUserService and converts its result with UserConverter, while
 * the two-factor check calls its own Retrofit endpoint and unwraps the SBResponse with
 * handleResponse. A single lazily created instance keeps the application context for the first
 * path and the proxy for the second.
 */
package com.solvilix.biz.common.api.user;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.model.User;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/** The signed-in user, and whether an account asks for a two-factor token at login. */
public class UserApi extends BaseApiService {

    interface TwoFactorApi {
        @GET("api/v1/account/two_factor/")
        Observable<SBResponse<JsonElement>> fetchTwoFactorInfo(@Query("username") String username);
    }

    private static UserApi instance;

    /**
     * Holds the application context rather than the one passed in, so the shared instance does not
     * keep the caller's Activity alive.
     */
    private final Context context;
    private final TwoFactorApi api;

    private UserApi(Context context) {
        this.context = context.getApplicationContext();
        // The proxy is built from the caller's context as given, not from the stored application
        // context.
        api = SBClient.getInstance(context).getClient().create(TwoFactorApi.class);
    }

    /**
     * Synchronized lazy creation. Only the first caller's context is used, for both the stored
     * context and the proxy.
     */
    public static synchronized UserApi getInstance(Context context) {
        if (instance == null) {
            instance = new UserApi(context);
        }
        return instance;
    }

    public Observable<User> fetchUser() {
        // Does not use this class's proxy. It subscribes to V3BayUserService's user detail and
        // maps each emitted detail to a User with UserConverter.fromUserDetail.
        return V3BayUserService.getInstance(context).fetchUserDetail().map(UserConverter::fromUserDetail);
    }

    /** Succeeds only for an account with two-factor login on. */
    public Observable<JsonElement> fetchTwoFactorInfo(String username) {
        // The username is sent as a query parameter, for example ?username=alice, and
        // handleResponse decides success from the envelope.
        return api.fetchTwoFactorInfo(username).flatMap(resp -> handleResponse(resp));
    }
}
