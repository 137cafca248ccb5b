/*
 * Wraps the deskmate endpoints as RxJava Observables. Each public method calls one DeskmateApi
 * method and passes the result through handleResponseObservable from BaseApiService, so callers
 * receive BannerStatus or UserDeskmatePlanPage values. A shared instance is built lazily from the
 * app's HTTP client, and the public constructor accepts any DeskmateApi directly.
 */
package com.solvilix.bay.biz.studyroom.http.deskmate;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.studyroom.sdk.deskmate.BannerStatus;
import com.solvilix.biz.studyroom.sdk.deskmate.UserDeskmatePlanPage;

import rx.Observable;

public class DeskmateService extends BaseApiService {
    /**
     * Volatile so a thread that reads a non-null reference outside the lock also sees a fully
     * constructed service.
     */
    private static volatile DeskmateService instance;

    /**
     * Double-checked locking. The outer check skips the lock once an instance exists. The inner
     * check stops two threads that both saw null from each building a service. The Context is used
     * only on the first call.
     */
    public static DeskmateService getInstance(Context context) {
        if (instance == null) {
            synchronized (DeskmateService.class) {
                if (instance == null) {
                    instance = new DeskmateService(SBClient.getInstance(context).getClient()
                            .create(DeskmateApi.class));
                }
            }
        }
        return instance;
    }

    private DeskmateApi api;

    public DeskmateService(DeskmateApi api) {
        this.api = api;
    }

    public Observable<BannerStatus> getBannerStatus() {
        return handleResponseObservable(api.fetchBannerStatus());
    }

    public Observable<BannerStatus> hideBanner() {
        return handleResponseObservable(api.hideBanner());
    }

    public Observable<UserDeskmatePlanPage> getUserDeskmatePlan(String userPlanId) {
        return handleResponseObservable(api.fetchUserDeskmatePlan(userPlanId));
    }
}
