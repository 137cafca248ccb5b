/*
 * Records a user's enrollment in a Plan, with join and expiry dates, progress, share links, valid
 * dates and a status code. The three is* methods turn that code into in-progress, finished or
 * failed.
 */
package com.solvilix.biz.plan.sdk;

import android.support.annotation.Keep;

import com.solvilix.biz.model.ShareUrls;

import java.util.List;

@Keep
public class UserPlan {

    public Plan plan;
    public String dateJoined;
    public int id;

    /**
     * Holds one of the STATUS_* codes. Any other value makes all three is* checks return false.
     */
    public int status;
    public static int STATUS_PROCESS = 1;
    /**
     * 计划完成
     */
    public static int STATUS_FINISHED = 2;
    /**
     * 手动放弃
     */
    public static int STATUS_QUIT = 3;
    /**
     * 失败
     */
    public static int STATUS_FAILURE = 4;

    public int progress;
    public ShareUrls shareUrls;
    public List<String> validDates;
    public String dateExpired;
    public int validDays;
    //打卡天数
    public int numFinished;

    public boolean isFinished() {
        return status == STATUS_FINISHED;
    }

    /**
     * Treats both a manual quit (3) and a failure (4) as failed.
     */
    public boolean isFailed() {
        return status == STATUS_QUIT || status == STATUS_FAILURE;
    }

    public boolean isInProcess() {
        return status == STATUS_PROCESS;
    }
}
