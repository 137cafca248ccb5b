/*
 * Writes study messages to the debug log under the "Study" tag, and logAndTrace also records them
 * as a trace event.
 */
package com.solvilix.words.learning.utils;

import android.util.Log;

import com.solvilix.biz.misc.image.TraceHelper;

public class StudyLog {

    public static void log(String msg) {
        Log.d("Study", msg);
    }

    public static void logAndTrace(String msg) {
        Log.d("Study", msg);
        TraceHelper.traceEvent("WordsStudy", msg);
    }
}
