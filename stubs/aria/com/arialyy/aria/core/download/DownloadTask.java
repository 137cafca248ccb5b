// Stand-in for the Aria downloader's com.arialyy.aria.core.download.DownloadTask (com.arialyy.aria, not served).
package com.arialyy.aria.core.download;

public class DownloadTask {
    private final DownloadEntity entity;

    DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public String getKey() {
        return entity.getKey();
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }
}
