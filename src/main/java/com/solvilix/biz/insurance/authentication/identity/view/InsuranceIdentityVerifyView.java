package com.solvilix.biz.insurance.authentication.identity.view;

import android.net.Uri;

/** The identity check: the mobile number, both sides of the identity card, and the submission. */
public interface InsuranceIdentityVerifyView {

    interface Listener {
        void submit();
    }

    void setListener(Listener listener);

    void showMobilePhoneNumber(String number);

    void showFrontImage(Uri uri);

    void showBackImage(Uri uri);

    void setSubmitEnabled(boolean enabled);

    void showSubmitted();

    void showMessage(String message);
}
