// Stand-in for Tencent Mars xlog's Xlog (not served): without the native appender, lines go to
// the Android log; opening the appender and the console switch do nothing.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, String pubkey) {
    }

    public static void setConsoleLogOpen(boolean isOpen) {
    }

    @Override
    public void log(int priority, String tag, String msg) {
        android.util.Log.println(priority, tag, String.valueOf(msg));
    }
}
