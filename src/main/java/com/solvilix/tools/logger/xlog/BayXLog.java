/*
 * Sets up logging through the Mars xlog native appender, building at most one instance per
 * process. The private constructor works out the log directories and a file prefix. It then starts
 * a background thread that waits on a two-count latch, and asks ReLinker to load two native
 * libraries whose callbacks count the latch down and tally failures. Only when both loads have
 * reported and none failed does the thread open the appender, install Xlog as the Log
 * implementation, write the process and prefix lines, flush, and register activity lifecycle
 * callbacks. Otherwise the Log implementation is set to null.
 */
package com.solvilix.tools.logger.xlog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.solvilix.tools.logger.annotation.CallOnce;
import com.solvilix.tools.logger.util.DeviceUtils;
import com.tencent.mars.xlog.Xlog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class BayXLog {
    private static final String     TAG        = "BayXLog";
    /**
     * Passed unchanged as the last argument of Xlog.appenderOpen; its value is not interpreted
     * anywhere in this class.
     */
    private static final String     PUBLIC_KEY =
            "390ab5a64cfd5ee820272dd312dee500fa82c334abe298b2a93f45de5dc8eefb54b41c07c109219edf84c43b9a6f0544970b251fc093dca991af47482a929f17";
    /**
     * Written only by init, under the class lock.
     */
    private static       BayXLog    sBayXLog;
    /**
     * Counts native library loads that reported failure; any non-zero value makes the worker
     * thread skip opening the appender.
     */
    private              AtomicInteger mFailureLoadLibCount;
    /**
     * Starts at 2, one count per ReLinker load, and both success and failure callbacks count it
     * down, so the worker wakes once both loads have reported, whatever their result.
     */
    private              CountDownLatch mCountDownLatch;


    /**
     * Returns before logging is ready: the appender is opened on the worker thread, so log calls
     * made right after init can run before Xlog is installed as the Log implementation.
     */
    private BayXLog(final Context context, String appName, final boolean consoleOpen) {
        /*---------------------------path config start---------------------------*/
        final String cacheDir = DeviceUtils.getLogDirectory(appName);
        // Log files go to an xlog folder under the app's internal files directory, while the cache
        // directory comes from DeviceUtils, keyed by appName.
        final String logDir = context.getFilesDir() + "/xlog";
        String processName = DeviceUtils.getProcessName(context);
        // The prefix is the MD5 of the process name, or of appName when the process name is empty,
        // so differently named processes get different prefixes; if md5 returns an empty string,
        // appName itself is used.
        String md5PrefixStr = DeviceUtils.md5(TextUtils.isEmpty(processName) ? appName : processName);
        if (TextUtils.isEmpty(md5PrefixStr)) {
            md5PrefixStr = appName;
        }
        final String prefix = md5PrefixStr;
        /*---------------------------path config end---------------------------*/
        mCountDownLatch = new CountDownLatch(2);
        mFailureLoadLibCount = new AtomicInteger(0);
        /*---------------------------log start---------------------------*/
        final String finalProcessName = processName;
        // waits until both native libraries have reported back before opening the appender
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // The latch and counter are created before this thread starts, so both are set
                    // when it reads them here.
                    mCountDownLatch.await();

                    if (mFailureLoadLibCount.get() != 0) {
                        // With either library missing, Log is left with no Xlog implementation
                        // instead of one whose native methods were never loaded.
                        com.tencent.mars.xlog.Log.setLogImp(null);
                    } else {
                        // log level (1 with console output, 2 otherwise) and appender mode 0
                        Xlog.appenderOpen(
                                consoleOpen ? 1 : 2,
                                0,
                                logDir,
                                cacheDir,
                                prefix,
                                PUBLIC_KEY);
                        Xlog.setConsoleLogOpen(consoleOpen);

                        com.tencent.mars.xlog.Log.setLogImp(new Xlog());
                        // These lines are written after setLogImp, so they go through the newly
                        // opened appender, and the flush that follows pushes them out.
                        logInfo("current process: " + finalProcessName);
                        logInfo("current prefix: " + prefix);
                        com.tencent.mars.xlog.Log.appenderFlush(true);
                        Context applicationContext = context.getApplicationContext();
                        // Only an Application can register activity lifecycle callbacks, so any
                        // other kind of application context skips this step.
                        if (applicationContext instanceof Application) {
                            ((Application) applicationContext).registerActivityLifecycleCallbacks(new XLogActivityLifecycleCallbacks());
                        }
                    }
                } catch (Throwable e) {
                    // Any error, including an interrupt during await, ends with the Log
                    // implementation cleared.
                    e.printStackTrace();
                    com.tencent.mars.xlog.Log.setLogImp(null);
                }
            }
        }).start();
        /*---------------------------log end---------------------------*/
        ReLinker.loadLibrary(context, "stlport_shared", new ReLinker.LoadListener() {
            @Override public void success() {
                mCountDownLatch.countDown();
            }

            // Failure still counts down, so the worker is not left waiting on a failed load; the
            // failure count tells it not to open the appender.
            @Override public void failure(Throwable e) {
                mFailureLoadLibCount.incrementAndGet();
                mCountDownLatch.countDown();
            }
        });
        // Reports to the same latch and counter as the first load; the order in which the two
        // finish does not matter, since the worker only checks the totals.
        ReLinker.loadLibrary(context, "marsxlog", new ReLinker.LoadListener() {
            @Override public void success() {
                mCountDownLatch.countDown();
            }

            @Override public void failure(Throwable e) {
                mFailureLoadLibCount.incrementAndGet();
                mCountDownLatch.countDown();
            }
        });
    }

    /**
     * The null check runs once without the lock and again inside it, so two racing first calls
     * build only one instance; later calls, whatever their arguments, change nothing.
     */
    @CallOnce
    public static void init(Context context, String appName, boolean consoleOpen) {
        if (sBayXLog == null) {
            synchronized (BayXLog.class) {
                if (sBayXLog == null) {
                    sBayXLog = new BayXLog(context, appName, consoleOpen);
                }
            }
        }
    }

    /**
     * Writes an info line under TAG through the Mars Log class, which forwards it to the installed
     * implementation.
     */
    private static void logInfo(String log) {
        com.tencent.mars.xlog.Log.i(TAG, log);
    }
}
