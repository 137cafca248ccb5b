/*
 * Downloads files through FileDownloadApi as raw ResponseBody streams. It can reject a body whose
 * top-level media type differs from the expected one. The body is passed on unread, so the
 * subscriber must consume and close it; on rejection the service closes it itself.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.exception.ContentTypeIllegalException;
import com.solvilix.biz.common.api.FileDownloadApi;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.functions.Func1;

public class FileDownloadService {

    private static FileDownloadService instance = null;

    /**
     * API used by both download methods; it is set once in the constructor.
     */
    private FileDownloadApi fileDownloadApi;

    public static synchronized FileDownloadService getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadService(
                    SBClient.getInstance(context).getClient().create(FileDownloadApi.class));
        }
        return instance;
    }

    public FileDownloadService(FileDownloadApi fileDownloadApi) {
        this.fileDownloadApi = fileDownloadApi;
    }

    /**
     * Only the part before the slash is compared: asking for image/png accepts image/jpeg, while
     * text/html gives ContentTypeIllegalException.
     */
    public Observable<ResponseBody> downloadFileOfType(String fileUrl, final String contentType) {
        return fileDownloadApi.downloadFile(fileUrl)
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody response) {
                        return checkContentType(response);
                    }

                    public Observable<ResponseBody> checkContentType(ResponseBody response) {
                        if (!response.contentType().type().equals(MediaType.parse(contentType).type())) {
                            // Closing the refused body releases it before the error is emitted.
                            response.close();
                            return Observable
                                    .error(new ContentTypeIllegalException("Content type is wrong!"));
                        } else {
                            return Observable.just(response);
                        }
                    }
                });
    }

    /**
     * No content type check is made; the caller gets whatever body the server sends.
     */
    public Observable<ResponseBody> downloadFile(String fileUrl) {
        return fileDownloadApi.downloadFile(fileUrl);
    }
}
