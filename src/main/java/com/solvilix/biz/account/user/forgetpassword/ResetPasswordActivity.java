/*
 * Shows the screen for setting a new password for a phone number. The number and key arrive as
 * intent extras written by createIntent and go into a PasswordResetViewImpl, which is attached to
 * a ResetPasswordPresenter that is started in onCreate and destroyed in onDestroy.
 */
package com.solvilix.biz.account.user.forgetpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.R;
import com.solvilix.biz.account.user.forgetpassword.presenter.ResetPasswordView;
import com.solvilix.biz.account.user.forgetpassword.presenter.impl.ResetPasswordPresenter;
import com.solvilix.biz.account.user.forgetpassword.view.PasswordResetView;
import com.solvilix.biz.account.user.forgetpassword.viewimpl.PasswordResetViewImpl;
import com.solvilix.biz.common.BizActivity;

public class ResetPasswordActivity extends BizActivity {

    private ResetPasswordView presenter;
    private PasswordResetView ui;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_reset_password);

        Intent intent = getIntent();
        // These keys must match the ones createIntent writes; either value is null if the activity
        // is started without them.
        String phoneNum = intent.getStringExtra("phone_num");
        String phoneKey = intent.getStringExtra("phone_key");

        ui = new PasswordResetViewImpl(this, phoneNum, phoneKey);
        presenter = new ResetPasswordPresenter();
        presenter.attachPlugin(ui);
        presenter.start();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Super is not called, so Back does not finish this activity; it hands control to the view's
     * showTelephoneVerification instead.
     */
    @Override public void onBackPressed() {
        ui.showTelephoneVerification();
    }

    public static Intent createIntent(Context context, String phoneNum, String key) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("phone_num", phoneNum);
        intent.putExtra("phone_key", key);
        return intent;
    }
}
