/*
 * Records per-word study results during one activity and uploads them as batched trace events.
 * recordResult sets the current word's status and content, and nextWord closes that word: it
 * stamps the time spent and keeps the record only if a status was set. ActivityTimer counts time
 * only while the tracked activity is resumed, and stopping that activity flushes the batch. A
 * batch is also flushed once 50 records are held. flush sends three parallel JSON lists of
 * statuses, times and words, then empties the batch.
 */
package com.solvilix.words.learning.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WordsSequenceTracer {

    /**
     * Registers itself for the application's lifecycle callbacks, reacts only to the one activity
     * passed in, and unregisters when that activity is destroyed.
     */
    private static class ActivityTimer implements Application.ActivityLifecycleCallbacks {

        private Activity trackedActivity;
        private WordsSequenceTracer tracer;
        private long lastTickMillis = 0;
        private long elapsedMillis = 0;

        public ActivityTimer(Activity activity, WordsSequenceTracer traceLogger) {
            trackedActivity = activity;
            if (activity != null && activity.getApplication() != null) {
                activity.getApplication().registerActivityLifecycleCallbacks(this);
            }
            this.tracer = traceLogger;
        }

        public void reset() {
            elapsedMillis = 0;
            lastTickMillis = System.currentTimeMillis();
        }

        /**
         * Adds the span since the last tick to the total and moves the tick forward, so repeated
         * calls do not count the same time twice.
         */
        public long getElapsedMillis() {
            long latestTickMillis = System.currentTimeMillis();
            elapsedMillis += (latestTickMillis - lastTickMillis);
            lastTickMillis = latestTickMillis;
            return elapsedMillis;
        }

        private void pauseTimer() {
            long latestTickMillis = System.currentTimeMillis();
            elapsedMillis += (latestTickMillis - lastTickMillis);
            lastTickMillis = latestTickMillis;
        }

        private void resumeTimer() {
            // Moving the tick without adding time drops the gap since onActivityPaused, so time
            // away from the activity is not counted.
            lastTickMillis = System.currentTimeMillis();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == trackedActivity) {
                resumeTimer();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == trackedActivity) {
                pauseTimer();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == trackedActivity) {
                // Stopping the tracked activity sends all pending records, including the current
                // word's if it has a status.
                tracer.flush();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (trackedActivity != null &&
                    trackedActivity.getApplication() != null &&
                    trackedActivity == activity) {
                trackedActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                trackedActivity = null;
            }
        }

    }

    private static class WordRecord extends Model {
        public int status;
        public String timeStr;
        public String content;
    }

    private List<WordRecord> records;
    private BayTraceLogger traceLogger;
    private ActivityTimer lifecycleTimer;

    private WordRecord currentRecord;

    public WordsSequenceTracer(Activity activity) {
        lifecycleTimer = new ActivityTimer(activity, this);
        records = new ArrayList<>();
        traceLogger = BayTraceLogger.getInstance(activity);
    }
    public void nextWord() {
        if (currentRecord != null) {
            long elapsedMillis = lifecycleTimer.getElapsedMillis();
            // Milliseconds become seconds with three decimals in the US locale, so the decimal
            // point is always a dot; 2500 ms gives "2.500".
            currentRecord.timeStr = String.format(Locale.US, "%.3f", (float)elapsedMillis/1000);
            // A word with no recorded result (status 0) is timed but discarded.
            if (currentRecord.status != 0) {
                records.add(currentRecord);
            }
        }
        currentRecord = new WordRecord();
        // The 50th kept record triggers a flush. The timer is reset afterwards so the new word's
        // time starts here rather than carrying the previous word's total.
        if (records != null && records.size() >= 50) {
            flush();
        }
        lifecycleTimer.reset();
    }

    public void recordResult(int option,
                             int result,
                             String content) {
        if (currentRecord == null) {
            currentRecord = new WordRecord();
        }

        // Option 0 maps result 1 to 1 and 3 to 2; option 2 maps 1 to 6 and 3 to 7. Option 3 maps
        // 1, 3 and 2 to 5, 4 and 3, and leaves the status unchanged for other results. Every other
        // case encodes 1000 + 10 * option + result; for example, option 1 with result 2 gives
        // 1012.
        switch (option) {
            case 0:
                if (result == 1) {
                    currentRecord.status = 1;
                } else if (result == 3) {
                    currentRecord.status = 2;
                } else {
                    currentRecord.status = 1000 + 10 * option + result;
                }
                break;
            case 1:
                currentRecord.status = 1000 + 10 * option + result;
                break;
            case 2:
                if (result == 1) {
                    currentRecord.status = 6;
                } else if (result == 3) {
                    currentRecord.status = 7;
                } else {
                    currentRecord.status = 1000 + 10 * option + result;
                }
                break;
            case 3:
                if (result == 1) {
                    currentRecord.status = 5;
                } else if (result == 3) {
                    currentRecord.status = 4;
                } else if (result == 2) {
                    currentRecord.status = 3;
                }
                break;
            default:
                currentRecord.status = 1000 + 10 * option + result;
                break;
        }
        currentRecord.content = content;
    }

    public void flush() {
        // Closes the current word with the same timing as nextWord and starts a new record, but
        // unlike nextWord it does not reset the timer.
        if (currentRecord != null) {
            long elapsedMillis = lifecycleTimer.getElapsedMillis();
            currentRecord.timeStr = String.format(Locale.US, "%.3f", (float)elapsedMillis/1000);
            if (currentRecord.status != 0) {
                records.add(currentRecord);
            }
            currentRecord = new WordRecord();
        }

        // The three lists stay index-aligned, one entry per kept record. real_timestamp is the
        // upload time in epoch milliseconds, and the event is tagged with the current user id.
        if (!records.isEmpty()){
            List<Integer> true_false_sequence = new ArrayList<>();
            List<String> time_cost_sequence = new ArrayList<>();
            List<String> words_sequence = new ArrayList<>();

            for (WordRecord record : records) {
                true_false_sequence.add(record.status);
                time_cost_sequence.add(record.timeStr);
                words_sequence.add(record.content);
            }
            Map<String, String> props = new HashMap<>();
            props.put("true_false_sequence", Model.toJson(true_false_sequence));
            props.put("time_cost_sequence", Model.toJson(time_cost_sequence));
            props.put("words_sequence", Model.toJson(words_sequence));
            props.put("real_timestamp", String.valueOf(System.currentTimeMillis()));

            if (traceLogger != null) {
                traceLogger.trace("learn_words_sequence", UserStore.getUserId(AppContextHolder.getContext()), props);
            }
            records.clear();
        }
    }
}
