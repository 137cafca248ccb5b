/*
 * Drives the plan list screen. selectPlan looks up local plan metadata and then refreshes. The
 * refresh fetches the user's plans, chains into the plan list for the same key on the io
 * scheduler, and hands both lists to PlanListView on the main thread. onStart must run first
 * because it resolves the views and registers the plan-change and check-in callbacks. The check-in
 * callback calls getPlanExtra, which quits the plan, then refreshes; EventBus count messages open
 * the quit dialog or refresh.
 */
package com.solvilix.biz.plan.presenter.impl;

import com.google.gson.JsonElement;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.CountMessage;
import com.solvilix.biz.plan.model.PlanDataService;
import com.solvilix.biz.plan.model.impl.PlanDataServiceImpl;
import com.solvilix.biz.plan.presenter.PlanPresenter;
import com.solvilix.biz.plan.presenter.listener.CheckinListener;
import com.solvilix.biz.plan.presenter.listener.PlanChangeListener;
import com.solvilix.biz.plan.common.BusinessPlanInfo;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;
import com.solvilix.biz.plan.view2.PlanListView;
import com.solvilix.biz.plan.view2.QuitPlanView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PlanPresenterImpl extends AbstractView<Releasable> implements PlanPresenter {

    private PlanListView view;

    private BusinessPlanInfo planInfo;
    /**
     * Empty until the first successful refresh; the quit dialog path reads its first element.
     */
    private List<UserPlan> userPlans = new ArrayList<>();
    private List<PlanInfo> planInfos = new ArrayList<>();
    private QuitPlanView quitPlanView;

    @Override
    protected Releasable createModel() {
        return createService();
    }

    /**
     * Overridable factory behind createModel, so a subclass can supply a different
     * PlanDataService.
     */
    protected PlanDataService createService() {
        return new PlanDataServiceImpl();
    }

    @Override
    protected void onStart() {
        EventBusUtils.register(this);
        // The quit view is reached through the list view, so the list view must expose a
        // QuitPlanView plugin or the listener wiring below fails.
        view = getPlugin(PlanListView.class);
        quitPlanView = view.getPlugin(QuitPlanView.class);
        view.setComponent(new PlanChangeListener() {
            @Override
            public void onPlanChanged() {
                refreshPlans();
            }
        });
        quitPlanView.setComponent(new CheckinListener() {
            @Override
            public void onCheckin() {
                handleCheckin();
            }
        });
    }

    /**
     * Unregisters from EventBus so count messages stop arriving once the presenter is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        view = null;
    }

    public void selectPlan(String planKey) {
        // Must run before any refresh, because refreshPlans and handleCheckin read planInfo.plan.
        planInfo = ((PlanDataService) getModel()).getBusinessPlan(planKey);
        refreshPlans();
    }

    private void refreshPlans() {
        // Captured once so both chained requests use the key that was current when this refresh
        // started.
        final String plan = this.planInfo.plan;
        // A fresh buffer per refresh, so overlapping refreshes never mix their user plans.
        final List<UserPlan> fetchedPlans = new ArrayList<>();
        // The indicator is hidden in handlePlanInfos on success; on failure it is replaced by the
        // failure indicator.
        view.showIndicator();
        // flatMap starts the plan list request only after the user plan request emits, then passes
        // its list to the handler below.
        addSubscription(((PlanDataService) getModel()).getUserPlans(plan).flatMap(new Func1<Object, Observable<List<PlanInfo>>>() {
            @Override
            public Observable<List<PlanInfo>> call(Object o) {
                return loadPlanInfos((List<UserPlan>) o);
            }

            public Observable<List<PlanInfo>> loadPlanInfos(List<UserPlan> list) {
                // The fetched plans are kept aside here; userPlans is cleared and refilled in place
                // on the main thread, so the view keeps holding the same list instances.
                fetchedPlans.addAll(list);
                // The type is 0 for the "sentence" plan and 1 for any other key; for example,
                // "listen" sends 1.
                int type = StringUtils.equals(plan, "sentence") ? 0 : 1;
                return ((PlanDataService) getModel()).getPlanList(plan, type);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SBRespHandler() {
            @Override
            public void onSuccess(Object data) {
                handlePlanInfos((List<PlanInfo>) data);
            }

            public void handlePlanInfos(List<PlanInfo> list) {
                // Runs on the main thread because of observeOn, so the view never sees a
                // half-filled list.
                PlanPresenterImpl.this.userPlans.clear();
                PlanPresenterImpl.this.userPlans.addAll(fetchedPlans);
                PlanPresenterImpl.this.planInfos.clear();
                PlanPresenterImpl.this.planInfos.addAll(list);
                PlanPresenterImpl.this.view.showPlans(userPlans, planInfos);
                PlanPresenterImpl.this.view.hideIndicator();
            }

            @Override
            public void onFailure(RespException error) {
                PlanPresenterImpl.this.view.showFailureIndicator();
                // The failure indicator is always shown; a toast is added only when isDataError
                // reports false.
                if (!isDataError(error)) {
                    PlanPresenterImpl.this.view.showToast(error.getMessage());
                }
            }
        }));
    }

    private void handleCheckin() {
        this.view.showProgress();
        // Runs on the io scheduler with results on the main thread; through PlanDataServiceImpl
        // this request quits the current plan.
        addSubscription(((PlanDataService) getModel()).getPlanExtra(planInfo.plan).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SBRespHandler() {
            @Override
            public void onSuccess(Object data) {
                handleCheckinResult((JsonElement) data);
            }

            public void handleCheckinResult(JsonElement jsonElement) {
                // Starts a new refresh but dismisses the progress at once, without waiting for
                // that refresh to finish.
                if (planInfo != null) {
                    refreshPlans();
                }
                view.dismissProgress();
            }

            @Override
            public void onFailure(RespException error) {
                // Dismisses the progress first, then adds a toast only when isDataError reports
                // false.
                view.dismissProgress();
                if (!isDataError(error)) {
                    view.showToast(error.getMessage());
                }
            }
        }));
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread naming convention. KIND_TWO
     * opens the quit dialog with the model flag and the first user plan's price, so userPlans must
     * be non-empty. KIND_THREE refreshes, and any other count is ignored.
     */
    public void onEventMainThread(CountMessage countMessage) {
        if (countMessage.getCount() == CountMessage.KIND_TWO) {
            quitPlanView.showQuitDialog(((PlanDataService) getModel()).isEnabled(), userPlans.get(0).plan.price);
        } else if (countMessage.getCount() == CountMessage.KIND_THREE) {
            refreshPlans();
        }
    }

}
