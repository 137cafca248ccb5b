/*
 * Hosts the plan screen by inflating the host layout. It then builds a presenter, attaches a
 * legacy plan list view bound to that layout, starts the presenter and selects the sentence plan.
 * The presenter is destroyed along with the fragment.
 */
package com.solvilix.biz.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.plan.presenter.impl.PlanPresenterImpl;
import com.solvilix.biz.plan.view.legacy.LegacyPlanListView;

/**
 * 计划
 */
public class PlanFragment extends BizBase {

    protected PlanPresenterImpl presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_plan_fragment_plan_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new PlanPresenterImpl();
        LegacyPlanListView planListView = new LegacyPlanListView(getActivity(), view);
        presenter.attachPlugin(planListView);
        presenter.start();

        // Called after start, so the presenter has already been started when the plan is chosen.
        presenter.selectPlan(PlanType.SENTENCE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
