/*
 * Marker interface for the entrance presenter, adding nothing to BaseView.
 */
package com.solvilix.biz.account.user.forgetpassword.presenter;

import com.solvilix.biz.common.presenter.BaseView;

public interface ForgetPasswordEntranceView extends BaseView {
}
