/*
 * Adds startCountdown, which the verification activity calls right after start.
 */
package com.solvilix.biz.account.user.forgetpassword.presenter;

import com.solvilix.biz.common.presenter.BaseView;

public interface TelephoneVerificationView extends BaseView {

    void startCountdown();
}
