// Stand-in for the Aria downloader's com.arialyy.aria.core.download.DownloadEntity (com.arialyy.aria, not served):
// one download task's record; the key is the url. update() saves the task list.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

public class DownloadEntity extends AbsNormalEntity {
    // Aria's task states
    static final int STATE_FAIL = 0, STATE_COMPLETE = 1, STATE_STOP = 2, STATE_WAIT = 3, STATE_RUNNING = 4,
            STATE_PRE = 5, STATE_CANCEL = 7;

    String url;
    String downloadPath;
    long fileSize;
    long currentProgress;
    int state = STATE_WAIT;
    String str;
    boolean complete;
    // STATE_STOP or STATE_CANCEL asked of the running download
    transient volatile int stopRequest;

    public String getKey() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public int getState() {
        return state;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public boolean isComplete() {
        return complete;
    }

    public void update() {
        DownloadQueue.save();
    }
}
