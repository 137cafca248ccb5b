/*
 * A marker interface that adds nothing to Presenter.
 */
package com.solvilix.biz.common.presenter;

import com.solvilix.base.mvp.Presenter;

public interface BaseView extends Presenter {

}
