/*
 * Hosts the identity-details step of insurance verification, wiring a view and a presenter
 * together and forwarding lifecycle events and picked-image results to the presenter. The
 * presenter is attached to the view and started before it receives the phone number from the
 * launching intent. It is refreshed on each restart and detached on destroy, at which point the
 * image uploader is also released.
 */
package com.solvilix.biz.insurance.authentication.identity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solvilix.R;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.utils.ImageUploader;
import com.solvilix.biz.insurance.authentication.identity.presenter.InsuranceIdentityVerifyPresenter;
import com.solvilix.biz.insurance.authentication.identity.presenter.InsuranceIdentityVerifyPresenterImpl;
import com.solvilix.biz.insurance.authentication.identity.view.InsuranceIdentityVerifyView;
import com.solvilix.biz.insurance.authentication.identity.view.impl.InsuranceIdentityVerifyViewImpl;

/**
 * 填写身份信息界面
 */

public class InsuranceIdentityVerifyActivity extends BaseActivity {
    private InsuranceIdentityVerifyView view;
    private InsuranceIdentityVerifyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_insurance_identity_verify);

        view = new InsuranceIdentityVerifyViewImpl(this, findViewById(R.id.container));

        presenter = new InsuranceIdentityVerifyPresenterImpl();
        presenter.attach(view);
        presenter.start();

        // The number is null if the intent lacks the extra, and it is passed on as is.
        String mobilePhoneNumber = getIntent().getStringExtra("mobile_phone_number");
        presenter.setMobilePhoneNumber(mobilePhoneNumber);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the screen comes back from being stopped, such as after another activity
        // returns.
        presenter.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 feeds the front image and 18 the back image. Both need result code 34
        // and a non-null image_uri extra; any other result is ignored.
        if (requestCode == 17 && resultCode == 34) {
            Uri imageUri = data.getParcelableExtra("image_uri");
            if (imageUri != null) {
                presenter.setFrontImage(imageUri);
            }
        } else if (requestCode == 18 && resultCode == 34) {
            Uri imageUri = data.getParcelableExtra("image_uri");
            if (imageUri != null) {
                presenter.setBackImage(imageUri);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        ImageUploader.release();
    }

    public static Intent createIntent(Context context, String mobilePhoneNumber) {
        Intent intent = new Intent(context, InsuranceIdentityVerifyActivity.class);
        // With both flags set, an existing instance in the task is brought to the top and the
        // activities above it are cleared, instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("mobile_phone_number", mobilePhoneNumber);
        return intent;
    }
}
