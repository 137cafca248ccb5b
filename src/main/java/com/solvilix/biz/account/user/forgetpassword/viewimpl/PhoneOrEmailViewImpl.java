/*
 * Drives the first forgot-password screen, where one text field accepts a phone number or an
 * email. Clicking next posts the raw, unchecked text in a PhoneNumberEvent. The reply arrives
 * through one of the two show methods, and each opens the next activity and finishes this one.
 */
package com.solvilix.biz.account.user.forgetpassword.viewimpl;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvilix.ResourceIds;
import com.solvilix.biz.account.user.forgetpassword.ResetPasswordSuccessActivity;
import com.solvilix.biz.account.user.forgetpassword.TelephoneVerificationActivity;
import com.solvilix.biz.account.user.forgetpassword.event.PhoneNumberEvent;
import com.solvilix.biz.account.user.forgetpassword.view.ForgetPasswordEntranceUi;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.EventBusUtils;

public class PhoneOrEmailViewImpl extends AbstractLoadingView implements ForgetPasswordEntranceUi {

    private EditText phoneOrEmailInput;

    public PhoneOrEmailViewImpl(Activity activity) {
        super(activity);

        phoneOrEmailInput = (EditText) activity.findViewById(ResourceIds.Id.phone_or_email);
        final Button nextButton = (Button) activity.findViewById(ResourceIds.Id.nextstep);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read on each click, not at construction, so the latest input is
                // always the one sent.
                EventBusUtils.post(new PhoneNumberEvent(phoneOrEmailInput.getText().toString()));
            }
        });
    }

    @Override
    public void showTelephoneVerification(String param) {
        getActivity().startActivity(TelephoneVerificationActivity.createIntent(getActivity(), param));
        getActivity().finish();
    }

    @Override
    public void showResetPasswordSuccess(String param) {
        // This branch builds the email intent, so param goes straight to the success screen with
        // no verification step.
        getActivity().startActivity(ResetPasswordSuccessActivity.createEmailIntent(getActivity(), param));
        getActivity().finish();
    }
}
