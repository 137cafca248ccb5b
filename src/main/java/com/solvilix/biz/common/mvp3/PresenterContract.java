package com.solvilix.biz.common.mvp3;

import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.tools.mvp.presenter.IMvpPresenter;
import com.solvilix.tools.mvp.view.IMvpView;

/**
 * Presenter 元信息
 *
 * @param <M> Model
 * @param <V> View
 */
public interface PresenterContract <M extends IMvpModel,V extends IMvpView> extends IMvpPresenter {
}
