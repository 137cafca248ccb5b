// Stand-in for Tencent Mars xlog's Log (com.tencent.mars:mars-xlog, not served): the members the
// app calls. Lines go to the implementation set by setLogImp (none: dropped); the native file
// appender is not there, so flush and close do nothing.
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void log(int priority, String tag, String msg);
    }

    private static LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void d(String tag, String msg) {
        if (logImp != null) logImp.log(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logImp != null) logImp.log(android.util.Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logImp != null) logImp.log(android.util.Log.ERROR, tag, msg);
    }

    public static void appenderFlush(boolean isSync) {
    }

    public static void appenderClose() {
    }
}
