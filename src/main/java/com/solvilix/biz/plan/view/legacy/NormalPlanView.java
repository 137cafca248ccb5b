/*
 * Shows the offers for joining a plan: a numbered description list chosen by the current plan
 * type, plus either the normal or the sentence plan card. showPlanDescriptions stores the offers
 * in planList and fills the page. When a card reports a selection, onPlanSelected finds the offer
 * with that period in planList and opens the join confirmation screen. Both card presenters use
 * this view as their listener.
 */
package com.solvilix.biz.plan.view.legacy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.PlanSelectListener;
import com.solvilix.biz.plan.activity.JoinPlanConfirmActivity;
import com.solvilix.biz.plan.common.BusinessPlanInfo;
import com.solvilix.biz.plan.common.JoinPlanInfo;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.view.NormalPlanCard;
import com.solvilix.biz.plan.view.SentencePlanCard;
import com.solvilix.biz.plan.view2.PlanHostView;

import java.util.ArrayList;
import java.util.List;

public class NormalPlanView extends AbstractLoadingView implements PlanSelectListener, PlanHostView {

    private View view;
    private LinearLayout descriptionContainer;
    private NormalPlanCard normalPlanPresenter;
    private SentencePlanCard sentencePlanPresenter;
    private List<PlanInfo> planList = new ArrayList<>();

    public NormalPlanView(Activity activity) {
        this(activity, LayoutInflater.from(activity).inflate(PlanResources.Layouts.biz_plan_fragment_new_plan, null));
    }

    /**
     * The view must contain the description, normal-plan and sentence-plan containers; each card
     * presenter is built around its own container.
     */
    public NormalPlanView(Activity activity, View view) {
        super(activity);
        this.view = view;
        descriptionContainer = (LinearLayout) view.findViewById(PlanResources.Ids.container_plan_description);
        View container = view.findViewById(PlanResources.Ids.container_normal_plan);
        normalPlanPresenter = new NormalPlanCard(getActivity(), container);
        normalPlanPresenter.setListener(this);
        View sentenceContainer = view.findViewById(PlanResources.Ids.container_sentence_plan);
        sentencePlanPresenter = new SentencePlanCard(getActivity(), sentenceContainer);
        sentencePlanPresenter.setListener(this);
    }

    /**
     * Returns the inflated root for a host to place in its own container.
     */
    public View focusPasswordInput() {
        return view;
    }

    /**
     * A null or empty list returns early and keeps the offers and page from the previous call.
     * Otherwise the list is copied into planList, so later changes to the caller's list do not
     * affect selection.
     */
    public void showPlanDescriptions(List<PlanInfo> planList) {
        if (planList == null || planList.isEmpty()) {
            return;
        }
        this.planList.clear();
        this.planList.addAll(planList);
        BusinessPlanInfo planInfo = PlanHelper.getPlanInfo(PlanHelper.currentPlan);
        // A type without a description array yields null. The container is still cleared below, so
        // old rows disappear and no new ones are added.
        String[] descriptions = getDescriptions(planInfo.planType);
        // bind descriptions
        descriptionContainer.removeAllViews();
        if (descriptions != null) {
            for (int i = 0; i < descriptions.length; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(PlanResources.Layouts.biz_plan_item_plan_description, null);
                TextView pos = (TextView) view.findViewById(PlanResources.Ids.pos);
                TextView content = (TextView) view.findViewById(PlanResources.Ids.content);
                // Rows are numbered from 1: the first description, at index 0, is labelled "1".
                pos.setText(String.valueOf(i + 1));
                content.setText(descriptions[i]);
                descriptionContainer.addView(view);
            }
        }
        // Type 1 shows only the sentence cards; any other type, including unknown ones, shows only
        // the normal cards.
        if (planInfo.planType == 1) { // 炼句计划显示单独布局
            normalPlanPresenter.hide();
            sentencePlanPresenter.show();
        } else {
            normalPlanPresenter.show();
            sentencePlanPresenter.hide();
        }
    }

    private String[] getDescriptions(int planType) {
        String[] strings = null;
        if (planType == 0) { // 短文计划
            strings = getActivity().getResources().getStringArray(PlanResources.StringArrays.biz_plan_text_read_plan_description);
        } else if (planType == 2) { // 听力计划
            strings = getActivity().getResources().getStringArray(PlanResources.StringArrays.biz_plan_text_listen_plan_description);
        } else if (planType == 1) { // 炼句计划
            strings = getActivity().getResources().getStringArray(PlanResources.StringArrays.biz_plan_text_sentence_plan_description);
        }
        return strings;
    }

    /**
     * Picks the first offer whose period matches. With no match, for example before any
     * descriptions were shown, no screen opens.
     */
    @Override
    public void onPlanSelected(int period) {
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
