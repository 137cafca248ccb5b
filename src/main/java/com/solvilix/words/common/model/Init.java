/*
 * Holds the initialization status as an int, which is meant to match one of the three status
 * constants declared here.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class Init extends Model {
    public static final int STATUS_INIT_FIRSTTIME = 0;      // 初始化第一次
    public static final int STATUS_INIT_SUCCESS = 1;         //初始化成功
    public static final int STATUE_INIT_QUENEING = 2;      //初始化排队

    public int initStatus;
}
