/*
 * Shows the phone step of insurance verification in one of two states. The verify state sends the
 * user to a web profile page to bind a phone; the success state moves on to identity details. The
 * starting state depends on the phone number passed in the launch intent. When the user comes back
 * from another screen, onRestart fetches the profile again and picks the state from the number it
 * holds. The number kept in mobilePhone is what the success button hands to the next screen.
 */
package com.solvilix.biz.insurance.authentication.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.ProfileProvider;
import com.solvilix.biz.common.api.service.UserApi;
import com.solvilix.biz.common.model.UserProfile;
import com.solvilix.biz.insurance.authentication.identity.InsuranceIdentityVerifyActivity;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

/**
 * 验证手机界面
 */

public class InsurancePhoneVerifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView phoneImage;
    private TextView phoneText;
    private TextView tipsText;
    private Button verifyButton;

    private ImageView successImage;
    private TextView successText;
    private Button successButton;

    /**
     * Phone number from the intent, replaced by the profile's number when a later fetch finds one;
     * it stays empty or null while the verify state is shown.
     */
    private String mobilePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_insurance_phone_verify);

        phoneImage = (ImageView) findViewById(R.id.insurance_phone_verify_image);
        successImage = (ImageView) findViewById(R.id.insurance_phone_verify_image_success);
        phoneText = (TextView) findViewById(R.id.insurance_phone_verify_text);
        successText = (TextView) findViewById(R.id.insurance_phone_verify_text_success);
        tipsText = (TextView) findViewById(R.id.insurance_phone_verify_tips);
        verifyButton = (Button) findViewById(R.id.insurance_phone_verify_btn);
        successButton = (Button) findViewById(R.id.insurance_phone_verify_btn_success);
        verifyButton.setOnClickListener(this);
        successButton.setOnClickListener(this);

        mobilePhone = getIntent().getStringExtra("mobile_phone_number");
        // An empty or missing extra starts the verify state; any other value counts as already
        // verified.
        if (StringUtils.isEmpty(mobilePhone)) {
            boolean returnMobilePhone = !ProfileProvider.getUser(this).changeNeeded;
            // Ends up equal to the profile's changeNeeded flag: when changeNeeded is true,
            // returnMobilePhone is false and the tips line is shown.
            boolean returnTipsText = (returnMobilePhone) ? false : true;
            showVerifyState(returnTipsText);
        } else {
            showSuccessState();
        }

    }

    /**
     * Hides all four verify-state views and shows the three success views; showVerifyState does
     * the reverse.
     */
    private void showSuccessState() {
        phoneImage.setVisibility(View.GONE);
        phoneText.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);
        successImage.setVisibility(View.VISIBLE);
        successText.setVisibility(View.VISIBLE);
        successButton.setVisibility(View.VISIBLE);
    }

    private void showVerifyState(boolean returnTipsText) {
        phoneImage.setVisibility(View.VISIBLE);
        phoneText.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the tips line's space, so the layout does not shift
        // between the two cases.
        tipsText.setVisibility((returnTipsText) ?  View.VISIBLE : View.INVISIBLE);
        verifyButton.setVisibility(View.VISIBLE);
        successImage.setVisibility(View.GONE);
        successText.setVisibility(View.GONE);
        successButton.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Kept for use inside the callback, where this refers to the handler.
        final BaseActivity activity = this;
        showProgressDialog();

        // Runs each time the screen returns from being stopped, such as after the profile web
        // page, to see whether a number is now bound.
        rx.Observable<UserProfile> observable = UserApi.getInstance(AppContextHolder.getContext()).fetchUserProfile();
        observable.compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile profile) {
                        dismissProgressDialog();
                        // A missing mobile object and a blank number both lead to the verify
                        // state, the same rule as in onCreate.
                        String number = (profile.mobile != null) ? profile.mobile.mobile : null;
                        boolean isEmptyNum = StringUtils.isBlank(number);
                        if (isEmptyNum) {
                            boolean returnMobilePhone = !ProfileProvider.getUser(activity).changeNeeded;
                            boolean returnTipsText = (returnMobilePhone) ? false : true;
                            showVerifyState(returnTipsText);
                        } else {
                            // Stored so the success button passes on the freshly found number.
                            mobilePhone = number;
                            showSuccessState();
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Common errors are handled by the base activity; any other error is shown
                        // as a toast with its message.
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == verifyButton) {
            // Opens the account profile web page, where the number is bound; coming back from it
            // triggers onRestart.
            Intent intent = new WebPageIntentBuilder(this).setUrl("https://www.learning.example/web/mobile/account/settings/profile").setHandler(DefaultWebViewListener.class).build();
            startActivity(intent);
        } else if (v == successButton) {
            // Passes the number received at launch or found on return. finish() makes back skip this screen.
            Intent intent = InsuranceIdentityVerifyActivity.createIntent(this, mobilePhone);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Supplying a non-empty number makes the screen open in the success state.
     */
    public static Intent createIntent(Context context, String mobilePhoneNumber) {
        Intent intent = new Intent(context, InsurancePhoneVerifyActivity.class);
        intent.putExtra("mobile_phone_number", mobilePhoneNumber);
        return intent;
    }

    /**
     * Without the extra, the screen opens in the verify state.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, InsurancePhoneVerifyActivity.class);
        return intent;
    }
}
