/*
 * Chooses how a forgotten password is recovered from what the user typed. A phone-shaped entry is
 * sent a reset code and leads to the code screen, and an email-shaped one gets an email reset and
 * leads to the success screen. A PhoneNumberEvent takes a longer path, checking the number with
 * sendPhoneCode before feeding it back into submitAccount. Each request runs on the IO scheduler
 * and reports on the main thread, where ErrorToaster gets the first chance at a failure and an
 * alert shows the message otherwise.
 */
package com.solvilix.biz.account.user.forgetpassword.presenter.impl;

import android.util.Log;

import com.solvilix.base.mvp.Releasable;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.forgetpassword.event.PhoneNumberEvent;
import com.solvilix.biz.account.user.forgetpassword.model.ForgetPasswordApi;
import com.solvilix.biz.account.user.forgetpassword.model.ForgetPasswordApiImpl;
import com.solvilix.biz.account.user.forgetpassword.presenter.ForgetPasswordEntranceView;
import com.solvilix.biz.account.user.forgetpassword.view.ForgetPasswordEntranceUi;
import com.solvilix.biz.account.user.sdk.TelephoneVerificationKey;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPasswordEntrancePresenter extends AbstractView
    implements ForgetPasswordEntranceView {

    private ForgetPasswordEntranceUi ui;

    /**
     * Digits only, with one optional leading + or -. The digits are optional too, so "", "+" and
     * "-" also match, while "138 0000" does not.
     */
    private String phoneRegex = "^[-\\+]?[\\d]*$";
    private Pattern phonePattern = Pattern.compile(phoneRegex);

    private String emailRegex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9"
        + "A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    private Pattern emailPattern = Pattern.compile(emailRegex);

    @Override
    protected Releasable createModel() {
        return createApi();
    }

    protected ForgetPasswordApi createApi() {
        return new ForgetPasswordApiImpl();
    }

    @Override protected void onStart() {
        this.ui = (ForgetPasswordEntranceUi) getPlugin(ForgetPasswordEntranceUi.class);
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
    }

    /**
     * Input matching neither pattern, such as "abc", is dropped with no request and no message.
     */
    public void submitAccount(final String account) {
        // 电话号码判断
        if (phonePattern.matcher(account).matches()) {
            checkPhoneAccount(account);
        } else if (emailPattern.matcher(account).matches()) {
            requestEmailReset(account);
        }
    }

    /**
     * On success the number goes back through submitAccount, so one that matches the phone pattern
     * then has a reset code sent by checkPhoneAccount.
     */
    private void requestPhoneCode(final String phoneNum) {
        if (StringUtils.isBlank(phoneNum)) {
            ui.showToast("请输入有效字符");
            return;
        }
        addSubscription(((ForgetPasswordApi) getModel()).sendPhoneCode(phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<TelephoneVerificationKey>() {
                @Override public void onSuccess(TelephoneVerificationKey key) {
                    submitAccount(phoneNum);
                }

                @Override public void onFailure(RespException e) {
                    Log.i("exception", e.toString());
                    if (!ErrorToaster.handleNetworkError(e)) {
                        ui.showAlert(e.getMessage());
                    }
                }
            }));
    }

    private void requestEmailReset(final String email) {
        // Progress is shown here and dismissed in both handlers before anything else is shown.
        ui.showProgress();
        addSubscription(((ForgetPasswordApi) getModel()).sendEmailResetCode(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<TelephoneVerificationKey>() {
                @Override public void onSuccess(TelephoneVerificationKey key) {
                    ui.dismissProgress();
                    ui.showResetPasswordSuccess(email);
                }

                @Override public void onFailure(RespException e) {
                    ui.dismissProgress();
                    if (!ErrorToaster.handleNetworkError(e)) {
                        ui.showAlert(e.getMessage());
                    }
                }
            }));
    }

    /**
     * 校验用户手机 检测是否存在
     */
    public void checkPhoneAccount(final String phoneNum) {
        // No progress indicator here, unlike the email path; success opens the code screen for
        // this number.
        addSubscription(((ForgetPasswordApi) getModel()).sendPhoneResetCode(phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<TelephoneVerificationKey>() {
                @Override public void onSuccess(TelephoneVerificationKey key) {
                    ui.showTelephoneVerification(phoneNum);
                }

                @Override public void onFailure(RespException e) {
                    if (!ErrorToaster.handleNetworkError(e)) {
                        ui.showAlert(e.getMessage());
                    }
                }
            }));
    }

    /**
     * Received only while registered, between onStart and onDestroy.
     */
    public void onEventMainThread(PhoneNumberEvent event) {
        requestPhoneCode(event.getPhone());
    }
}
