// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (no registry serves Mars): appends
// plain-text lines to <logDir>/<prefix>_<yyyyMMdd>.xlog (the real one writes its own compressed,
// encrypted format with the public key; this one doesn't encrypt).
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static int level;
    private static boolean consoleOpen;
    private static File dir;
    private static String prefix;
    private static Writer writer;
    private static String day;

    /**
     * mode, cacheDir and pubkey are ignored here; the real Xlog uses mode to pick sync or async
     * writing and cacheDir for its cache files.
     */
    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                                 String nameprefix, String pubkey) {
        Xlog.level = level;
        dir = new File(logDir);
        dir.mkdirs();
        prefix = nameprefix;
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleOpen = isOpen;
    }

    // xlog levels: 0 verbose, 1 debug, 2 info, 3 warning, 4 error; android priorities are 2..6
    @Override
    public synchronized void log(int priority, String tag, String msg) {
        if (priority - 2 < level || dir == null) return;
        if (consoleOpen) android.util.Log.println(priority, tag, msg);
        Date now = new Date();
        try {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            if (writer == null || !today.equals(day)) {
                appenderClose();
                day = today;
                writer = new FileWriter(new File(dir, prefix + "_" + day + ".xlog"), true);
            }
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + "VDIWEA".charAt(priority - 2) + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * isSync is ignored; this flush always waits for the writer to finish.
     */
    @Override
    public synchronized void appenderFlush(boolean isSync) {
        try {
            if (writer != null) writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void appenderClose() {
        try {
            if (writer != null) writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        writer = null;
    }
}
