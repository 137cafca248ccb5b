/*
 * Gives empty implementations of every DownloadListener2 callback, so callers override only the
 * events they need.
 */
package com.solvilix.biz.common.downloader;

public class DownloadListenerAdapter implements DownloadListener2 {

    @Override
    public void onUrlStart(DownloadItem item, String url) {

    }

    @Override
    public void onSuccess(DownloadItem item) {

    }

    @Override
    public void onFailure(DownloadItem item) {

    }

    @Override
    public void onExists(DownloadItem item) {

    }

    @Override
    public void onFinish() {

    }
}
