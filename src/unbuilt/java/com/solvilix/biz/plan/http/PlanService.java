package com.solvilix.biz.plan.http;

import android.content.Context;

import com.google.renamedgson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;

import java.util.List;

import rx.b.e;
import rx.c_2;

/**
 * Process-wide singleton over PlanApi. Every method hands the raw SBResponse to handleResponse
 * from BaseApi.
 */
public class PlanService extends BaseApi {

    private static PlanService instance;

    /**
     * Synchronized so concurrent first calls build only one instance. Only the Context from the
     * first call is used to get the client, and later Contexts are ignored.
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
     * All four methods follow the same pattern, differing only in the API call and the payload
     * type.
     */
    public c_2<List<PlanInfo>> fetchPlanInfo(String category, int planType) {
        return api.fetchPlanInfo(category, planType).e(new e<SBResponse<List<PlanInfo>>, c_2<List<PlanInfo>>>() {
            @Override
            public c_2<List<PlanInfo>> call(SBResponse<List<PlanInfo>> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<List<UserPlan>> fetchUserPlan(String username) {
        return api.fetchUserPlan(username).e(new e<SBResponse<List<UserPlan>>, c_2<List<UserPlan>>>() {
            @Override
            public c_2<List<UserPlan>> call(SBResponse<List<UserPlan>> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> joinUserPlan(String username, long id) {
        return api.joinUserPlan(username, id).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> quitUserPlan(String planId) {
        return api.quitUserPlan(planId).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }
}
