/*
 * Callbacks from the downloader: one per URL tried, one per item result, and one when a batch
 * ends.
 */
package com.solvilix.words.common.media.download;

/**
 * 音频的监听接口
 */
public interface DownloadListener2 {

    void onCompleted();

    void onItemSuccess(DownloadItem success);

    void onUrlAttempt(DownloadItem item, String url);

    void onItemFailed(DownloadItem failed);
}
