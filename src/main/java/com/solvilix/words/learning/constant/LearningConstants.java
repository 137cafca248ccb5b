package com.solvilix.words.learning.constant;

/**
 * Process-wide flags of the learning screens.
 */
public class LearningConstants {

    /**
     * Cleared once the study host has loaded the day's data again.
     */
    public static boolean needRefresh = true;

    /** Cleared when the home's discover route reloads the day. */
    public static boolean sessionActive;
}
