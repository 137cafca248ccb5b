/*
 * Keeps the phone number and the two image URIs for the identity screen, and pushes them to the
 * attached view through refresh on every change. Submitting takes two steps: ImageUploader uploads
 * both pictures and calls back onImagesUploaded with their URLs, which then go with the number to
 * UserApi.verifyIdentity on an IO thread. The answer comes back on the main thread. attach must
 * come before start for anything to show. detach drops the view and cancels the pending request,
 * so every later callback checks for a null view.
 */
package com.solvilix.biz.insurance.authentication.identity.presenter;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.service.UserApi;
import com.solvilix.biz.common.utils.ImageSelection;
import com.solvilix.biz.common.utils.ImageUploader;
import com.solvilix.biz.insurance.authentication.identity.view.InsuranceIdentityVerifyView;

import java.util.List;

import rx.Subscription;

public class InsuranceIdentityVerifyPresenterImpl implements InsuranceIdentityVerifyPresenter,
        InsuranceIdentityVerifyView.Listener, ImageUploader.ImageUploadListener {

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
        // Submit is enabled only when both images are set; for example, a front set and a null
        // back give false.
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
        // Checked again because submit is public and can be reached without the enabled button.
        if (frontImage == null || backImage == null) {
            return;
        }
        // The pictures are uploaded first, as the app's other pictures are (front, then back).
        ImageUploader.init();
        ImageSelection.tryAdd(frontImage, 2);
        ImageSelection.tryAdd(backImage, 2);
        ImageUploader.upload(this);
    }

    @Override
    public void onImagesUploadFailed() {
        if (view != null) {
            view.showMessage("上传图片失败");
        }
    }

    @Override
    public void onImagesUploaded(List<String> imageUrls) {
        // Index 0 is taken as the front and index 1 as the back, matching the order the images
        // were added in submit; the subscription is kept so detach can cancel it.
        submission = UserApi.getInstance(AppContextHolder.getContext())
                .verifyIdentity(mobilePhoneNumber, imageUrls.get(0), imageUrls.get(1))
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
        // Null until the first upload succeeds, so a detach before any submit only drops the view.
        if (submission != null) {
            submission.unsubscribe();
        }
        view = null;
    }
}
