/*
 * Retrofit endpoints of the help server: the category list, and one article fetched by the id in
 * its path and answered as a HelpDetail.
 */
package com.solvilix.biz.feedback.http.help;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.HelpCategory;
import com.solvilix.biz.feedback.sdk.help.HelpDetail;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface HelpApi {

    @GET("api/v1/help/categories/")
    Observable<SBResponse<List<HelpCategory>>> fetchCategories();

    @GET("api/v1/help/articles/{id}/")
    Observable<SBResponse<HelpDetail>> fetchHelpDetail(@Path("id") String helpId);
}
