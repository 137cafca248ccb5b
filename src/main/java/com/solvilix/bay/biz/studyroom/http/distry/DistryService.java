/*
 * Exposes one call, fetching the deskmate user info as an Observable passed through
 * handleResponseObservable. It does so through a lazily created shared instance whose client comes
 * from SBClient with an explicit base address.
 */
package com.solvilix.bay.biz.studyroom.http.distry;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.studyroom.sdk.distry.DeskmateUserInfo;

import rx.Observable;

public class DistryService extends BaseApiService {
    private static volatile DistryService instance;

    /**
     * Same double-checked locking as a lazy singleton: the Context and base address matter only on
     * the first call, and later calls return the cached instance.
     */
    public static DistryService getInstance(Context context) {
        if (instance == null) {
            synchronized (DistryService.class) {
                if (instance == null) {
                    instance = new DistryService(SBClient.getInstance(context, "https://www.studyapp.example")
                            .getClient()
                            .create(DistryDeskmateApi.class));
                }
            }
        }
        return instance;
    }

    private DistryDeskmateApi api;

    public DistryService(DistryDeskmateApi api) {
        this.api = api;
    }

    public Observable<DeskmateUserInfo> getDeskmateUserInfo() {
        return handleResponseObservable(api.fetchDeskmateUserInfo());
    }
}
