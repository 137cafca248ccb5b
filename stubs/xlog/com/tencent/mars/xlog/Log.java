// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Log (no registry serves Mars): the static
// log facade. Lines go to the installed LogImp; until one is set, to android.util.Log; none after setLogImp(null).
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void log(int priority, String tag, String msg);

        void appenderFlush(boolean isSync);

        void appenderClose();
    }

    private static LogImp logImp = new LogImp() {
        @Override public void log(int priority, String tag, String msg) {
            android.util.Log.println(priority, tag, msg);
        }

        @Override public void appenderFlush(boolean isSync) {}

        @Override public void appenderClose() {}
    };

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
        if (logImp != null) logImp.appenderFlush(isSync);
    }

    public static void appenderClose() {
        if (logImp != null) logImp.appenderClose();
    }
}
