/*
 * Uploads app names as one comma-separated string through SBStatApi and returns the server's JSON
 * payload after handleResponse unwraps it.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.SBStatApi;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * just for upload the app stats
 */
public class SBStatService extends BaseApiService {

    private static SBStatService instance = null;

    private SBStatApi sbStatApi;

    /**
     * The Context is used only when the instance is first created; later calls return the same
     * instance.
     */
    public static SBStatService getInstance(Context context) {
        if ( instance == null ) {
            instance = new SBStatService(SBClient.getInstance(context).getClient()
                    .create(SBStatApi.class));
        }

        return instance;
    }

    public SBStatService(SBStatApi api) {
        this.sbStatApi = api;
    }

    public Observable<JsonElement> uploadAppList(List<String> appList) {
        // Builds "a,b," and then drops the trailing comma, so [a, b] becomes "a,b". appList needs
        // at least one entry, because the last character is always cut.
        StringBuilder sb = new StringBuilder();
        for ( String name : appList ) {
            sb.append(name);
            sb.append(",");
        }

        String encodedAppList = sb.subSequence(0, sb.length() - 1).toString();

        return sbStatApi.uploadAppList(encodedAppList)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> resp) {
                        return SBStatService.this.handleResponse(resp);
                    }
                });
    }
}
