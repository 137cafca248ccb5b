/*
 * Wraps the help-center API in RxJava Observables, unwrapping each SBResponse through the
 * inherited handleResponse. getInstance lazily builds one shared instance, creating HelpApi from
 * the default SBClient, which is given no base URL, unlike FeedbackService.
 */
package com.solvilix.biz.feedback.http.help;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.model.HelpCategory;
import com.solvilix.biz.feedback.sdk.help.HelpDetail;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

public class HelpService extends BaseApiService {

    private static HelpService instance;
    private HelpApi api;

    /**
     * Synchronized lazy singleton; later calls ignore their Context.
     */
    public static synchronized HelpService getInstance(Context context) {
        if (instance == null) {
            instance = new HelpService(SBClient.getInstance(context).getClient().create(HelpApi.class));
        }
        return instance;
    }

    public HelpService(HelpApi api) {
        this.api = api;
    }

    public Observable<List<HelpCategory>> fetchCategories() {
        // The lambda form lets the compiler infer the response type, so no cast is needed.
        return api.fetchCategories().flatMap(resp -> handleResponse(resp));
    }

    public Observable<HelpDetail> getHelpDetail(String helpId) {
        // Same raw Func1 pattern as FeedbackService: the explicit HelpService.this stops the inner
        // handleResponse from calling itself.
        return api.fetchHelpDetail(helpId).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return handleResponse((SBResponse<HelpDetail>) o);
            }

            public Observable<HelpDetail> handleResponse(SBResponse<HelpDetail> data) {
                return HelpService.this.handleResponse(data);
            }
        });
    }

}
