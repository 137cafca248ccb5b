package com.solvilix.biz.checkin.http.tm;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.tm.ConsumerInfoPage;
import com.solvilix.biz.checkin.sdk.tm.TimeMachineCheckin;
import com.solvilix.biz.checkin.sdk.tm.TimeMachineState;
import com.solvilix.biz.checkin.sdk.tm.TimeMachineTaskList;
import com.solvilix.biz.common.api.client.BaseApiService;

import rx.b.e;
import rx.c_2;

/**
 * Singleton client for the time machine endpoints. Every call hands the SBResponse wrapper to
 * handleResponse, so callers receive a c_2 of the payload type, not of the wrapper.
 */
public class TimeMachineApiClient extends BaseApiService {
    private static TimeMachineApiClient instance;
    private TimeMachineApi api;

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the first call's
     * context is used; later calls ignore their context argument.
     */
    public static synchronized TimeMachineApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new TimeMachineApiClient(
                    SBClient.getInstance(context).getClient().create(TimeMachineApi.class));
        }
        return instance;
    }

    private TimeMachineApiClient(TimeMachineApi api) {
        this.api = api;
    }

    public c_2<TimeMachineState> getState() {
        return api.fetchTimeMachineState().e(new e<SBResponse<TimeMachineState>, c_2<TimeMachineState>>() {
            @Override
            public c_2<TimeMachineState> call(SBResponse<TimeMachineState> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * taskType goes to the API unchanged. No null or empty check is done here.
     */
    public c_2<TimeMachineTaskList> getTaskList(String taskType) {
        return api.fetchTaskList(taskType).e(new e<SBResponse<TimeMachineTaskList>, c_2<TimeMachineTaskList>>() {
            @Override
            public c_2<TimeMachineTaskList> call(SBResponse<TimeMachineTaskList> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<TimeMachineCheckin> checkin(String taskType) {
        return api.checkinTimeMachine(taskType).e(new e<SBResponse<TimeMachineCheckin>, c_2<TimeMachineCheckin>>() {
            @Override
            public c_2<TimeMachineCheckin> call(SBResponse<TimeMachineCheckin> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * page is forwarded with no range check.
     */
    public c_2<ConsumerInfoPage> getConsumerInfoPage(int page) {
        return api.fetchConsumerInfoPage(page).e(new e<SBResponse<ConsumerInfoPage>, c_2<ConsumerInfoPage>>() {
            @Override
            public c_2<ConsumerInfoPage> call(SBResponse<ConsumerInfoPage> response) {
                return handleResponse(response);
            }
        });
    }
}
