/*
 * Holds a day count, two status flags and the list of CheckinReviewTask entries.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CheckinMakeupInfo {
    public int numCheckinDays;
    public boolean checked;
    public boolean finished;
    public List<CheckinReviewTask> tasks;
}
