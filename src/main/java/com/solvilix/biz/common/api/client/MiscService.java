/*
 * Groups separate MiscApi calls: listing Android apps, uploading an image, and looking up offline
 * audio package info by name and version. Each result is unwrapped from SBResponse through
 * BaseApiService, either with an inline flatMap or with handleResponseObservable, which behave the
 * same. One shared instance is created lazily from SBClient.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.MiscApi;
import com.solvilix.biz.common.model.OfflineAudioPackageInfo;
import com.solvilix.biz.common.model.UploadImageResult;
import com.solvilix.biz.model.App;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Func1;

public class MiscService extends BaseApiService {

    /**
     * Shared instance, assigned only by the synchronized getInstance.
     */
    private static MiscService instance = null;

    private MiscApi miscApi;

    public static synchronized MiscService getInstance(Context context) {
        if (instance == null) {
            instance = new MiscService(
                    SBClient.getInstance(context).getClient().create(MiscApi.class));
        }
        return instance;
    }

    public MiscService(MiscApi miscApi) {
        this.miscApi = miscApi;
    }

    public Observable<List<App>> getAllAndroidApps() {
        return miscApi.fetchAllAndroidApps()
                .flatMap(new Func1<SBResponse<List<App>>, Observable<List<App>>>() {
                    @Override
                    public Observable<List<App>> call(SBResponse<List<App>> resp) {
                        return MiscService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<UploadImageResult> uploadImage(int id, byte[] image) {
        // The image bytes are sent as an application/octet-stream body, so no image format is
        // declared in the request.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), image);

        return miscApi.uploadImage(id, requestBody)
                .flatMap(new Func1<SBResponse<UploadImageResult>, Observable<UploadImageResult>>() {
                    @Override
                    public Observable<UploadImageResult> call(SBResponse<UploadImageResult> resp) {
                        return MiscService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<List<OfflineAudioPackageInfo>> getOfflineAudioPackages(String name, String version) {
        // Name and version are forwarded as given, and the emitted list holds whatever packages
        // the server reports.
        return handleResponseObservable(miscApi.fetchOfflineAudioPackageInfo(name, version));
    }
}
