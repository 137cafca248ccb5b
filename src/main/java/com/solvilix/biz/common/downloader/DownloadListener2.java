package com.solvilix.biz.common.downloader;

/**
 * onSuccess and onFailure fire once per URL, so one item can get several.
 */
public interface DownloadListener2 {

    // 下载单个 Url 之前
    void onUrlStart(DownloadItem item, String url);

    // 成功
    void onSuccess(DownloadItem item);

    // 失败
    void onFailure(DownloadItem item);

    // 文件已存在
    void onExists(DownloadItem item);

    // 全部下载完成（无论成功与否）
    void onFinish();
}
