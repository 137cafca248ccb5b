/*
 * Static helpers that send analytics events through BayTraceLogger, each tagged with the current
 * user id from UserStore. Every method except traceQuestionTime builds a map of training_id, an
 * action name and a value, and logs it under elevator_activities. traceQuestionTime instead logs
 * per-question answer data under elevator_question_time. Methods that take a category map 1, 2 and
 * 3 to listen, grammar and words, and any other number to an empty value. The nested ActivityTimer
 * measures one activity's resumed time through application lifecycle callbacks.
 */
package com.solvilix.biz.elevator.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ElevatorTraceLogger {

    /**
     * Click-style events send an empty value and use the three-argument trace. The category events
     * below pass a fourth, boolean argument.
     */
    public static void traceStatisticsClick(Context context, String trainingId) {
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "statistics_click");
        info.put("value", "");
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info);
    }

    public static void traceScoreRewardClick(Context context, String trainingId) {
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "score_reward_click");
        info.put("value", "");
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info);
    }

    public static void tracePartStart(Context context, String trainingId, int category) {
        String value = "";
        // Example: category 2 gives value grammar. Category 0 or 4 falls to default, so the event
        // is still sent, but with an empty value.
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "part_start");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * Uses the same category mapping as tracePartStart, but passes true as the final trace
     * argument. Only traceAddNote and traceQuestionTime also pass true.
     */
    public static void traceKnowledgeStart(Context context, String trainingId, int category) {
        String value = "";
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "knowledge_start");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, true);
    }

    /**
     * There is no category here, so the value is always empty. Unlike the click events, it uses
     * the four-argument trace with false.
     */
    public static void traceAddToWords(Context context, String trainingId) {
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "add_to_words");
        info.put("value", "");
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * Pairs with tracePartElevatorEnd, which logs part_elevator_end with the same category
     * mapping.
     */
    public static void tracePartElevatorStart(Context context, String trainingId, int category) {
        String value = "";
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "part_elevator_start");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * Pairs with traceQuestionsRecordEnd, which logs questions_record_end for the same categories.
     */
    public static void traceQuestionsRecordStart(Context context, String trainingId, int category) {
        String value = "";
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "questions_record_start");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * Logs start_stage. Unknown categories still send the event with an empty value.
     */
    public static void traceStartStage(Context context, String trainingId, int category) {
        String value = "";
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "start_stage");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * The caller's string is stored as given, so the caller decides how the speed is written. A
     * null value becomes a null map entry, which HashMap accepts.
     */
    public static void traceChangeSpeed(Context context, String trainingId, String value) {
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "change_speed");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * Sends last_question_click with an empty value through the three-argument trace.
     */
    public static void traceLastQuestionClick(Context context, String trainingId) {
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "last_question_click");
        info.put("value", "");
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info);
    }

    /**
     * Has the same shape as traceLastQuestionClick. Only the action name differs, which keeps the
     * two apart in the logs.
     */
    public static void traceLastQuestionSlide(Context context, String trainingId) {
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "last_question_slide");
        info.put("value", "");
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info);
    }

    /**
     * quit carries no category, so the value stays empty.
     */
    public static void traceQuit(Context context, String trainingId) {
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "quit");
        info.put("value", "");
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info);
    }

    /**
     * add_note passes true as the final trace argument, while traceMoreNotes passes false.
     */
    public static void traceAddNote(Context context, String trainingId, int category) {
        String value = "";
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "add_note");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, true);
    }

    public static void traceMoreNotes(Context context, String trainingId, int category) {
        String value = "";
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "more_notes");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * finish uses the shared category mapping. An unrecognised category still logs the event, with
     * an empty value.
     */
    public static void traceFinish(Context context, String trainingId, int category) {
        String value = "";
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "finish");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * The end counterpart of tracePartElevatorStart, with the same value mapping and the same
     * false argument.
     */
    public static void tracePartElevatorEnd(Context context, String trainingId, int category) {
        String value = "";
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "part_elevator_end");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * The end counterpart of traceQuestionsRecordStart.
     */
    public static void traceQuestionsRecordEnd(Context context, String trainingId, int category) {
        String value = "";
        switch (category) {
            case 1:
                value = "listen";
                break;
            case 2:
                value = "grammar";
                break;
            case 3:
                value = "words";
                break;
            default:
                break;
        }
        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("action", "questions_record_end");
        info.put("value", value);
        BayTraceLogger.getInstance(context).trace(
            "elevator_activities", UserStore.getUserId(context), info, false);
    }

    /**
     * Sets no action or value keys. It records the question, the chosen option, the answer, the
     * score and the time, plus an event key fixed to elevator.
     */
    public static void traceQuestionTime(Context context, String trainingId, String questionId,
                                         String choice, String answer, boolean score, float time) {

        Map<String, String> info = new HashMap<>();
        info.put("training_id", trainingId);
        info.put("question_id", questionId);
        info.put("choice_id", choice);
        info.put("answer", answer);
        // The info map holds only strings, so the boolean score becomes "1" or "0".
        info.put("score", score ? "1" : "0");
        // Locale.US keeps a dot as the decimal separator whatever the device locale is. For
        // example, 2.5f becomes "2.500" and 0.1f becomes "0.100".
        info.put("time", String.format(Locale.US, "%.3f", time));
        info.put("event", "elevator");
        BayTraceLogger.getInstance(context).trace(
            "elevator_question_time", UserStore.getUserId(context), info, true);
    }

    /**
     * Accumulates the time the tracked activity spends between resume and pause.
     */
    public static class ActivityTimer implements Application.ActivityLifecycleCallbacks {
        /**
         * Marks the start of the interval not yet added to totalTime. It stays 0 until reset or a
         * resume of the tracked activity sets it.
         */
        private long startTime = 0;
        /**
         * Milliseconds summed over the intervals already closed.
         */
        private long totalTime = 0;
        /**
         * Set to null on destroy, so later callbacks no longer match and the timer drops its
         * reference to the activity.
         */
        private Activity trackedActivity = null;

        /**
         * Registers with the activity's Application, so the timer receives lifecycle events for
         * every activity and filters for the tracked one. If the activity or its application is
         * null, nothing is registered, and the timer changes only through reset and getTotalTime.
         */
        public ActivityTimer(Activity tracked) {
            trackedActivity = tracked;
            if (tracked != null && tracked.getApplication() != null) {
                tracked.getApplication().registerActivityLifecycleCallbacks(this);
            }
        }

        /**
         * Discards accumulated time and starts a fresh interval from now. For example, reset at
         * 1000 ms followed by getTotalTime at 4000 ms returns 3000.
         */
        public void reset() {
            totalTime = 0;
            startTime = System.currentTimeMillis();
        }

        /**
         * Folds the time since startTime into totalTime and moves startTime to now, so successive
         * calls add disjoint intervals. For example, with startTime 2000, a call at 5000 returns
         * the previous total plus 3000.
         */
        public long getTotalTime() {
            long temp = System.currentTimeMillis();
            totalTime += (temp - startTime);
            startTime = temp;
            return totalTime;
        }

        /**
         * Does the same bookkeeping as getTotalTime without returning a value. A pause uses it to
         * close the interval a resume opened.
         */
        private void accumulateTime() {
            long temp = System.currentTimeMillis();
            totalTime += (temp - startTime);
            startTime = temp;
        }

        /**
         * Opens a new interval without touching totalTime, so the gap between a pause and the next
         * resume is not counted.
         */
        private void startTimer() {
            startTime = System.currentTimeMillis();
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override public void onActivityStarted(Activity activity) {

        }

        /**
         * Compares by reference, so only the exact tracked instance counts. A recreated activity
         * is a different object and is ignored.
         */
        @Override public void onActivityResumed(Activity activity) {
            if (activity == trackedActivity) {
                startTimer();
            }
        }

        @Override public void onActivityPaused(Activity activity) {
            if (activity == trackedActivity) {
                accumulateTime();
            }
        }

        @Override public void onActivityStopped(Activity activity) {

        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        /**
         * Unregisters and clears the reference only when the tracked activity itself is destroyed.
         * Destruction of any other activity is ignored.
         */
        @Override public void onActivityDestroyed(Activity activity) {
            if (trackedActivity != null && trackedActivity.getApplication() != null &&
                trackedActivity == activity) {
                trackedActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                trackedActivity = null;
            }
        }
    }
}
