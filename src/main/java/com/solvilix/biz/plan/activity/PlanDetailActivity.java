/*
 * Rebuilds a UserPlan from the JSON string that createIntent stores. It fills the title, a date
 * range and a check-in count, then gives the arc view the same numbers before starting its
 * animation.
 */
package com.solvilix.biz.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.R;
import com.solvilix.biz.plan.cview.PlanDetailArcView;
import com.solvilix.biz.plan.sdk.UserPlan;

/**
 * A past plan: its name, its dates, and how many of its days were checked in, on the arc that
 * tells a finished plan from a failed one.
 */
public class PlanDetailActivity extends BaseActivity {

    public static Intent createIntent(Context context, UserPlan plan) {
        return new Intent(context, PlanDetailActivity.class).putExtra("user_plan", Model.toJson(plan));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_plan_activity_plan_detail);
        // Parsed with the same Model helper that createIntent uses to write the extra, so the two
        // have to stay in step.
        UserPlan plan = Model.fromJson(getIntent().getStringExtra("user_plan"), UserPlan.class);
        setTitle(plan.plan.name);
        ((TextView) findViewById(R.id.tv_plan_detail_dates)).setText(String.format("%s - %s",
                PlanHelper.formatDate(plan.dateJoined), PlanHelper.formatDate(plan.dateExpired)));
        ((TextView) findViewById(R.id.tv_plan_detail_days)).setText(String.format("打卡 %d / %d 天",
                plan.numFinished, plan.plan.period));
        // The arc gets total days, checked days and the finished flag before startAnimation. For a
        // 30-day plan with 21 check-ins, the text reads 打卡 21 / 30 天 and the arc receives 30 and
        // 21.
        PlanDetailArcView arc = (PlanDetailArcView) findViewById(R.id.arc_plan_detail);
        arc.setAllDays(plan.plan.period);
        arc.setCheckedDays(plan.numFinished);
        arc.setPlanStatus(plan.isFinished());
        arc.startAnimation();
    }
}
