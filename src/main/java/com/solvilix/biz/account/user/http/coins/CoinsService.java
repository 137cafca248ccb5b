/*
 * Wraps CoinsApi so callers get the coin data itself: each method issues the matching request and
 * flatMaps the SBResponse through the inherited handleResponse, whose Observable becomes the
 * result. A single instance is shared, created from the SBClient of the first context passed in,
 * and later contexts are ignored. Nothing runs until a caller subscribes to the returned
 * Observable.
 */
package com.solvilix.biz.account.user.http.coins;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.coins.ChargeCoins;
import com.solvilix.biz.account.user.sdk.coins.CoinsBillPage;
import com.solvilix.biz.account.user.sdk.coins.SolvilixCoinsOrder;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;

import rx.functions.Func1;
import rx.Observable;

public class CoinsService extends BaseApi {

    private static CoinsService instance;

    /**
     * Synchronized so two threads calling at once cannot each build an instance; the context is
     * read only on the first call.
     */
    public synchronized static CoinsService getInstance(Context context) {
        if (instance == null) {
            instance = new CoinsService(
                    SBClient.getInstance(context).getClient().create(CoinsApi.class));
        }
        return instance;
    }

    /**
     * Set once by the constructor; every method reads it to start its request.
     */
    private CoinsApi api;

    private CoinsService(CoinsApi api) {
        this.api = api;
    }

    /**
     * The same flatMap pattern repeats in each method below, so success and failure handling lives
     * in handleResponse, and changing it there changes all five calls.
     */
    public Observable<UserAccount> fetchUserCoins() {
        return api.fetchUserCoins().flatMap(new Func1<SBResponse<UserAccount>, Observable<UserAccount>>() {
            @Override
            public Observable<UserAccount> call(SBResponse<UserAccount> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<JsonObject> createCoinsOrder(SolvilixCoinsOrder coinsOrder) {
        return api.createCoinsOrder(coinsOrder).flatMap(new Func1<SBResponse<JsonObject>, Observable<JsonObject>>() {
            @Override
            public Observable<JsonObject> call(SBResponse<JsonObject> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<ChargeCoins> fetchCoinsPolicy() {
        return api.fetchCoinsPolicy().flatMap(new Func1<SBResponse<ChargeCoins>, Observable<ChargeCoins>>() {
            @Override
            public Observable<ChargeCoins> call(SBResponse<ChargeCoins> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<JsonElement> postCoinsPromotionCallback() {
        return api.postCoinsPromotionCallback()
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                        return handleResponse(response);
                    }
                });
    }

    /**
     * The page number goes straight into the page query with no range check, so any int, zero or
     * negative included, is sent as is.
     */
    public Observable<CoinsBillPage> fetchCoinsPurchaseRecords(int page) {
        return api.fetchCoinsPurchaseRecords(page)
                .flatMap(new Func1<SBResponse<CoinsBillPage>, Observable<CoinsBillPage>>() {
                    @Override
                    public Observable<CoinsBillPage> call(SBResponse<CoinsBillPage> response) {
                        return handleResponse(response);
                    }
                });
    }
}
