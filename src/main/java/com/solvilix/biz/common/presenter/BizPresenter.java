/*
 * A marker interface extending Releasable with no members of its own.
 */
package com.solvilix.biz.common.presenter;

import com.solvilix.base.mvp.Releasable;

public interface BizPresenter extends Releasable {
}
