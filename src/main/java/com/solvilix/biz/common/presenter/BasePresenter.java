package com.solvilix.biz.common.presenter;

import com.solvilix.base.mvp.Releasable;

/**
 * Marker for the model side of the biz presenters (given by AbstractView.createModel).
 */
public interface BasePresenter extends Releasable {
}
