package com.solvilix.bay.biz.studyroom.http.distry;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.studyroom.sdk.distry.DeskmateUserInfo;

import retrofit2.http.GET;
import rx.Observable;

/** The deskmate's user info that DistryService calls (path chosen: the tree gives none). */
public interface DistryDeskmateApi {

    @GET("api/v2/studyroom/deskmate/user/")
    Observable<SBResponse<DeskmateUserInfo>> fetchDeskmateUserInfo();
}
