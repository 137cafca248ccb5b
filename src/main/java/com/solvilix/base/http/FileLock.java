/*
 * Generates unique temporary file names from the current time plus a process-wide counter, and
 * performs file renames while holding the class lock.
 */
package com.solvilix.base.http;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class FileLock {

    private static AtomicInteger mSequenceGenerator = new AtomicInteger();

    /**
     * 获取一个 tmp 临时文件名
     */
    public synchronized static String getTmpFileName() {
        return System.currentTimeMillis() + "_" + mSequenceGenerator.incrementAndGet() + ".tmp";
    }

    public synchronized static boolean rename(File sourceName, File newName) {
        return sourceName.renameTo(newName);
    }
}
