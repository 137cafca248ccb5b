/*
 * Client for the time machine calls, kept as a lazily created singleton built from the non-V3
 * SBClient. Each public method makes one request whose result arrives wrapped in an SBResponse. It
 * then flatMaps that envelope through handleResponse from BaseApiService, so subscribers see
 * whatever that Observable emits rather than the envelope. Nothing is sent until a caller
 * subscribes.
 */
package com.solvilix.biz.checkin.http.tm;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.tm.ConsumerInfoPage;
import com.solvilix.biz.checkin.sdk.tm.TimeMachineCheckin;
import com.solvilix.biz.checkin.sdk.tm.TimeMachineState;
import com.solvilix.biz.checkin.sdk.tm.TimeMachineTaskList;
import com.solvilix.biz.common.api.client.BaseApiService;

import rx.functions.Func1;
import rx.Observable;

public class TimeMachineApiClient extends BaseApiService {
    private static TimeMachineApiClient instance;
    private TimeMachineApi api;

    /**
     * Synchronized, so two threads cannot build two instances; the context is used only on the
     * first call.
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

    public Observable<TimeMachineState> getState() {
        // flatMap, not map, because handleResponse returns an Observable, which can emit an error
        // in place of a value.
        return api.fetchTimeMachineState().flatMap(new Func1<SBResponse<TimeMachineState>, Observable<TimeMachineState>>() {
            @Override
            public Observable<TimeMachineState> call(SBResponse<TimeMachineState> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<TimeMachineTaskList> getTaskList(String taskType) {
        return api.fetchTaskList(taskType).flatMap(new Func1<SBResponse<TimeMachineTaskList>, Observable<TimeMachineTaskList>>() {
            @Override
            public Observable<TimeMachineTaskList> call(SBResponse<TimeMachineTaskList> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<TimeMachineCheckin> checkin(String taskType) {
        return api.checkinTimeMachine(taskType).flatMap(new Func1<SBResponse<TimeMachineCheckin>, Observable<TimeMachineCheckin>>() {
            @Override
            public Observable<TimeMachineCheckin> call(SBResponse<TimeMachineCheckin> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * page goes to the request unchanged; this method sets no page size.
     */
    public Observable<ConsumerInfoPage> getConsumerInfoPage(int page) {
        return api.fetchConsumerInfoPage(page).flatMap(new Func1<SBResponse<ConsumerInfoPage>, Observable<ConsumerInfoPage>>() {
            @Override
            public Observable<ConsumerInfoPage> call(SBResponse<ConsumerInfoPage> response) {
                return handleResponse(response);
            }
        });
    }
}
