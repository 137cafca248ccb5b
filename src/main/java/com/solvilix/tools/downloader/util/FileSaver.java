/*
 * Copies an input stream to a file by writing it first to a uniquely named temp file in the same
 * directory, then renaming it once the stream ends. After each 8 KiB chunk the optional observer
 * gets a running count and the optional stopper is polled to cancel. Returns the target file, or
 * null after any exception, and the finally block deletes whatever temp file remains.
 */
package com.solvilix.tools.downloader.util;

import com.tencent.mars.xlog.Log;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import org.apache.commons.lang3.exception.ExceptionUtils;

import rx.functions.Action1;
import rx.functions.Func0;

public class FileSaver {

    private static final long STREAM_SIZE = 8 * 1024;

    public static File saveStream(String dir, String name, InputStream inputStream, final Action1<Long> observer, Func0<Boolean> stopper) {
        File file = new File(dir, name);
        boolean success = true;

        File tempFile = new File(dir, TempFiles.nextTempName());
        logInfo("saveFileSteam path: " + file.getAbsolutePath() + " " + tempFile.getAbsolutePath());

        BufferedSource source = null;
        BufferedSink sink = null;

        try {
            source = Okio.buffer(Okio.source(inputStream));
            sink = Okio.buffer(Okio.sink(tempFile));

            long bytesSend = 0;
            while (true) {
                try {
                    // Okio throws EOFException when the source ends before a full chunk; the bytes
                    // read so far stay in the sink's buffer and the loop ends.
                    sink.write(source, STREAM_SIZE);
                    // Counts whole chunks, so after three writes the observer receives 3 × 8192 =
                    // 24576.
                    bytesSend += STREAM_SIZE;

                    if (observer != null) {
                        observer.call(bytesSend);
                    }

                    // Cancelling throws, so the outer catch marks the copy failed and the partial
                    // temp file is deleted in finally.
                    if (stopper != null && stopper.call()) {
                        throw new RuntimeException("Canceled");
                    }
                } catch (EOFException e) {
                    // the source is exhausted
                    break;
                }
            }

            // Closing flushes the buffered tail to disk before the rename, so the renamed file is
            // complete.
            sink.close();
            TempFiles.renameFile(tempFile, file);
        } catch (Exception e) {
            success = false;
            logInfo("saveFileStream: " + ExceptionUtils.getStackTrace(e));
            e.printStackTrace();
        } finally {
            // After a successful rename the temp path no longer exists, so this only removes
            // leftovers from failed or cancelled copies.
            tempFile.delete();
            closeQuietly(sink);
            closeQuietly(source);
        }

        return success ? file : null;
    }

    private static void closeQuietly(Source closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {}
        }
    }

    private static void closeQuietly(Sink closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {}
        }
    }

    private static void logInfo(String msg) {
        Log.i("BayDownloader", msg);
    }
}
