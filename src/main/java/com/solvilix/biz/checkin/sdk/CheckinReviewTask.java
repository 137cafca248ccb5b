/*
 * Holds one task's name, numeric plan and status codes, text fields, and a nested Meta with a URL
 * and counters.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class CheckinReviewTask {
    public String name;
    public int isInPlan;
    public int status;
    public String info;
    public Meta meta;
    public boolean finished;
    public String msg;

    /**
     * Static, so it can be built without a CheckinReviewTask instance.
     */
    @Keep
    public static class Meta {
        public String url;
        public int numToday;
        public int numLeft;
        public int usedTime;
    }
}
