// Stand-in for the Aria downloader's com.arialyy.aria.core.download.DownloadTarget (com.arialyy.aria, not served).
package com.arialyy.aria.core.download;

public class DownloadTarget {
    private final DownloadEntity entity;

    DownloadTarget(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadTarget setDownloadPath(String path) {
        entity.downloadPath = path;
        return this;
    }

    public DownloadTarget setExtendField(String str) {
        entity.str = str;
        return this;
    }

    public boolean isDownloading() {
        return entity.state == DownloadEntity.STATE_RUNNING;
    }

    public void start() {
        DownloadQueue.start(entity);
    }

    public void stop() {
        DownloadQueue.stop(entity);
    }

    public void cancel() {
        DownloadQueue.cancel(entity);
    }
}
