/*
 * Sends an analytics event through the Umeng MobclickAgent when the daily-example detail is
 * entered, using the Context passed in at construction.
 */
package com.solvilix.biz.quote.example.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 每日一句相关跟踪事件
 */
public final class DailyExampleTracker {

    private Context context;

    public DailyExampleTracker(Context context) {
        this.context = context;
    }

    /**
     * 进入每日一句详情
     */
    public void trackEnterDetail() {
        MobclickAgent.onEvent(context, "ENTER_DAILY_EXAMPLE_DETAIL");
    }

}
