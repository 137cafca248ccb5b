/*
 * Drives a card offering 30-day and 60-day sentence plans. The constructor registers itself on
 * both option views and fills them with fixed day counts, margin amounts and reward icons. Each
 * tap becomes the period 30 or 60 and goes to the PlanSelectListener given through setListener;
 * taps are dropped while none is set. show and hide only change the root's visibility.
 */
package com.solvilix.biz.plan.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.PlanSelectListener;

/**
 * 句子计划
 *
 */
public class SentencePlanCard implements View.OnClickListener {

    private View root;
    /**
     * Null until setListener is called; PlanPageView sets itself here.
     */
    private PlanSelectListener listener;

    public SentencePlanCard(Activity activity, View root) {
        this.root = root;
        View plan30 = root.findViewById(PlanResources.Ids.sentence_plan_30);
        View plan60 = root.findViewById(PlanResources.Ids.sentence_plan_60);
        plan30.setOnClickListener(this);
        plan60.setOnClickListener(this);

        // Unlike NormalPlanCard, binding here does not depend on the plan type, so both options
        // always get the same content.
        bindSentencePlan30(plan30);
        bindSentencePlan60(plan60);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PlanResources.Ids.sentence_plan_30) {
            if (listener != null) {
                listener.onPlanSelected(30);
            }
        } else if (v.getId() == PlanResources.Ids.sentence_plan_60) {
            if (listener != null) {
                listener.onPlanSelected(60);
            }
        }
    }

    /**
     * Uses the same child ids as the normal card's options, so each option layout must contain all
     * five. It writes 30 days, a 0 initial margin and a 100 returned margin with the purchase
     * reward icon.
     */
    private void bindSentencePlan30(View plan) {
        TextView tvTitle = (TextView) plan.findViewById(PlanResources.Ids.tv_plan_title);
        TextView tvDayTime = (TextView) plan.findViewById(PlanResources.Ids.tv_plan_day_time);
        TextView tvInitMargin = (TextView) plan.findViewById(PlanResources.Ids.tv_plan_init_margin);
        TextView tvReturnMargin = (TextView) plan.findViewById(PlanResources.Ids.tv_plan_return_margin);
        ImageView ivReward = (ImageView) plan.findViewById(PlanResources.Ids.iv_plan_reward);

        tvTitle.setText("");
        tvDayTime.setText("30");
        tvInitMargin.setText("0");
        tvReturnMargin.setText("100");
        ivReward.setBackgroundResource(PlanResources.Drawables.biz_plan_icon_plan_purchase);
    }

    /**
     * Does the same lookups inside the 60-day option and writes 60 days, a 0 initial margin and a
     * 250 returned margin with the box reward icon.
     */
    private void bindSentencePlan60(View plan) {
        TextView tvTitle = (TextView) plan.findViewById(PlanResources.Ids.tv_plan_title);
        TextView tvDayTime = (TextView) plan.findViewById(PlanResources.Ids.tv_plan_day_time);
        TextView tvInitMargin = (TextView) plan.findViewById(PlanResources.Ids.tv_plan_init_margin);
        TextView tvReturnMargin = (TextView) plan.findViewById(PlanResources.Ids.tv_plan_return_margin);
        ImageView ivReward = (ImageView) plan.findViewById(PlanResources.Ids.iv_plan_reward);

        tvTitle.setText("");
        tvDayTime.setText("60");
        tvInitMargin.setText("0");
        tvReturnMargin.setText("250");
        ivReward.setBackgroundResource(PlanResources.Drawables.biz_plan_icon_plan_box);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void setListener(PlanSelectListener listener) {
        this.listener = listener;
    }
}
