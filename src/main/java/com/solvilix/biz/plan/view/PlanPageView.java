/*
 * Hosts the plan purchase page. The constructor builds a NormalPlanCard and a SentencePlanCard on
 * their containers, registers itself as the selection listener of both, and wires the history
 * label to open the current plan's history URL. updatePlans shows the page, picks the visible card
 * from the current plan's type and keeps the offered plans. A later selection looks up the plan
 * with the tapped period and opens JoinPlanConfirmActivity for it. Until updatePlans runs, the
 * list is empty and selections do nothing.
 */
package com.solvilix.biz.plan.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.PlanSelectListener;
import com.solvilix.biz.plan.activity.JoinPlanConfirmActivity;
import com.solvilix.biz.plan.common.BusinessPlanInfo;
import com.solvilix.biz.plan.common.JoinPlanInfo;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import java.util.ArrayList;
import java.util.List;

public class PlanPageView implements PlanSelectListener {

    private Activity activity;
    private View rootView;

    private NormalPlanCard normalCard;
    private SentencePlanCard sentenceCard;
    /**
     * Filled only by updatePlans; onPlanSelected searches it by period.
     */
    private List<PlanInfo> planList = new ArrayList<>();

    public PlanPageView(Activity activity, View root) {
        this.activity = activity;
        this.rootView = root;

        View normal = root.findViewById(PlanResources.Ids.container_normal_plan);
        normalCard = new NormalPlanCard(activity, normal);
        normalCard.setListener(this);

        View sentence = root.findViewById(PlanResources.Ids.container_sentence_plan);
        sentenceCard = new SentencePlanCard(activity, sentence);
        sentenceCard.setListener(this);

        ((TextView) root.findViewById(PlanResources.Ids.tv_plan_history)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = PlanHelper.getHistoryUrl(PlanHelper.currentPlan);
                        Intent intent = new WebPageIntentBuilder(getActivity())
                                .setUrl(url)
                                .setHandler(DefaultWebViewListener.class)
                                .build();
                        getActivity().startActivity(intent);
                    }
                });
    }

    public void updatePlans(List<PlanInfo> plans) {
        rootView.setVisibility(View.VISIBLE);
        BusinessPlanInfo info = PlanHelper.getPlanInfo(PlanHelper.currentPlan);
        // Plan type 1 shows the sentence card with its 30 and 60 day options; every other type
        // shows the normal card with 7 and 30 days. Both branches replace the list, and plans must
        // not be null because addAll would throw.
        if (info.planType == 1) {
            normalCard.hide();
            sentenceCard.show();
            planList.clear();
            planList.addAll(plans);
        } else {
            normalCard.show();
            sentenceCard.hide();
            planList.clear();
            planList.addAll(plans);
        }
    }

    @Override
    public void onPlanSelected(int period) {
        // Takes the first plan whose period matches and stops. If no plan has that period, nothing
        // is started.
        for (PlanInfo info : planList) {
            if (info.period != period) {
                continue;
            }
            JoinPlanInfo joinInfo = new JoinPlanInfo();
            joinInfo.id = info.id;
            joinInfo.period = period;
            joinInfo.coins = info.coins;
            joinInfo.price = info.price;
            activity.startActivity(JoinPlanConfirmActivity.createIntent(activity, joinInfo));
            break;
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    private Activity getActivity() {
        return activity;
    }
}
