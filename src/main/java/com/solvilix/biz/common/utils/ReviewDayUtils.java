package com.solvilix.biz.common.utils;

public class ReviewDayUtils {

    // true for day 1, 7, 30 and every positive multiple of 50 (50, 100, 150, 200 ...)
    public static boolean isMilestoneDay(int milestoneDay) {
        // Negative multiples of 50, such as -50, also return true.
        return milestoneDay == 1 || milestoneDay == 7 || milestoneDay == 30
                || (milestoneDay % 50 == 0 && milestoneDay != 0);
    }
}
