/*
 * Shows the state of the user's plan and asks for confirmation before leaving it. showPlans resets
 * both cards and then picks one based on the first plan's state. showQuitDialog builds a
 * confirmation whose positive button calls the CheckinListener component.
 */
package com.solvilix.biz.plan.view.legacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.presenter.listener.CheckinListener;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;
import com.solvilix.biz.plan.view.PlanCheckinCard;
import com.solvilix.biz.plan.view.PlanPageView;
import com.solvilix.biz.plan.view2.QuitPlanView;

import java.util.List;

public class LegacyUserPlanView extends AbstractLoadingView<CheckinListener> implements QuitPlanView {

    private View view;
    private PlanCheckinCard processView;
    private PlanPageView completeView;

    public LegacyUserPlanView(Activity activity) {
        this(activity, LayoutInflater.from(activity).inflate(PlanResources.Layouts.biz_plan_fragment_user_plan, null));
    }

    public LegacyUserPlanView(Activity activity, View view) {
        super(activity);
        this.view = view;
        processView = new PlanCheckinCard(getActivity(), this.view.findViewById(PlanResources.Ids.container_userplan_process));
        completeView = new PlanPageView(getActivity(), this.view.findViewById(PlanResources.Ids.container_userplan_complete));
    }

    /**
     * Returns the inflated root so a host can add it to its own container.
     */
    public View focusPasswordInput() {
        return view;
    }

    /**
     * Both cards are hidden first, so an empty list, or a plan that is neither failed, finished
     * nor in process, leaves nothing visible. Failed is checked before finished, and both show the
     * complete card with the offers. An in-process plan goes to the process card with a flag that
     * is true when more than one plan exists, for example for two plans.
     */
    private void showUserPlan(List<UserPlan> userPlans, List<PlanInfo> sources) {
        processView.hide();
        completeView.hide();
        if (!userPlans.isEmpty()) {
            // only show the first user plan
            UserPlan userPlan = userPlans.get(0);
            if (userPlan.isFailed()) {
                completeView.updatePlans(sources);
            } else if (userPlan.isFinished()) {
                completeView.updatePlans(sources);
            } else if (userPlan.isInProcess()) {
                processView.bind(userPlan, userPlans.size() > 1);
            }
        }
    }

    public void showPlans(List<UserPlan> userPlans, List<PlanInfo> sources) {
        showUserPlan(userPlans, sources);
    }

    @Override
    public void showQuitDialog(boolean complete, int currentDay) {
        String message = "确认退出计划？";
        if (!complete && currentDay != 0) {
            message = String.format(getActivity().getResources().getString(PlanResources.Strings.biz_plan_text_plan_quit), currentDay);
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(Html.fromHtml(message))
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getComponent() != null) {
                            getComponent().onCheckin();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
