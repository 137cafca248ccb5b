/*
 * Checked exception for a failed download, carrying one of the three ERR_ codes and the task it
 * concerns, with a message chosen from the code.
 */
package com.solvilix.tools.downloader;

public class DownloadException extends Exception {
    public static final int ERR_NO_VALID_URL = 1;
    public static final int ERR_FILE_WRITE_FAILED = 2;
    public static final int ERR_NO_WIFI_CONNECTION = 3;

    private DownloadTask mTask;
    private int mErrCode;

    public DownloadException(int errCode, DownloadTask task) {
        super(generateMsg(errCode));
        mErrCode = errCode;
        this.mTask = task;
    }

    public int getErrorCode() {
        return mErrCode;
    }

    public DownloadTask getTask() {
        return mTask;
    }

    /**
     * An unknown code still builds the exception, with a message naming the code, so code 7 gives
     * "INVALID ERROR CODE 7".
     */
    private static String generateMsg(int code) {
        switch (code) {
            case DownloadException.ERR_FILE_WRITE_FAILED:
                return "File write failed.";
            case DownloadException.ERR_NO_VALID_URL:
                return "No valid url in this task.";
            case DownloadException.ERR_NO_WIFI_CONNECTION:
                return "No Wi-Fi connection.";
            default:
                return "INVALID ERROR CODE " + code;
        }
    }
}
