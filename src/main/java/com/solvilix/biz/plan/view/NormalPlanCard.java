/*
 * Drives a card offering a 7-day and a 30-day plan. The constructor finds both option views inside
 * root, fills them with fixed day counts, margin amounts and reward icons chosen by the plan type
 * of PlanHelper.currentPlan, and then registers itself as their click handler. Each tap becomes
 * the period 7 or 30 and goes to the PlanSelectListener set through setListener; taps made while
 * no listener is set are dropped. show and hide only toggle the root's visibility.
 */
package com.solvilix.biz.plan.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.PlanSelectListener;
import com.solvilix.biz.plan.common.BusinessPlanInfo;

public class NormalPlanCard implements View.OnClickListener {

    private View root;
    /**
     * Receives the chosen period in days; it stays null until setListener is called.
     */
    private PlanSelectListener listener;

    public NormalPlanCard(Activity activity, View root) {
        this.root = root;

        // init view by plan type
        View plan7 = root.findViewById(PlanResources.Ids.plan_period_7);
        View plan30 = root.findViewById(PlanResources.Ids.plan_period_30);
        BusinessPlanInfo info = PlanHelper.getPlanInfo(PlanHelper.currentPlan);
        applyPlan(plan7, plan30, info.planType);

        plan7.setOnClickListener(this);
        plan30.setOnClickListener(this);
    }

    /**
     * Plan types 0 and 2 bind both options the same way. Any other type leaves the option views
     * with their layout content, though they still respond to taps.
     */
    private void applyPlan(View plan7, View plan30, int planType) {
        switch (planType) {
            case 0:
                bindSevenDays(plan7, "");
                bindThirtyDays(plan30, "");
                break;
            case 2:
                bindSevenDays(plan7, "");
                bindThirtyDays(plan30, "");
                break;
            default:
                break;
        }

    }

    /**
     * Looks up five child views by shared ids inside plan7, so each option layout must contain
     * every one of these ids. It then writes 7 days, a 500 initial margin, a 600 returned margin
     * and the purchase reward icon.
     */
    private void bindSevenDays(View plan7, String title) {
        TextView tvTitle = (TextView) plan7.findViewById(PlanResources.Ids.tv_plan_title);
        TextView tvDayTime = (TextView) plan7.findViewById(PlanResources.Ids.tv_plan_day_time);
        TextView tvInitMargin = (TextView) plan7.findViewById(PlanResources.Ids.tv_plan_init_margin);
        TextView tvReturnMargin = (TextView) plan7.findViewById(PlanResources.Ids.tv_plan_return_margin);
        ImageView ivReward = (ImageView) plan7.findViewById(PlanResources.Ids.iv_plan_reward);

        tvTitle.setText(String.format("", title));
        tvDayTime.setText("7");
        tvInitMargin.setText("500");
        tvReturnMargin.setText("600");
        ivReward.setBackgroundResource(PlanResources.Drawables.biz_plan_icon_plan_purchase);
    }

    private void bindThirtyDays(View plan30, String title) {
        TextView tvTitle = (TextView) plan30.findViewById(PlanResources.Ids.tv_plan_title);
        TextView tvDayTime = (TextView) plan30.findViewById(PlanResources.Ids.tv_plan_day_time);
        TextView tvInitMargin = (TextView) plan30.findViewById(PlanResources.Ids.tv_plan_init_margin);
        TextView tvReturnMargin = (TextView) plan30.findViewById(PlanResources.Ids.tv_plan_return_margin);
        ImageView ivReward = (ImageView) plan30.findViewById(PlanResources.Ids.iv_plan_reward);

        tvTitle.setText(String.format("", title));
        tvDayTime.setText("30");
        tvInitMargin.setText("2000");
        tvReturnMargin.setText("2500");
        ivReward.setBackgroundResource(PlanResources.Drawables.biz_plan_icon_plan_box);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so only the two option views registered in the constructor
        // produce a selection.
        if (v.getId() == PlanResources.Ids.plan_period_7) {
            if (listener != null) {
                listener.onPlanSelected(7);
            }
        } else if (v.getId() == PlanResources.Ids.plan_period_30) {
            if (listener != null) {
                listener.onPlanSelected(30);
            }
        }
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
