package com.solvilix.biz.common.mvp3;

import com.solvilix.lib.rn.ReactManager;
import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.tools.mvp.presenter.BaseMvpPresenter;
import com.solvilix.tools.mvp.view.IMvpView;

/**
 * Holds the React Native host of the home's tabs. Its presenters implement their own contracts, which name
 * PresenterContract with or without M and V.
 */
public abstract class SBMvpPresenter<M extends IMvpModel, V extends IMvpView> extends BaseMvpPresenter<M, V> {

    /** The React Native host the home hands its tab presenters. */
    private ReactManager reactManager;

    public void setReactManager(ReactManager reactManager) {
        this.reactManager = reactManager;
    }

    public ReactManager getReactManager() {
        return reactManager;
    }

}
