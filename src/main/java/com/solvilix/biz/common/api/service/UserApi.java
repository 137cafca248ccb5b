/*
 * Reads the user's profile and submits the identity check, by mobile number and the front and back
 * images, that insurance requires. Each call passes the Observable of SBResponse through
 * handleResponseObservable from BaseApiService to get the payload. getInstance makes a new
 * instance with its own proxy on every call rather than sharing one.
 */
package com.solvilix.biz.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.model.UserProfile;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/** The user's profile and the identity check that insurance asks for. */
public class UserApi extends BaseApiService {

    interface Api {
        @GET("api/v1/user/profile/")
        Observable<SBResponse<UserProfile>> fetchUserProfile();

        /**
         * All three values are sent as form text fields. The images therefore have to arrive
         * already in the string form the server accepts, because this call uploads no files.
         */
        @FormUrlEncoded
        @POST("api/v1/user/identity/")
        Observable<SBResponse<JsonElement>> verifyIdentity(@Field("mobile") String mobile,
                @Field("front_image") String frontImage, @Field("back_image") String backImage);
    }

    private final Api api;

    /**
     * The proxy comes from SBClient's client for this context and is the only state the instance
     * holds.
     */
    private UserApi(Context context) {
        api = SBClient.getInstance(context).getClient().create(Api.class);
    }

    /**
     * No caching: every call returns a new UserApi.
     */
    public static UserApi getInstance(Context context) {
        return new UserApi(context);
    }

    public Observable<UserProfile> fetchUserProfile() {
        return handleResponseObservable(api.fetchUserProfile());
    }

    public Observable<JsonElement> verifyIdentity(String mobile, String frontImage, String backImage) {
        // Success or failure comes only through the Observable; the JsonElement body is passed on
        // unread.
        return handleResponseObservable(api.verifyIdentity(mobile, frontImage, backImage));
    }
}
