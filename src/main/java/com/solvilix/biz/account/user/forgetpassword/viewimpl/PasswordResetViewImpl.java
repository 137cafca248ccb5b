/*
 * Drives the new-password screen. It keeps the telephone and verification code handed over from
 * the previous step, wires both password fields and the submit button, and turns a click into a
 * ResetPasswordEvent on the event bus. Results come back through the PasswordResetView methods,
 * which move to the success screen, return to telephone verification with the same telephone, or
 * focus the password field.
 */
package com.solvilix.biz.account.user.forgetpassword.viewimpl;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvilix.ResourceIds;
import com.solvilix.biz.account.user.PasswordVisibilityToggle;
import com.solvilix.biz.account.user.forgetpassword.ResetPasswordSuccessActivity;
import com.solvilix.biz.account.user.forgetpassword.TelephoneVerificationActivity;
import com.solvilix.biz.account.user.forgetpassword.event.ResetPasswordEvent;
import com.solvilix.biz.account.user.forgetpassword.view.PasswordResetView;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.EventBusUtils;

public class PasswordResetViewImpl extends AbstractLoadingView implements PasswordResetView {

    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private String verificationCode;
    private String telephone;

    public PasswordResetViewImpl(Activity activity, String telephone, String verificationCode) {
        super(activity);

        this.verificationCode = verificationCode;
        this.telephone = telephone;

        passwordInput = (EditText) activity.findViewById(ResourceIds.Id.password);
        confirmPasswordInput = (EditText) activity.findViewById(ResourceIds.Id.confirm_password);

        PasswordVisibilityToggle.bindPasswordToggle(passwordInput, 0, 2);
        PasswordVisibilityToggle.bindPasswordToggle(confirmPasswordInput, 0, 2);

        Button submitButton = (Button) activity.findViewById(ResourceIds.Id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Reads both fields at click time and posts them with the stored telephone and code. Nothing
     * is compared or checked for emptiness here, so empty or mismatched text is sent exactly as
     * typed.
     */
    public void submit() {
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        EventBusUtils.post(new ResetPasswordEvent(telephone, verificationCode, password, confirmPassword));
    }

    @Override
    public void showResetPasswordSuccess() {
        // finish() follows each startActivity so this screen leaves the back stack and Back does
        // not return to the filled-in form.
        getActivity().startActivity(ResetPasswordSuccessActivity.createPhoneIntent(getActivity()));
        getActivity().finish();
    }

    @Override
    public void showTelephoneVerification() {
        getActivity().startActivity(TelephoneVerificationActivity.createIntent(getActivity(), telephone));
        getActivity().finish();
    }

    @Override
    public void focusPasswordInput() {
        passwordInput.requestFocus();
    }
}
