/*
 * Fetches system Example records from BdcExampleApi, either for one vocabulary id or for a list of
 * example ids. Each SBResponse is unwrapped through BaseApiService, so subscribers get the list or
 * an error. A lazily created shared instance is built from SBClient under the class lock.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.BdcExampleApi;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.utils.MiscUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class BdcExampleService extends BaseApiService {

    /**
     * Shared instance set once by the synchronized getInstance and reused afterwards.
     */
    private static BdcExampleService instance = null;

    private BdcExampleApi bdcExampleApi;

    public static synchronized BdcExampleService getInstance(Context context) {
        if (instance == null) {
            instance = new BdcExampleService(
                    SBClient.getInstance(context).getClient().create(BdcExampleApi.class));
        }
        return instance;
    }

    public BdcExampleService(BdcExampleApi bdcExampleApi) {
        this.bdcExampleApi = bdcExampleApi;
    }

    public Observable<List<Example>> getExamples(long vocId) {
        return bdcExampleApi.fetchSysExamples(vocId)
                .flatMap(new Func1<SBResponse<List<Example>>, Observable<List<Example>>>() {
                    @Override
                    public Observable<List<Example>> call(SBResponse<List<Example>> resp) {
                        return BdcExampleService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<List<Example>> getExamplesByIds(List<Long> exampleIds) {

        // MiscUtils.joinList turns the id list into the single parameter the API takes.
        // handleResponseObservable gives the same unwrapping as the inline flatMap in getExamples.
        return handleResponseObservable(bdcExampleApi.fetchSysExampleList(MiscUtils.joinList(exampleIds)));
    }
}
