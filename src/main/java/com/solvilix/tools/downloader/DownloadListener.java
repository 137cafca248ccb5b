package com.solvilix.tools.downloader;

/**
 * The download callbacks, as declared in DownloadListener2.
 */
public interface DownloadListener extends DownloadListener2 {
}
