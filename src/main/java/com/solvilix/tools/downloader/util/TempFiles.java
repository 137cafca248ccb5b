/*
 * Builds temp file names from the current time plus a process-wide counter, so two calls in the
 * same millisecond still differ, as in <millis>_1.tmp and <millis>_2.tmp. Both methods lock the
 * class, so a rename never overlaps name generation.
 */
package com.solvilix.tools.downloader.util;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class TempFiles {

    private static AtomicInteger counter = new AtomicInteger();

    public synchronized static String nextTempName() {
        long time = System.currentTimeMillis();
        return time + "_" + counter.incrementAndGet() + ".tmp";
    }

    public synchronized static boolean renameFile(File src, File dst) {
        return src.renameTo(dst);
    }
}
