/*
 * One Retrofit call that fetches several users' public info at once; user_ids is a single string,
 * so the caller joins the ids itself.
 */
package com.solvilix.biz.account.user.http.user;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.user.UserInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {

    @GET("api/v1/common/users/")
    Observable<SBResponse<List<UserInfo>>> fetchUserInfo(@Query("user_ids") String userIds);
}
