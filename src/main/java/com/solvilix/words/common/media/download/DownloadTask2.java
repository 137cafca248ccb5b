/*
 * Downloads one file by trying its URLs in order through the audio API service, on an IO thread
 * with results delivered on the main thread. Each failure moves to the next URL; the first success
 * marks the task downloaded and calls onComplete, and running out of URLs calls onError with the
 * last failure.
 */
package com.solvilix.words.common.media.download;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.AudioApiService;

import java.io.File;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadTask2 {

    private final List<String> urls;

    /**
     * Index of the next URL to try; it is never reset, so a later start resumes after the URLs
     * already used.
     */
    private int urlIndex;

    private final String filePath;

    private final File file;

    private final DownloadCallback callback;

    /**
     * Set after a success; if the file is still present, start then reports completion without a
     * request.
     */
    private volatile boolean downloaded;

    public DownloadTask2(List<String> urls, String filePath, DownloadCallback callback) {
        this.urls = urls;
        this.filePath = filePath;
        this.file = new File(this.filePath);
        this.callback = callback;

        this.urlIndex = 0;
        this.downloaded = false;
    }

    /**
     * 下载文件
     */
    public void start() {
        if (downloaded && file.exists()) {
            notifyComplete();
            return;
        }

        // Checked before nextUrl, which reads urls and would throw on null.
        if (urls == null || urls.size() == 0 || TextUtils.isEmpty(filePath)) {
            notifyFailure(new IllegalArgumentException("download url or dest file path are invalid"));
            return;
        }

        final String url = nextUrl();
        if (TextUtils.isEmpty(url)) {
            notifyFailure(new Exception("nextUrl is null"));
        } else {
            requestUrl(url, this.file.getName(), this.file.getParent());
        }
    }

    private void requestUrl(String url, final String fileName, final String fileDir) {
        AudioApiService.getInstance().loadAudio(url, fileName, fileDir)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<String>() {
                    @Override
                    public void onSuccess(String filePath) {
                        onDownloaded(filePath);
                    }

                    public void onDownloaded(String originUrl) {
                        downloaded = true;
                        notifyComplete();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // try the next url until all have failed
                        String url = nextUrl();
                        // Example with URLs a and b: a fails and b is requested; b fails, nextUrl
                        // returns null and b's error is reported.
                        if (!TextUtils.isEmpty(url)) {
                            requestUrl(url, fileName, fileDir);
                        } else {
                            notifyFailure(error);
                        }
                    }
                });
    }

    private void notifyComplete() {
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }

    private void notifyFailure(Throwable t) {
        if (this.callback != null) {
            this.callback.onError(t);
        }
    }

    @Nullable
    private String nextUrl() {
        // Post-increments, so each URL is handed out once; past the end it returns null.
        return this.urlIndex >= this.urls.size() ? null : this.urls.get(this.urlIndex++);
    }

    public interface DownloadCallback {

        void onComplete();

        void onError(Throwable t);
    }
}
