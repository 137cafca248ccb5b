/*
 * Keeps a typed view reference from attach to detach and forwards a ReactManager to that view,
 * wrapped in a ReactEvent.
 */
package com.solvilix.biz.app.sdk.home.academy.presenter;

import com.solvilix.biz.app.sdk.home.academy.view.AcademyView;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.lib.rn.ReactManager;

public class AcademyPresenterImpl extends SBMvpPresenter<UserMvpModel, AcademyView> implements
        AcademyPresenter {
    /**
     * Null before onAttach and again after onDetach.
     */
    private AcademyView view;

    @Override
    protected void onAttach() {
        view = getView(AcademyView.class);
    }

    @Override
    protected void onDetach() {
        // Dropping the reference stops the presenter from holding the view after detach.
        view = null;
    }

    @Override
    public void showReactPage(ReactManager reactManager) {
        // Calls made while detached are dropped; the ReactManager is not kept for later.
        if (view != null) {
            AcademyView.ReactEvent event = new AcademyView.ReactEvent();
            event.reactData = reactManager;
            view.render(event);
        }
    }
}
