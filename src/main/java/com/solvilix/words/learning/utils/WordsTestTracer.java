/*
 * Sends one-off "app_trace" events for the current user, each carrying only an "event" property
 * that names a words test, a sentences test or a test summary. Each call fetches the logger from
 * the given context and builds a fresh property map.
 */
package com.solvilix.words.learning.utils;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

public class WordsTestTracer {

    public static void trackWordsTest(Context context) {
        Map<String, String> props = new HashMap<>();
        props.put("event", "words_test");
        BayTraceLogger.getInstance(context).trace(
                "app_trace", UserStore.getUserId(context), props);
    }

    public static void trackSentencesTest(Context context) {
        Map<String, String> props = new HashMap<>();
        props.put("event", "sentences_test");
        BayTraceLogger.getInstance(context).trace(
                "app_trace", UserStore.getUserId(context), props);
    }

    public static void trackTestSummary(Context context) {
        Map<String, String> props = new HashMap<>();
        props.put("event", "test_summary");
        BayTraceLogger.getInstance(context).trace(
                "app_trace", UserStore.getUserId(context), props);
    }

}
