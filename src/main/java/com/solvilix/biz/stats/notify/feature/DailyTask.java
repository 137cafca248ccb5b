/*
 * Records, once per calendar day and user, that a feature's check has passed, keeping the day in
 * shared preferences. run() compares today's date string with the one stored under the feature
 * name plus the user id. Only when they differ is isEligible asked, and only a true answer stores
 * today. A false answer therefore leaves the check to be tried again on the next run.
 */
package com.solvilix.biz.stats.notify.feature;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.util.SpUtils;

import java.util.Calendar;

public abstract class DailyTask {

    private Context context;

    public DailyTask(Context context) {
        this.context = context;
    }

    public final void run() {
        try {
            // Exceptions from the date lookup, the storage or isEligible are caught below and
            // printed, and nothing is saved when one occurs.
            String today = currentDate();
            String lastDate = getLastExecuteDate();
            if (!lastDate.equals(today)) {
                //今天尚未执行且功能开启，则记录执行日期
                if (isEligible(context)) {
                    saveExecuteDate(today);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此功能是否开启
     */
    public abstract boolean isEligible(Context context);

    /**
     * 功能名称, 用来标识存储key
     * @return not null
     */
    public abstract String featureName();

    /**
     * Joins the year, a space and the unpadded day of the year from the default calendar. The
     * string only has to differ from one day to the next; it is not meant to sort.
     */
    private String currentDate() {
        StringBuilder sb = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        sb.append(calendar.get(Calendar.YEAR))
                .append(" ")
                .append(calendar.get(Calendar.DAY_OF_YEAR));
        return sb.toString();
    }

    /**
     * The key joins featureName() and the user id with no separator. The default empty string
     * never equals a built date, so the first run for a user always reaches isEligible.
     */
    private String getLastExecuteDate() {
        StringBuilder sb = new StringBuilder();
        long userId = UserStore.getUserId(context);
        sb.append(featureName())
                .append(userId);
        String key = sb.toString();
        return SpUtils.getString(context, key, "");
    }

    /**
     * Builds the same key as getLastExecuteDate, and the two must stay in step for the daily check
     * to work.
     */
    private void saveExecuteDate(String date) {
        StringBuilder sb = new StringBuilder();
        long userId = UserStore.getUserId(context);
        sb.append(featureName())
                .append(userId);
        String key = sb.toString();
        SpUtils.putString(context, key, date);
    }

}
