/*
 * Retrofit interface for unrelated calls: the user's invite code, the promoted app list, offline
 * audio package addresses filtered by audio type and app, and an image upload. Each result is
 * wrapped in SBResponse.
 */
package com.solvilix.biz.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.InviteCode;
import com.solvilix.biz.common.model.OfflineAudioPackageInfo;
import com.solvilix.biz.common.model.UploadImageResult;
import com.solvilix.biz.model.App;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface MiscApi {

    @GET("api/v1/referral/code/")
    Observable<SBResponse<InviteCode>> fetchInviteCode();

    @GET("api/v1/mobile/promotion/")
    Observable<SBResponse<List<App>>> fetchAllAndroidApps();

    @GET("api/v1/bdc/audioaddresses/")
    Observable<SBResponse<List<OfflineAudioPackageInfo>>> fetchOfflineAudioPackageInfo(
            @Query("audio_type") String audioType,
            @Query("app") String app);

    /**
     * The image part name embeds a quote and filename, so the multipart header gains filename
     * image.png; type travels as its own part.
     */
    @Multipart
    @POST("api/v1/media/image/user/upload")
    Observable<SBResponse<UploadImageResult>> uploadImage(@Part("type") int type,
            @Part("image_file\"; filename=\"image.png") RequestBody requestBody);
}
