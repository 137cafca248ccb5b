/*
 * Declares the callbacks for the new-password screen: open the success screen, go back to
 * telephone verification, or focus the password field, all without arguments.
 */
package com.solvilix.biz.account.user.forgetpassword.view;

import com.solvilix.biz.common.presenter.LoadingView2;

public interface PasswordResetView extends LoadingView2 {

    public static final String TAG = PasswordResetView.class.getName();

    /**
     * 弹出密码重置成功界面
     */
    public void showResetPasswordSuccess();

    /**
     * 返回重置验证码界面
     */
    public void showTelephoneVerification();

    /**
     * 密码输入框获得焦点
     */
    public void focusPasswordInput();
}
