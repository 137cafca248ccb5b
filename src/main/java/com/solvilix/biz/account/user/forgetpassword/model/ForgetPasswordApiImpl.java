/*
 * Model behind the three forgot-password presenters. Each method fetches AccountService for the
 * context held by AppContextHolder and returns that service's Observable unchanged, leaving
 * threads and subscription to the presenters.
 */
package com.solvilix.biz.account.user.forgetpassword.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.account.user.sdk.TelephoneVerificationKey;
import com.solvilix.biz.common.presenter.AbstractPresenter;

import rx.Observable;

public class ForgetPasswordApiImpl extends AbstractPresenter implements ForgetPasswordApi {

    @Override public Observable<TelephoneVerificationKey> sendPhoneResetCode(String phoneNum) {
        // Sending and checking the reset code pass the same purpose tag,
        // "solvilix_verify_reset_password". Change both together.
        return AccountService.getInstance(AppContextHolder.getContext())
            .requestTelephoneVerificationCode(phoneNum, "solvilix_verify_reset_password");
    }

    @Override public Observable<TelephoneVerificationKey> verifyPhoneResetCode(String phonNum,
        String code) {
        return AccountService.getInstance(AppContextHolder.getContext())
            .checkTelephoneVerificationCode(phonNum, code, "solvilix_verify_reset_password");
    }

    /**
     * Both passwords are passed on to the service, even though ResetPasswordPresenter has already
     * checked that they are equal.
     */
    @Override public Observable<TelephoneVerificationKey> resetPassword(String phoneNum,
        String phoneKey,
        String password, String passwordRepeat) {
        return AccountService.getInstance(AppContextHolder.getContext())
            .resetPasswordByTelephone(phoneNum, phoneKey, password, passwordRepeat);
    }

    @Override public Observable<TelephoneVerificationKey> sendEmailResetCode(String emailAccount) {
        return AccountService.getInstance(AppContextHolder.getContext()).resetPasswordByEmail(emailAccount);
    }

    /**
     * Despite its name, this calls verifyAccount on the number rather than requesting a code;
     * ForgetPasswordEntrancePresenter uses it as a check before the reset code is sent.
     */
    @Override
    public Observable<TelephoneVerificationKey> sendPhoneCode(String phoneNum) {
        return AccountService.getInstance(AppContextHolder.getContext()).verifyAccount(phoneNum);
    }
}
