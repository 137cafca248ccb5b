/*
 * Builds the join-a-plan page. It inflates the new-plan layout, wraps its normal and sentence card
 * containers in card views, and registers itself as their period listener. When a card reports a
 * period, onPeriodSelected looks that period up in planList and opens the join confirmation screen
 * with the matching plan's details.
 */
package com.solvilix.biz.plan.newplan.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.activity.JoinPlanConfirmActivity;
import com.solvilix.biz.plan.common.JoinPlanInfo;
import com.solvilix.biz.plan.newplan.presenter.PlanPeriodListener;
import com.solvilix.biz.plan.sdk.PlanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 加入新计划页面
 */
public class NewPlanViewImpl extends SBMvpView implements PlanPeriodListener, NewPlanView {

    private View view;
    private LinearLayout descriptionContainer;
    private NormalPlanCardView normalPlanCardView;
    private SentencePlanCardView sentencePlanCardView;
    private List<PlanInfo> planList = new ArrayList<>();

    public NewPlanViewImpl(Activity activity) {
        // Inflates with a null root, so the returned view stays detached until a caller adds it to
        // a parent.
        this(activity, LayoutInflater.from(activity).inflate(PlanResources.Layouts.biz_plan_fragment_new_plan, null));
    }

    public NewPlanViewImpl(Activity activity, View view) {
        super(activity);
        this.view = view;
        descriptionContainer = (LinearLayout) view.findViewById(PlanResources.Ids.container_plan_description);
        View container = view.findViewById(PlanResources.Ids.container_normal_plan);
        normalPlanCardView = new NormalPlanCardView(getActivity(), container);
        normalPlanCardView.setListener(this);
        View sentenceContainer = view.findViewById(PlanResources.Ids.container_sentence_plan);
        sentencePlanCardView = new SentencePlanCardView(getActivity(), sentenceContainer);
        sentencePlanCardView.setListener(this);
    }

    /**
     * Only the first plan in planList with the same period is used; if none matches, for example
     * when planList is empty, nothing is started. The chosen plan's id, coins and price travel
     * with the period into JoinPlanInfo.
     */
    @Override
    public void onPeriodSelected(int period) {
        for (PlanInfo plan : planList) {
            if (plan.period == period) {
                JoinPlanInfo joinPlanInfo = new JoinPlanInfo();
                joinPlanInfo.id = plan.id;
                joinPlanInfo.period = period;
                joinPlanInfo.coins = plan.coins;
                joinPlanInfo.price = plan.price;
                getActivity().startActivity(JoinPlanConfirmActivity.createIntent(getActivity(), joinPlanInfo));
                break;
            }
        }
    }
}
