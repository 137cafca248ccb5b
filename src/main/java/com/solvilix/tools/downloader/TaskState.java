/*
 * Holds a DownloadTask's runtime status, which a cancel overwrites with 301, plus the
 * Content-Length and Last-Modified values from the URL check.
 */
package com.solvilix.tools.downloader;

import com.solvilix.tools.downloader.util.PathUtils;

import java.io.File;

class TaskState {
    private DownloadTask task;
    private String lastModified = "";
    /**
     * 0 until a successful check, and -1 when that check had no usable Content-Length.
     */
    private long contentLength = 0L;

    private int status = 1;

    public TaskState(DownloadTask task) {
        this.task = task;
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * Checks existence only, so an empty or partial file also counts.
     */
    public boolean isDownloaded() {
        File file = new File(getTask().getPath());
        return file.exists();
    }

    /**
     * True when the parent directory already exists or was just created.
     */
    public boolean ensureDirectory() {
        String path = PathUtils.getFullPathNoEndSeparator(task.getPath());
        File file = new File(path);
        return file.exists() || file.mkdirs();
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void updateHeaders(long contentLength, String lastModified) {
        this.contentLength = contentLength;
        this.lastModified = lastModified;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }
}
