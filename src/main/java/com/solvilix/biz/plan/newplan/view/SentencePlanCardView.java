/*
 * Shows the 30-day and 60-day sentence plan cards with fixed texts and reports taps to a
 * PlanPeriodListener as period 30 or 60. Unlike the normal cards, these texts do not depend on any
 * plan type, so the constructor binds both cards unconditionally after hooking up clicks.
 */
package com.solvilix.biz.plan.newplan.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.newplan.presenter.PlanPeriodListener;

/**
 * @desciption 炼句计划展示
 */
public class SentencePlanCardView implements View.OnClickListener {

    private View view;
    private PlanPeriodListener listener;

    public SentencePlanCardView(Activity activity, View view) {
        this.view = view;
        View thirtyDayCardView = view.findViewById(PlanResources.Ids.sentence_plan_30);
        View sixtyDayCardView = view.findViewById(PlanResources.Ids.sentence_plan_60);
        thirtyDayCardView.setOnClickListener(this);
        sixtyDayCardView.setOnClickListener(this);
        bindSentenceCard(thirtyDayCardView);
        bindSentenceCard60(sixtyDayCardView);
    }

    /**
     * Dispatches on the clicked view's id; while no listener is set, taps are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == PlanResources.Ids.sentence_plan_30) {
            if (listener != null) {
                listener.onPeriodSelected(30);
            }
        } else if (view.getId() == PlanResources.Ids.sentence_plan_60) {
            if (listener != null) {
                listener.onPeriodSelected(60);
            }
        }
    }

    /**
     * Writes the 30-day texts into the card's title, day and margin views and sets the purchase
     * icon. The 60-day binder below does the same with its own values and the box icon.
     */
    private void bindSentenceCard(View cardView) {
        TextView titleTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_title);
        TextView daytimeTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_day_time);
        TextView initMarginTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_init_margin);
        TextView returnMarginTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_return_margin);
        ImageView rewardIv = (ImageView) cardView.findViewById(PlanResources.Ids.iv_plan_reward);
        titleTv.setText(" 30天炼句计划");
        daytimeTv.setText("30");
        initMarginTv.setText("0");
        returnMarginTv.setText("100");
        rewardIv.setBackgroundResource(PlanResources.Drawables.biz_plan_icon_plan_purchase);
    }

    /**
     * Both binders assume the card layout holds all five ids. findViewById returns null for a
     * missing id, and the setter that follows would then throw.
     */
    private void bindSentenceCard60(View cardView) {
        TextView titleTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_title);
        TextView daytimeTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_day_time);
        TextView initMarginTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_init_margin);
        TextView returnMarginTv = (TextView) cardView.findViewById(PlanResources.Ids.tv_plan_return_margin);
        ImageView rewardIv = (ImageView) cardView.findViewById(PlanResources.Ids.iv_plan_reward);
        titleTv.setText(" 60天炼句计划");
        daytimeTv.setText("60");
        initMarginTv.setText("0");
        returnMarginTv.setText("250");
        rewardIv.setBackgroundResource(PlanResources.Drawables.biz_plan_icon_plan_box);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(PlanPeriodListener listener) {
        this.listener = listener;
    }
}
