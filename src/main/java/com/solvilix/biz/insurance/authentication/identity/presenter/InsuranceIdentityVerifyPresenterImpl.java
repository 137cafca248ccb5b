package com.solvilix.biz.insurance.authentication.identity.presenter;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.service.UserApi;
import com.solvilix.biz.insurance.authentication.identity.view.InsuranceIdentityVerifyView;

import rx.Subscription;

public class InsuranceIdentityVerifyPresenterImpl implements InsuranceIdentityVerifyPresenter,
        InsuranceIdentityVerifyView.Listener {

    private InsuranceIdentityVerifyView view;
    private String mobilePhoneNumber;
    private Uri frontImage;
    private Uri backImage;
    private Subscription submission;

    @Override
    public void attach(InsuranceIdentityVerifyView view) {
        this.view = view;
        view.setListener(this);
    }

    @Override
    public void start() {
        refresh();
    }

    /** Shows what has been given so far; the submit button waits for both images. */
    @Override
    public void refresh() {
        if (view == null) {
            return;
        }
        view.showMobilePhoneNumber(mobilePhoneNumber);
        if (frontImage != null) {
            view.showFrontImage(frontImage);
        }
        if (backImage != null) {
            view.showBackImage(backImage);
        }
        view.setSubmitEnabled(frontImage != null && backImage != null);
    }

    @Override
    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
        refresh();
    }

    @Override
    public void setFrontImage(Uri uri) {
        frontImage = uri;
        refresh();
    }

    @Override
    public void setBackImage(Uri uri) {
        backImage = uri;
        refresh();
    }

    @Override
    public void submit() {
        if (frontImage == null || backImage == null) {
            return;
        }
        submission = UserApi.getInstance(AppContextHolder.getContext())
                .verifyIdentity(mobilePhoneNumber, frontImage.toString(), backImage.toString())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        if (view != null) {
                            view.showSubmitted();
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (view != null) {
                            view.showMessage(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void detach() {
        if (submission != null) {
            submission.unsubscribe();
        }
        view = null;
    }
}
