/*
 * Fetches user info lists through UserApi, using a client built for a fixed base address rather
 * than the default one, and leaves unwrapping to the inherited handleResponseObservable.
 */
package com.solvilix.biz.account.user.http.user;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.account.user.sdk.user.UserInfo;
import com.solvilix.biz.common.api.client.BaseApiService;

import java.util.List;

import rx.Observable;

public class UserService extends BaseApiService {

    private static volatile UserService instance;

    private UserApi api;

    private UserService(UserApi api) {
        this.api = api;
    }

    /**
     * Double-checked locking: the outer check skips locking once the instance exists, and the
     * inner check keeps two waiting threads from both creating one.
     */
    public static UserService getInstance(Context context) {
        if (instance == null) {
            synchronized (UserService.class) {
                if (instance == null) {
                    instance = new UserService(
                            SBClient.getInstance(context, "https://www.service.example")
                                    .getClient()
                                    .create(UserApi.class));
                }
            }
        }
        return instance;
    }

    public Observable<List<UserInfo>> fetchUserInfo(String userIdStr) {
        return handleResponseObservable(api.fetchUserInfo(userIdStr));
    }
}
