package com.solvilix.biz.account.user.forgetpassword.model;

import com.solvilix.biz.account.user.sdk.TelephoneVerificationKey;
import com.solvilix.biz.common.presenter.BasePresenter;

import rx.c_2;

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
    c_2<TelephoneVerificationKey> sendPhoneResetCode(String phoneNum);

    /**
     *  校验手机发送的验证码是否正确
     *
     * @param phoneNum 手机号
     * @param code 验证码
     */
    c_2<TelephoneVerificationKey> verifyPhoneResetCode(String phoneNum, String code);

    /**
     * 重设密码
     *
     * @param key  验证码校验成功生成的 key
     * @param phoneNum 手机号
     * @param password 密码
     * @param passwordRepeat 再次输入的密码
     */
    c_2<TelephoneVerificationKey> resetPassword(String phoneNum, String key, String password,
        String passwordRepeat);

    /**
     * 找回密码
     *
     * @param emailAccount 邮箱
     */
    c_2<TelephoneVerificationKey> sendEmailResetCode(String emailAccount);

    /**
     * 发送手机号码
     *
     * @param phoneNum 手机号
     */
    c_2<TelephoneVerificationKey> sendPhoneCode(String phoneNum);
}
