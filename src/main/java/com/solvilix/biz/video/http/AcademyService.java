/*
 * Exposes the AcademyApi endpoints as Observables and passes each SBResponse through the inherited
 * handleResponse to produce the emitted value. getInstance lazily builds one shared service from
 * the application's SBClient. The public constructor also accepts any AcademyApi implementation.
 */
package com.solvilix.biz.video.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.video.sdk.Academy;
import com.solvilix.biz.video.sdk.Lecture;
import com.solvilix.biz.video.sdk.LiveToken;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class AcademyService extends BaseApiService {

    private static AcademyService instance;

    /**
     * The method is synchronized on the class, so concurrent first calls build only one service.
     * Only the context from the first call is used to build the client; contexts passed later are
     * ignored.
     */
    public synchronized static AcademyService getInstance(Context context) {
        if (instance == null) {
            instance = new AcademyService(SBClient.getInstance(context).getClient().create(AcademyApi.class));
        }
        return instance;
    }

    private AcademyApi api;
    /**
     * One map is shared by every updateLearning call. Its only key, "position", is overwritten on
     * each call, so each request body carries the position given to that call.
     */
    private Map<String, Long> learningParams = new HashMap<>();

    public AcademyService(AcademyApi api) {
        this.api = api;
    }

    /**
     * The position is boxed into the shared map before the request is built. The response goes
     * through handleResponse like the fetch methods below.
     */
    public Observable<JsonElement> updateLearning(String attendId, long position) {
        learningParams.put("position", position);
        return api.updateAcademyLearning(attendId, learningParams)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                        return handleResponse(response);
                    }
                });
    }

    /**
     * The raw SBResponse is never emitted; callers receive only what handleResponse produces from
     * it.
     */
    public Observable<Academy> fetchAcademy(String attendId) {
        return api.fetchAcademyLearning(attendId).flatMap(new Func1<SBResponse<Academy>, Observable<Academy>>() {
            @Override
            public Observable<Academy> call(SBResponse<Academy> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<Lecture> fetchLecture(String lectureId) {
        return api.fetchLecture(lectureId).flatMap(new Func1<SBResponse<Lecture>, Observable<Lecture>>() {
            @Override
            public Observable<Lecture> call(SBResponse<Lecture> data) {
                return handleResponse(data);
            }
        });
    }

    public Observable<LiveToken> fetchLiveToken(String attendId) {
        return api.fetchLiveToken(attendId).flatMap(new Func1<SBResponse<LiveToken>, Observable<LiveToken>>() {
            @Override
            public Observable<LiveToken> call(SBResponse<LiveToken> data) {
                return handleResponse(data);
            }
        });
    }
}
