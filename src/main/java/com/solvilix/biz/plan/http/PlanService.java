/*
 * Wraps the plan endpoints in a lazily created singleton. getInstance builds a PlanApi from the
 * shared SBClient once. Each fetch, join and quit call forwards its arguments to that PlanApi and
 * flat-maps the emitted SBResponse through the inherited handleResponse, which yields an
 * Observable of the payload type. Callers get plan offers, a user's plans, or a JsonElement back
 * from joining or quitting.
 */
package com.solvilix.biz.plan.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

public class PlanService extends BaseApi {

    private static PlanService instance;

    /**
     * Synchronized so that concurrent first calls create only one instance. The Context passed on
     * the first call is the one used to reach SBClient, and the argument is ignored on later
     * calls.
     */
    public static synchronized PlanService getInstance(Context activity) {
        if (instance == null) {
            SBClient sbClient = SBClient.getInstance(activity);
            instance = new PlanService(sbClient.getClient().create(PlanApi.class));
        }
        return instance;
    }

    private PlanService(PlanApi api) {
        this.api = api;
    }

    private PlanApi api;

    /**
     * Emits the list carried in the response for the given category and plan type, as
     * handleResponse decides.
     */
    public Observable<List<PlanInfo>> fetchPlanInfo(String category, int planType) {
        return api.fetchPlanInfo(category, planType).flatMap(new Func1<SBResponse<List<PlanInfo>>, Observable<List<PlanInfo>>>() {
            @Override
            public Observable<List<PlanInfo>> call(SBResponse<List<PlanInfo>> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<List<UserPlan>> fetchUserPlan(String username) {
        return api.fetchUserPlan(username).flatMap(new Func1<SBResponse<List<UserPlan>>, Observable<List<UserPlan>>>() {
            @Override
            public Observable<List<UserPlan>> call(SBResponse<List<UserPlan>> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<JsonElement> joinUserPlan(String username, long id) {
        return api.joinUserPlan(username, id).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<JsonElement> quitUserPlan(String planId) {
        return api.quitUserPlan(planId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }
}
