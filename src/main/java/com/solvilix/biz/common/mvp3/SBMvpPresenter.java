package com.solvilix.biz.common.mvp3;

import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.tools.mvp.presenter.BaseMvpPresenter;
import com.solvilix.tools.mvp.view.IMvpView;

/**
 * Adds no behaviour of its own. It only ties BaseMvpPresenter to PresenterContract's M and V
 * types.
 */
public abstract class SBMvpPresenter<M extends IMvpModel, V extends IMvpView> extends BaseMvpPresenter<M, V> implements PresenterContract<M, V> {

}
