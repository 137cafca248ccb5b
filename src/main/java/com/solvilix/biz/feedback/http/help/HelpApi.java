package com.solvilix.biz.feedback.http.help;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.feedback.sdk.help.HelpDetail;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface HelpApi {

    @GET("api/v1/help/articles/{id}/")
    Observable<SBResponse<HelpDetail>> fetchHelpDetail(@Path("id") String helpId);
}
