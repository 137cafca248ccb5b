/*
 * Exposes redeem-code checks as an Observable of Redeem, from a lazily created shared instance
 * built over the SBClient Retrofit client.
 */
package com.solvilix.api.redeem;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;

import rx.Observable;

public class RedeemService extends BaseApiService {

    private static RedeemService instance;

    private RedeemApi api;

    public RedeemService(RedeemApi api) {
        this.api = api;
    }

    public static synchronized RedeemService getInstance(Context context) {
        if (instance == null) {
            instance = new RedeemService(SBClient.getInstance(context).getClient().create(RedeemApi.class));
        }
        return instance;
    }

    public Observable<Redeem> checkRedeemStatus(
            String redeemCode
    ) {
        // Sends a POST to the code's redeem endpoint and hands the resulting envelope to the
        // inherited handleResponseObservable.
        return handleResponseObservable(api.checkRedeemCodeStatus(redeemCode));
    }
}
