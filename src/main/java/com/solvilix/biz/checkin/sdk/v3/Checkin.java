/*
 * Model of the current check-in state: the task list, a note, a status string, and a day count
 * read from the checkin_days_num key.
 */
package com.solvilix.biz.checkin.sdk.v3;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Checkin {

    public List<Task> tasks;

    public String note;

    public String status;

    /**
     * Gson maps the JSON key checkin_days_num to this field, so renaming the field does not change
     * parsing.
     */
    @SerializedName("checkin_days_num")
    public int checkinDaysIndex;

    @Keep
    public static class Task {
        public String code;

        public String name;

        public int num;

        public String operation;

        public String unit;

        public boolean required;

        public int usedTime;

        public boolean display;

        public boolean finishStatus;
    }
}
