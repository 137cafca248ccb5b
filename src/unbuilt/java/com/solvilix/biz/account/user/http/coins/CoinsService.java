package com.solvilix.biz.account.user.http.coins;

import android.content.Context;

import com.google.renamedgson.JsonElement;
import com.google.renamedgson.JsonObject;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.coins.ChargeCoins;
import com.solvilix.biz.account.user.sdk.coins.CoinsBillPage;
import com.solvilix.biz.account.user.sdk.coins.SolvilixCoinsOrder;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;

import rx.b.e;
import rx.c_2;

/**
 * Shared facade over CoinsApi. Each method passes the raw SBResponse to handleResponse from
 * BaseApi, so callers receive only the payload type and never the wrapper.
 */
public class CoinsService extends BaseApi {

    private static CoinsService instance;

    /**
     * Synchronized, so concurrent first calls still build one instance. The Context is read only
     * on that first call; later calls ignore whatever Context they pass.
     */
    public synchronized static CoinsService getInstance(Context context) {
        if (instance == null) {
            instance = new CoinsService(
                    SBClient.getInstance(context).getClient().create(CoinsApi.class));
        }
        return instance;
    }

    private CoinsApi api;

    private CoinsService(CoinsApi api) {
        this.api = api;
    }

    /**
     * The callback given to e hands each SBResponse to handleResponse and returns its result.
     * Every method below repeats this pattern with its own payload type.
     */
    public c_2<UserAccount> fetchUserCoins() {
        return api.fetchUserCoins().e(new e<SBResponse<UserAccount>, c_2<UserAccount>>() {
            @Override
            public c_2<UserAccount> call(SBResponse<UserAccount> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonObject> createCoinsOrder(SolvilixCoinsOrder coinsOrder) {
        return api.createCoinsOrder(coinsOrder).e(new e<SBResponse<JsonObject>, c_2<JsonObject>>() {
            @Override
            public c_2<JsonObject> call(SBResponse<JsonObject> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<ChargeCoins> fetchCoinsPolicy() {
        return api.fetchCoinsPolicy().e(new e<SBResponse<ChargeCoins>, c_2<ChargeCoins>>() {
            @Override
            public c_2<ChargeCoins> call(SBResponse<ChargeCoins> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> postCoinsPromotionCallback() {
        return api.postCoinsPromotionCallback()
                .e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
                    @Override
                    public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                        return handleResponse(response);
                    }
                });
    }

    /**
     * page goes out unchanged as the "page" query parameter; no range check is made here.
     */
    public c_2<CoinsBillPage> fetchCoinsPurchaseRecords(int page) {
        return api.fetchCoinsPurchaseRecords(page)
                .e(new e<SBResponse<CoinsBillPage>, c_2<CoinsBillPage>>() {
                    @Override
                    public c_2<CoinsBillPage> call(SBResponse<CoinsBillPage> response) {
                        return handleResponse(response);
                    }
                });
    }
}
