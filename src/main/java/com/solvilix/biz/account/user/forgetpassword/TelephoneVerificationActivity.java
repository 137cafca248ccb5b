/*
 * Shows the screen for entering the code sent to the phone number in the "phone_number" extra. It
 * wires a VerificationCodeViewImpl to a TelephoneVerificationPresenter, starts it and begins the
 * resend countdown at once.
 */
package com.solvilix.biz.account.user.forgetpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.R;
import com.solvilix.biz.account.user.forgetpassword.presenter.TelephoneVerificationView;
import com.solvilix.biz.account.user.forgetpassword.presenter.impl.TelephoneVerificationPresenter;
import com.solvilix.biz.account.user.forgetpassword.viewimpl.VerificationCodeViewImpl;
import com.solvilix.biz.common.BizActivity;

public class TelephoneVerificationActivity extends BizActivity {

    private TelephoneVerificationView presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_telephone_verification);

        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone_number");

        VerificationCodeViewImpl ui = new VerificationCodeViewImpl(this, phone);
        presenter = new TelephoneVerificationPresenter();
        presenter.attachPlugin(ui);
        presenter.start();
        // Follows start because startCountdown uses the view field that the presenter's onStart
        // fills.
        presenter.startCountdown();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Back reopens the entrance screen as a new activity and finishes this one, without calling
     * super.
     */
    @Override public void onBackPressed() {
        startActivity(new Intent(this, ForgetPasswordEntranceActivity.class));
        finish();
    }

    public static Intent createIntent(Context context, String phoneNum) {
        Intent intent = new Intent(context, TelephoneVerificationActivity.class);
        // This key differs from the "phone_num" extra used by ResetPasswordActivity.
        intent.putExtra("phone_number", phoneNum);
        return intent;
    }
}
