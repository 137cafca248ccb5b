/*
 * Declares the callbacks for the first forgot-password screen: one opens telephone verification
 * with a string, the other opens the success screen with a string.
 */
package com.solvilix.biz.account.user.forgetpassword.view;

import com.solvilix.biz.common.presenter.LoadingView2;

public interface ForgetPasswordEntranceUi extends LoadingView2 {

    public static final String TAG = ForgetPasswordEntranceUi.class.getName();

    /**
     * 显示手机验证界面
     */
    public void showTelephoneVerification(String param);

    /**
     * 显示密码重置成功界面
     */
    public void showResetPasswordSuccess(String param);
}
