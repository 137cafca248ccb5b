/*
 * Model for one check-in record that can render its task list as a Chinese summary line, with
 * optional colour markup.
 */
package com.solvilix.biz.checkin.sdk.v3;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

/**
 * 签到记录 model 类。
 */
@Keep
public class CheckinLog {

    public List<Task> tasks;

    public String date;

    public String note;

    /**
     * 签到总天数
     */
    @SerializedName("checkin_days_num")
    public int checkinDaysIndex;

    @Keep
    public static class Task {
        public String code;

        public String name;

        public String num;

        public String operation;

        public String unit;

        public int usedTime;
    }

    /**
     * 当前签到日志的文本消息（如：读了 100 词，听了 27 句，跟读了 9 句，复习了 22 词，学习时间 30 分钟）。
     */
    public String toMsg() {
        return this.toMsg(null, 0);
    }

    /**
     * For each task, appends "operation了 num unitname，". It then adds the summed usedTime, read as
     * seconds and rounded up to whole minutes. When a context and a positive colorRes are given,
     * each num is wrapped in an HTML font tag.
     */
    public String toMsg(@Nullable Context context, int colorRes) {
        // Masking with 0x00FFFFFF drops the alpha byte of the resolved colour, so only its RGB
        // part goes into the hex colour string.
        String format = colorRes > 0 && context != null ?
                "<font color=\"#" + Integer.toHexString(context.getResources().getColor(colorRes) & 0x00FFFFFF) + "\">%s</font>" : "%s";

        StringBuilder msg = new StringBuilder();
        int usedTime = 0;
        // tasks must be non-null here. An empty list produces only the study-time clause.
        for (Task task : this.tasks) {
            msg.append(String.format(Locale.US, "%s了 " + format + " %s%s，", task.operation, task.num, task.unit, task.name));
            usedTime += task.usedTime;
        }
        // Example: usedTime values of 1000 and 801 add up to 1801 s. Then 1801 / 60f is about
        // 30.02, and ceil gives "学习时间 31 分钟". A total of 0 gives 0 minutes.
        msg.append(String.format(Locale.US, "学习时间 %d 分钟", (int) Math.ceil(usedTime / 60f)));
        return msg.toString();
    }
}
