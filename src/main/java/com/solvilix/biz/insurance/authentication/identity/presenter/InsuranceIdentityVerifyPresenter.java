package com.solvilix.biz.insurance.authentication.identity.presenter;

import android.net.Uri;

import com.solvilix.biz.insurance.authentication.identity.view.InsuranceIdentityVerifyView;

/** Keeps the number and the two card images, and submits them once both images are there. */
public interface InsuranceIdentityVerifyPresenter {

    void attach(InsuranceIdentityVerifyView view);

    void start();

    void refresh();

    void setMobilePhoneNumber(String mobilePhoneNumber);

    void setFrontImage(Uri uri);

    void setBackImage(Uri uri);

    void detach();
}
