// Stand-in for the Aria downloader's com.arialyy.aria.core.Aria (com.arialyy.aria, not served).
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
