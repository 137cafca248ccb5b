package com.solvilix.biz.common.mvp3;

import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.tools.mvp.presenter.BaseMvpPresenter;
import com.solvilix.tools.mvp.view.IMvpView;

/**
 * Adds no behaviour of its own. Its presenters implement their own contracts, which name
 * PresenterContract with or without M and V.
 */
public abstract class SBMvpPresenter<M extends IMvpModel, V extends IMvpView> extends BaseMvpPresenter<M, V> {

}
