/*
 * Builds a confirmation screen in code from the JoinPlanInfo extra. The join button posts the join
 * to PlanService under PlanHelper.currentPlan, with the plan's id. On success the screen posts a
 * CountMessage of KIND_THREE and closes. On failure it dismisses the loading and stays open, so
 * the user can tap again.
 */
package com.solvilix.biz.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.CountMessage;
import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.common.JoinPlanInfo;
import com.solvilix.biz.plan.http.PlanService;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Confirms joining the chosen plan of the current business plan: its days, coins and price; the
 * server joins the user (or refuses), and the plan list reloads (CountMessage KIND_THREE).
 */
public class JoinPlanConfirmActivity extends BizActivity {

    private JoinPlanInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: createIntent is where it is set, and both the terms text and
        // joinPlan read fields of info.
        info = (JoinPlanInfo) getIntent().getSerializableExtra("join_plan_info");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView terms = new TextView(this);
        // Numbers go in unformatted; a 7-day plan priced 12 with 30 coins reads 7天计划，价格 12，奖励 30
        // 贝壳.
        terms.setText(info.period + "天计划，价格 " + info.price + "，奖励 " + info.coins + " 贝壳");
        Button join = new Button(this);
        join.setText("加入计划");
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinPlan();
            }
        });
        root.addView(terms);
        root.addView(join);
        setContentView(root);
    }

    private void joinPlan() {
        showLoading();
        // The category is read from PlanHelper.currentPlan at tap time, not when the screen
        // opened, so the join goes to whichever business plan is current at that moment.
        PlanService.getInstance(this).joinUserPlan(PlanHelper.currentPlan, info.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        dismissLoading();
                        EventBusUtils.post(new CountMessage(CountMessage.KIND_THREE));
                        finish();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        dismissLoading();
                        // handleRespException gets the first chance at the error; the message is
                        // toasted only when it returns false.
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    public static Intent createIntent(Context context, JoinPlanInfo info) {
        return new Intent(context, JoinPlanConfirmActivity.class).putExtra("join_plan_info", info);
    }
}
