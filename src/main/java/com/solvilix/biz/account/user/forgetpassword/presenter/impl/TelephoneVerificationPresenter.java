/*
 * Drives the code-entry screen: it runs the resend countdown through the view, asks the server to
 * resend the reset code, and checks a typed code. A correct code returns a key that is handed,
 * with the phone number, to the view's showResetPassword. Requests arrive as AccountEvent (resend)
 * and VerificationCodeEvent (check) posts while the presenter is registered. onDestroy unregisters
 * it and stops the countdown.
 */
package com.solvilix.biz.account.user.forgetpassword.presenter.impl;

import com.solvilix.base.mvp.Releasable;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.forgetpassword.event.AccountEvent;
import com.solvilix.biz.account.user.forgetpassword.event.VerificationCodeEvent;
import com.solvilix.biz.account.user.forgetpassword.model.ForgetPasswordApi;
import com.solvilix.biz.account.user.forgetpassword.model.ForgetPasswordApiImpl;
import com.solvilix.biz.account.user.forgetpassword.presenter.TelephoneVerificationView;
import com.solvilix.biz.account.user.forgetpassword.view.VerificationCodeView;
import com.solvilix.biz.account.user.sdk.TelephoneVerificationKey;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TelephoneVerificationPresenter extends AbstractView implements TelephoneVerificationView {

    /**
     * Filled from the attached plugin in onStart.
     */
    private VerificationCodeView ui;

    @Override
    protected Releasable createModel() {
        return createApi();
    }

    protected ForgetPasswordApi createApi() {
        return new ForgetPasswordApiImpl();
    }

    @Override protected void onStart() {
        this.ui = (VerificationCodeView) getPlugin(VerificationCodeView.class);
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        // Uses ui, so onDestroy relies on onStart having run.
        ui.stopCountdown();
    }

    public void resendCode(final String phoneNum) {
        // The countdown starts before the request is made. On failure, finishCountdown is
        // called before any alert.
        ui.startCountdown();
        addSubscription(((ForgetPasswordApi) getModel()).sendPhoneResetCode(phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<TelephoneVerificationKey>() {
                // Success adds nothing beyond the base handler, and the countdown started above
                // keeps running.
                @Override public void onSuccess(TelephoneVerificationKey key) {
                    super.onSuccess(key);
                }

                @Override public void onFailure(RespException e) {
                    ui.finishCountdown();
                    if (!ErrorToaster.handleNetworkError(e)) {
                        ui.showAlert(e.getMessage());
                    }
                }
            }));
    }

    /**
     * Argument order is key first, then phone number, the same order showResetPassword takes.
     */
    public void openResetPassword(String phoneKey, String phoneNum) {
        ui.showResetPassword(phoneKey, phoneNum);
    }

    public void verifyCode(final String phoneNum, final String code) {
        // Null, empty or whitespace-only codes never reach the server.
        if (StringUtils.isBlank(code)) {
            ui.showToast("验证码不能为空");
            ui.focusVerificationCode();
            return;
        }

        ui.showProgress();
        addSubscription(((ForgetPasswordApi) getModel()).verifyPhoneResetCode(phoneNum, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<TelephoneVerificationKey>() {
                @Override public void onSuccess(TelephoneVerificationKey key) {
                    ui.dismissProgress();
                    // Passes the key from the server's reply, not the typed code, on to the reset
                    // step.
                    openResetPassword(key.getKey(), phoneNum);
                }

                // Only progress is cleared here; the countdown is left as it was.
                @Override public void onFailure(RespException e) {
                    ui.dismissProgress();
                    if (!ErrorToaster.handleNetworkError(e)) {
                        ui.showAlert(e.getMessage());
                    }
                }
            }));
    }

    /**
     * Lets the activity start the countdown without a resend request; resendCode starts it too.
     */
    @Override public void startCountdown() {
        ui.startCountdown();
    }

    /**
     * The account string is used as the phone number for the resend.
     */
    public void onEventMainThread(AccountEvent event) {
        resendCode(event.getAccount());
    }

    public void onEventMainThread(VerificationCodeEvent event) {
        verifyCode(event.getPhoneNum(), event.getCode());
    }
}
