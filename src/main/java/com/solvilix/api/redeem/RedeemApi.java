/*
 * Declares the single endpoint that posts a redeem code, placed in the URL path, and returns a
 * Redeem result.
 */
package com.solvilix.api.redeem;

import com.solvilix.base.http.SBResponse;

import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface RedeemApi {

    @POST("api/v2/redeem/redeem_codes/{redeem_code}/redeem/")
    Observable<SBResponse<Redeem>> checkRedeemCodeStatus(
            @Path("redeem_code") String redeemCode
    );

}
