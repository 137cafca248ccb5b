/*
 * Retrofit calls that load the page of report reasons and submit a chosen reason, each answering
 * with an SBResponse on an Observable.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.report.model.bean.SolvilixReportPage;
import com.solvilix.biz.report.model.bean.SolvilixReportReason;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface ReportApi {

    @GET("api/v2/report/reasons/")
    Observable<SBResponse<SolvilixReportPage>> fetchReports();

    /**
     * No path is fixed here: the caller passes the whole target URL, and the reason object is
     * serialized as the request body.
     */
    @POST
    Observable<SBResponse<JsonElement>> postReport(@Url String url, @Body SolvilixReportReason body);

}
