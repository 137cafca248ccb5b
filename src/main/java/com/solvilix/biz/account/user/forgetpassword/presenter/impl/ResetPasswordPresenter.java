/*
 * Validates a new password and sends the phone reset to the server. A blank password or a
 * mismatched repeat is refused locally with a toast and focus on the password input. Otherwise
 * progress is shown while ForgetPasswordApi.resetPassword runs, and then the success screen or an
 * error follows. Requests arrive as ResetPasswordEvent posts while the presenter is registered.
 */
package com.solvilix.biz.account.user.forgetpassword.presenter.impl;

import com.solvilix.base.mvp.Releasable;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.forgetpassword.event.ResetPasswordEvent;
import com.solvilix.biz.account.user.forgetpassword.model.ForgetPasswordApi;
import com.solvilix.biz.account.user.forgetpassword.model.ForgetPasswordApiImpl;
import com.solvilix.biz.account.user.forgetpassword.presenter.ResetPasswordView;
import com.solvilix.biz.account.user.forgetpassword.view.PasswordResetView;
import com.solvilix.biz.account.user.sdk.TelephoneVerificationKey;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordPresenter extends AbstractView implements ResetPasswordView {

    /**
     * Filled in onStart from the attached plugin; every path through resetPassword uses it.
     */
    private PasswordResetView ui;

    @Override
    protected Releasable createModel() {
        return createApi();
    }

    protected ForgetPasswordApi createApi() {
        return new ForgetPasswordApiImpl();
    }

    @Override protected void onStart() {
        this.ui = (PasswordResetView) getPlugin(PasswordResetView.class);
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
    }

    public void resetPassword(final String phoneNum, String key, final String password,
        String passwordRepeat) {
        // Null, empty and whitespace-only passwords, such as "   ", stop here before any request.
        if (StringUtils.isBlank(password)) {
            ui.showToast("密码不能为空");
            ui.focusPasswordInput();
            return;
        }
        // Case-sensitive exact match, so "abc1" against "abc2", or a null repeat, stops here.
        if (!password.equals(passwordRepeat)) {
            ui.showToast("两次密码不一致");
            ui.focusPasswordInput();
            return;
        }
        ui.showProgress();
        addSubscription(((ForgetPasswordApi) getModel()).resetPassword(phoneNum, key, password,
            passwordRepeat)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<TelephoneVerificationKey>() {
                // The returned key is not used; success only swaps the progress for the success
                // view.
                @Override public void onSuccess(TelephoneVerificationKey key) {
                    ui.dismissProgress();
                    ui.showResetPasswordSuccess();
                }

                @Override public void onFailure(RespException e) {
                    ui.dismissProgress();
                    // Network errors are left to ErrorToaster; any other failure shows its message
                    // as an alert.
                    if (!ErrorToaster.handleNetworkError(e)) {
                        ui.showAlert(e.getMessage());
                    }
                }
            }));
    }

    public void onEventMainThread(ResetPasswordEvent event) {
        resetPassword(event.getPhoneNum(), event.getKey(), event.getPassword(),
            event.getPasswordRepeat());
    }
}
