/*
 * Fills the 7-day and 30-day plan cards for the current plan and turns taps on them into period
 * callbacks. The constructor reads the current plan's type from PlanHelper, binds both cards with
 * fixed texts labelled by that type, and installs itself as their click handler. onClick then maps
 * the tapped card's id to 7 or 30 and forwards it to the listener set through setListener.
 */
package com.solvilix.biz.plan.newplan.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.common.BusinessPlanInfo;
import com.solvilix.biz.plan.newplan.presenter.PlanPeriodListener;

/**
 * @desciption 新版短文听力计划展示 View
 */
public class NormalPlanCardView implements View.OnClickListener {

    private View view;
    private PlanPeriodListener listener;

    public NormalPlanCardView(Activity activity, View view) {
        this.view = view;
        View sevenDayCardView = view.findViewById(PlanResources.Ids.plan_period_7);
        View thirtyDayCardView = view.findViewById(PlanResources.Ids.plan_period_30);
        // The plan type is read only here, so cards in this instance do not follow later changes
        // to PlanHelper.currentPlan.
        BusinessPlanInfo planInfo = PlanHelper.getPlanInfo(PlanHelper.currentPlan);
        bindPlanCards(sevenDayCardView, thirtyDayCardView, planInfo.planType);
        sevenDayCardView.setOnClickListener(this);
        thirtyDayCardView.setOnClickListener(this);
    }

    /**
     * Only types 0 and 2 bind the cards, labelled "短文" or "听力"; any other type leaves both cards
     * exactly as inflated.
     */
    private void bindPlanCards(View sevenDayCardView, View thirtyDayCardView, int planType) {
        String channelText = null;
        switch (planType) {
            case 0:
                channelText = "短文";
                bindSevenDayCard(sevenDayCardView, channelText);
                bindThirtyDayCard(thirtyDayCardView, channelText);
                break;
            case 2:
                channelText = "听力";
                bindSevenDayCard(sevenDayCardView, channelText);
                bindThirtyDayCard(thirtyDayCardView, channelText);
                break;
        }
    }

    private void bindSevenDayCard(View cardView, String channelText) {
        TextView titleTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_title);
        TextView daytimeTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_day_time);
        TextView initMarginTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_init_margin);
        TextView returnMarginTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_return_margin);
        ImageView rewardIv = (ImageView) cardView.findViewById(PlanResources.Ids.iv_plan_reward);

        // With the label "听力" the title becomes " 7天听力计划", leading space included.
        titleTv.setText(String.format(" 7天%s计划", channelText));
        daytimeTv.setText("7");
        initMarginTv.setText("500");
        returnMarginTv.setText("600");
        rewardIv.setBackgroundResource(PlanResources.Drawables.biz_plan_icon_plan_purchase);
    }

    private void bindThirtyDayCard(View cardView, String channelText) {
        TextView titleTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_title);
        TextView daytimeTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_day_time);
        TextView initMarginTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_init_margin);
        TextView returnMarginTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_return_margin);
        ImageView rewardIv = (ImageView) cardView.findViewById(PlanResources.Ids.iv_plan_reward);
        // Fills the same fields as the 7-day card, with its own fixed values and the box icon
        // instead of the purchase icon.
        titleTv.setText(String.format(" 30天%s计划", channelText));
        daytimeTv.setText("30");
        initMarginTv.setText("2000");
        returnMarginTv.setText("2500");
        rewardIv.setBackgroundResource(PlanResources.Drawables.biz_plan_icon_plan_box);
    }

    /**
     * Taps that arrive before setListener, or on views other than the two cards, are dropped.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == PlanResources.Ids.plan_period_7) {
            if (listener != null) {
                listener.onPeriodSelected(7);
            }
        } else if (view.getId() == PlanResources.Ids.plan_period_30) {
            if (listener != null) {
                listener.onPeriodSelected(30);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences both cards.
     */
    public void setListener(PlanPeriodListener listener) {
        this.listener = listener;
    }
}
