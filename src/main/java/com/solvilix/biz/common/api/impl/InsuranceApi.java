/*
 * Wraps the backend's insurance endpoints for the screens. Each public method calls the matching
 * Api method and passes the resulting Observable of SBResponse to handleResponseObservable from
 * BaseApiService, so the caller sees only the payload type. As with any Retrofit Observable,
 * nothing is sent until the caller subscribes. The only state is the Retrofit proxy, and
 * getInstance builds a new instance with its own proxy on every call.
 */
package com.solvilix.biz.common.api.impl;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.model.ExamCategory;
import com.solvilix.biz.common.model.InsuranceExam;
import com.solvilix.biz.common.model.InsurancePage;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** Study insurance: the exams it covers, their sittings, buying one, the user's insurances. */
public class InsuranceApi extends BaseApiService {

    interface Api {
        @GET("api/v1/insurance/categories/")
        Observable<SBResponse<List<ExamCategory>>> getCategories();

        @GET("api/v1/insurance/categories/{category_id}/exams/")
        Observable<SBResponse<List<InsuranceExam>>> getExams(@Path("category_id") String categoryId);

        @GET("api/v1/insurance/exams/{exam_id}/")
        Observable<SBResponse<InsuranceExam>> getExam(@Path("exam_id") String examId);

        /**
         * Both POSTs here send no body, so the exam or insurance id in the path is all the server
         * receives.
         */
        @POST("api/v1/insurance/exams/{exam_id}/purchase/")
        Observable<SBResponse<JsonObject>> purchase(@Path("exam_id") String examId);

        @GET("api/v1/insurance/insurances/")
        Observable<SBResponse<InsurancePage>> getInsurances(@Query("page") int page);

        @POST("api/v1/insurance/insurances/{insurance_id}/give_up/")
        Observable<SBResponse<JsonElement>> giveUp(@Path("insurance_id") String insuranceId);
    }

    /**
     * Built once in the constructor; the public methods do nothing beyond delegating to it.
     */
    private final Api api;

    private InsuranceApi(Context context) {
        api = SBClient.getInstance(context).getClient().create(Api.class);
    }

    /**
     * Unlike the sibling API classes, this keeps no shared instance, so every call creates a new
     * object and a new Retrofit proxy.
     */
    public static InsuranceApi getInstance(Context context) {
        return new InsuranceApi(context);
    }

    public Observable<List<ExamCategory>> getCategories() {
        return handleResponseObservable(api.getCategories());
    }

    public Observable<List<InsuranceExam>> getExams(String categoryId) {
        return handleResponseObservable(api.getExams(categoryId));
    }

    public Observable<InsuranceExam> getExam(String examId) {
        return handleResponseObservable(api.getExam(examId));
    }

    /** An order for the insurance, to be paid through the payment dialog. */
    public Observable<JsonObject> purchase(String examId) {
        // The order comes back as a raw JsonObject, and reading its fields is left to the caller.
        return handleResponseObservable(api.purchase(examId));
    }

    /**
     * The page argument becomes the page query parameter, for example page=2 requests
     * api/v1/insurance/insurances/?page=2.
     */
    public Observable<InsurancePage> getInsurances(int page) {
        return handleResponseObservable(api.getInsurances(page));
    }

    public Observable<JsonElement> giveUp(String insuranceId) {
        return handleResponseObservable(api.giveUp(insuranceId));
    }
}
