/*
 * Runs the verification-code screen for a telephone that is fixed at construction and shown in a
 * label. The get-code button posts an AccountEvent, and the submit button posts a
 * VerificationCodeEvent with the typed code; responses arrive through the VerificationCodeView
 * methods. One SmsCodeCountDown, built over the get-code button, is started, cancelled or forced
 * to finish by those callbacks. It is cancelled before moving on, as showResetPassword does, so it
 * no longer runs after the activity finishes.
 */
package com.solvilix.biz.account.user.forgetpassword.viewimpl;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.ResourceIds;
import com.solvilix.biz.account.user.SmsCodeCountDown;
import com.solvilix.biz.account.user.forgetpassword.ResetPasswordActivity;
import com.solvilix.biz.account.user.forgetpassword.event.AccountEvent;
import com.solvilix.biz.account.user.forgetpassword.event.VerificationCodeEvent;
import com.solvilix.biz.account.user.forgetpassword.view.VerificationCodeView;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.EventBusUtils;

public class VerificationCodeViewImpl extends AbstractLoadingView implements VerificationCodeView {

    private EditText verificationCodeInput;
    private Button getCodeButton;
    private String telephone;

    /**
     * Passed to SmsCodeCountDown as its first argument, with 1000 as the second; that constructor
     * decides what the units are.
     */
    private static final int COUNT_DOWN_LENGTH = 60000;

    private SmsCodeCountDown countdownTimer;

    public VerificationCodeViewImpl(Activity activity, String telephone) {
        super(activity);

        this.telephone = telephone;

        verificationCodeInput = (EditText) activity.findViewById(ResourceIds.Id.verification_code);

        TextView telephoneNumber = (TextView) activity.findViewById(ResourceIds.Id.telephone_number);
        telephoneNumber.setText(telephone);

        getCodeButton = (Button) activity.findViewById(ResourceIds.Id.get_verification_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationCode();
            }
        });

        Button submitButton = (Button) activity.findViewById(ResourceIds.Id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Created last, once the button it drives is bound. It is built once per view and reused
        // by every start.
        countdownTimer = new SmsCodeCountDown(COUNT_DOWN_LENGTH, 1000, getCodeButton, getActivity());
    }

    public void requestVerificationCode() {
        // Only the telephone is sent; the code field is not read when a code is requested.
        EventBusUtils.post(new AccountEvent(telephone));
    }

    public void submit() {
        String verificationCode = verificationCodeInput.getText().toString();
        EventBusUtils.post(new VerificationCodeEvent(telephone, verificationCode));
    }

    @Override
    public void startCountdown() {
        // The button is disabled right after the timer starts, so a second tap cannot start it
        // again while it runs.
        countdownTimer.start();
        setGetCodeEnabled(false);
    }

    @Override
    public void finishCountdown() {
        // Cancels the timer, then runs the finish step at once.
        countdownTimer.cancel();
        countdownTimer.onFinish();
    }

    @Override
    public void showResetPassword(String telephone, String verificationCode) {
        // Stops the timer before the activity is finished, so no tick runs after the screen is
        // left.
        countdownTimer.cancel();
        getActivity().startActivity(ResetPasswordActivity.createIntent(getActivity(), verificationCode, telephone));
        getActivity().finish();
    }

    @Override
    public void focusVerificationCode() {
        verificationCodeInput.requestFocus();
    }

    @Override
    public void stopCountdown() {
        countdownTimer.cancel();
    }

    private void setGetCodeEnabled(boolean enable) {
        if (enable) {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getActivity().getResources().getColor(ResourceIds.Color2.color_base_button_normal));
        } else {
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getActivity().getResources().getColor(ResourceIds.Color2.color_bbb_gray));
        }
    }
}
