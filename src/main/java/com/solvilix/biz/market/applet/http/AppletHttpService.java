/*
 * Wraps the Retrofit applet endpoints in a process-wide service that passes each raw SBResponse to
 * the inherited handleResponse and exposes the Observable it returns, so callers receive the
 * payload type directly. The first getInstance call builds the API from the shared SBClient; later
 * calls reuse that object and ignore their Context.
 */
package com.solvilix.biz.market.applet.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletPrice;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

public class AppletHttpService extends BaseApiService {

    /**
     * Lazily created by getInstance; the synchronized access keeps two threads from building
     * separate instances.
     */
    private static AppletHttpService instance;

    public static synchronized AppletHttpService getInstance(Context ctx) {
        if (instance == null) {
            SBClient client = SBClient.getInstance(ctx);
            instance = new AppletHttpService(
                    client.getClient().create(AppletApi.class)
            );
        }
        return instance;
    }

    private AppletApi api;

    /**
     * Public, so a caller can supply its own AppletApi instead of the SBClient-built one,
     * bypassing the shared instance.
     */
    public AppletHttpService(AppletApi api) {
        this.api = api;
    }

    public Observable<List<Applet>> fetchUserApplets(long userId) {
        // flatMap replaces the network Observable with whatever handleResponse returns, so that
        // method decides what reaches subscribers.
        return api.fetchUserApplets(userId).flatMap(new Func1<SBResponse<List<Applet>>, Observable<List<Applet>>>() {
            @Override
            public Observable<List<Applet>> call(SBResponse<List<Applet>> resp) {
                return handleResponse(resp);
            }
        });
    }

    /**
     * enableApplet and disableApplet share one endpoint and differ only in the value sent as the
     * disable field: 0 here, 1 below.
     */
    public Observable<Applet> enableApplet(long appletId) {
        return api.changeAppletState(appletId, 0).flatMap(new Func1<SBResponse<Applet>, Observable<Applet>>() {
            @Override
            public Observable<Applet> call(SBResponse<Applet> resp) {
                return handleResponse(resp);
            }
        });
    }

    public Observable<Applet> disableApplet(long appletId) {
        return api.changeAppletState(appletId, 1).flatMap(new Func1<SBResponse<Applet>, Observable<Applet>>() {
            @Override
            public Observable<Applet> call(SBResponse<Applet> resp) {
                return handleResponse(resp);
            }
        });
    }

    /**
     * The purchase result stays a raw JsonElement, so callers parse whatever the endpoint returns.
     */
    public Observable<JsonElement> buyApplet(String codeName, long priceId) {
        return api.buyApplet(codeName, priceId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> resp) {
                return handleResponse(resp);
            }
        });
    }

    /**
     * 获取单个小程序价格
     */
    public Observable<List<AppletPrice>> fetchAppletPrices(String codeName) {
        // The iap query is always sent as 0 from here, and codeName goes out as the code query
        // parameter.
        return api.appletPrice(codeName, 0).flatMap(new Func1<SBResponse<List<AppletPrice>>, Observable<List<AppletPrice>>>() {

            @Override
            public Observable<List<AppletPrice>> call(SBResponse<List<AppletPrice>> resp) {
                return handleResponse(resp);
            }
        });
    }

}
