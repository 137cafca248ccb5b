/*
 * Wraps a list of makeup check-in logs, each with an id, a date and tasks. Log.toMsg builds the
 * same summary text as CheckinLog, using this file's own Task type.
 */
package com.solvilix.biz.checkin.sdk.v3;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Locale;

@Keep
public class CheckinMakeupLogs {

    public List<Log> logs;

    @Keep
    public static class Task {
        public String code;

        public String name;

        /**
         * num is a String here, not an int as in Checkin.Task. It is inserted into the text
         * unchanged.
         */
        public String num;

        public String operation;

        public String unit;

        public int usedTime;
    }

    @Keep
    public static class Log {

        public List<Task> tasks;

        public String id;

        public String date;

        /**
         * 当前签到日志的文本消息（如：读了 100 词，听了 27 句，跟读了 9 句，复习了 22 词，学习时间 30 分钟）。
         */
        public String toMsg() {
            return this.toMsg(null, 0);
        }

        /**
         * tasks must be non-null. Each task appends "operation了 num unitname，". The total usedTime
         * is then shown in minutes, rounded up, so 59 s gives 1 and 0 s gives 0. With a context
         * and a positive colorRes, num is wrapped in a font tag coloured with the resource's RGB,
         * alpha removed.
         */
        public String toMsg(@Nullable Context context, int colorRes) {
            String format = colorRes > 0 && context != null ?
                    "<font color=\"#" + Integer.toHexString(context.getResources().getColor(colorRes) & 0x00FFFFFF) + "\">%s</font>" : "%s";

            StringBuilder msg = new StringBuilder();
            int usedTime = 0;
            for (Task task : this.tasks) {
                msg.append(String.format(Locale.US, "%s了 " + format + " %s%s，", task.operation, task.num, task.unit, task.name));
                usedTime += task.usedTime;
            }
            msg.append(String.format(Locale.US, "学习时间 %d 分钟", (int) Math.ceil(usedTime / 60f)));
            return msg.toString();
        }
    }
}
