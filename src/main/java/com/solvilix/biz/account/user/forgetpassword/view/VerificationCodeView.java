/*
 * Declares what the verification-code screen must do when asked: start, stop or finish the resend
 * countdown, focus the code field, and open password reset carrying the telephone and the checked
 * code.
 */
package com.solvilix.biz.account.user.forgetpassword.view;

import com.solvilix.biz.common.presenter.LoadingView2;

public interface VerificationCodeView extends LoadingView2 {

    public static final String TAG = VerificationCodeView.class.getName();

    /**
     * 开始倒计时
     */
    public void startCountdown();

    /**
     * 验证码输入框获得焦点
     */
    public void focusVerificationCode();

    /**
     * 弹出密码输入界面
     */
    public void showResetPassword(String telephone, String verificationCode);

    /**
     * 停止倒计时
     */
    public void stopCountdown();

    /**
     * 结束倒计时
     */
    public void finishCountdown();
}
