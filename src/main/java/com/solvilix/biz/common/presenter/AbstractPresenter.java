/*
 * An empty abstract base that joins BaseModel with the BizPresenter interface.
 */
package com.solvilix.biz.common.presenter;

import com.solvilix.base.mvp.BaseModel;

public abstract class AbstractPresenter extends BaseModel implements BizPresenter {

}
