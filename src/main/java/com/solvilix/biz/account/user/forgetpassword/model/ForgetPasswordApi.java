package com.solvilix.biz.account.user.forgetpassword.model;

import com.solvilix.biz.account.user.sdk.TelephoneVerificationKey;
import com.solvilix.biz.common.presenter.BasePresenter;

import rx.Observable;

/**
 * Model for the reset flow. Every call yields a TelephoneVerificationKey stream, but downstream
 * code only uses the key from verifyPhoneResetCode.
 */
public interface ForgetPasswordApi extends BasePresenter {

    /**
     * 发送手机号验证码
     *
     * @param phoneNum 手机号
     */
    Observable<TelephoneVerificationKey> sendPhoneResetCode(String phoneNum);

    /**
     *  校验手机发送的验证码是否正确
     *
     * @param phoneNum 手机号
     * @param code 验证码
     */
    Observable<TelephoneVerificationKey> verifyPhoneResetCode(String phoneNum, String code);

    /**
     * 重设密码
     *
     * @param key  验证码校验成功生成的 key
     * @param phoneNum 手机号
     * @param password 密码
     * @param passwordRepeat 再次输入的密码
     */
    Observable<TelephoneVerificationKey> resetPassword(String phoneNum, String key, String password,
        String passwordRepeat);

    /**
     * 找回密码
     *
     * @param emailAccount 邮箱
     */
    Observable<TelephoneVerificationKey> sendEmailResetCode(String emailAccount);

    /**
     * 发送手机号码
     *
     * @param phoneNum 手机号
     */
    Observable<TelephoneVerificationKey> sendPhoneCode(String phoneNum);
}
