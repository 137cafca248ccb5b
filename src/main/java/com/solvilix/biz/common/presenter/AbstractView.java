/*
 * An empty abstract base combining BasePresenter over a Releasable type with BaseView.
 */
package com.solvilix.biz.common.presenter;

import com.solvilix.base.mvp.BasePresenter;
import com.solvilix.base.mvp.Releasable;

public abstract class AbstractView<M extends Releasable> extends BasePresenter<M>
        implements BaseView {


}
