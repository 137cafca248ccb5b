package com.solvilix.tools.downloader;

/**
 * Methods run on the dispatcher's worker. onComplete, onError and onCancel unregister the
 * listener, but onResume does not.
 */
public interface DownloadListener2 {
    void onStart(DownloadTask task);
    void onProgress(DownloadTask task, long progress);
    // called when check url done
    // successful: true if a url passed the check, false otherwise
    void onChecked(DownloadTask task, Boolean successful, long contentLength, String lastModified);
    // called before ready to download
    void onUrlSelected(DownloadTask task, String url);
    void onUrlError(DownloadTask task, String url, Throwable throwable);
    void onError(DownloadTask task, Throwable throwable);
    // seen as successful
    void onResume(DownloadTask task);
    void onComplete(DownloadTask task);
    void onCancel(DownloadTask task);
}
