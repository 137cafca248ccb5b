/*
 * Lazily builds one client whose API proxy comes from the Retrofit instance for the default base
 * URL. Its log upload call passes the raw envelope through the inherited transform, so subscribers
 * get only the data element or an error.
 */
package com.solvilix.tools.logger.common.api.response;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.tools.logger.common.api.TraceLogApi;
import com.solvilix.tools.logger.http.BayResponse;
import com.solvilix.tools.logger.http.RetrofitManager;

import rx.Observable;
import rx.functions.Func1;

public class TraceLogClient extends ResponseTransformer {

    private static TraceLogClient instance;

    private TraceLogApi api;

    private TraceLogClient(TraceLogApi api) {
        this.api = api;
    }

    /**
     * The context is used only on the first call; later calls return the cached client whatever
     * context they pass.
     */
    public static TraceLogClient getInstance(Context context) {
        if(instance == null) {
            RetrofitManager retrofitManager = RetrofitManager.get(context);
            instance = new TraceLogClient(retrofitManager.getRetrofit().create(TraceLogApi.class));
        }
        return instance;
    }

    public Observable<JsonElement> reportLog(String appKey, String fieldData, String signature) {
        return api.reportLog(appKey, fieldData, signature).flatMap(new Func1<BayResponse<JsonElement>,
                Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(BayResponse<JsonElement> bayResponse) {
                return transform(bayResponse);
            }
        });
    }

}
