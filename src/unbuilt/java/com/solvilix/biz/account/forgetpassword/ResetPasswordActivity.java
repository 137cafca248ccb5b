/*
 * Hosts the reset-password screen. The phone number and key from the Intent go to the view, and a
 * presenter drives that view. The presenter is attached and started in onCreate and destroyed in
 * onDestroy. Back presses go to the view.
 */
package com.solvilix.biz.account.forgetpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.R;
import com.solvilix.biz.account.forgetpassword.presenter.ResetPasswordPresenter;
import com.solvilix.biz.account.forgetpassword.presenter.impl.ResetPasswordPresenterImpl;
import com.solvilix.biz.account.forgetpassword.view.ResetPasswordView;
import com.solvilix.biz.account.forgetpassword.view.impl.ResetPasswordViewImpl;
import com.solvilix.biz.common.BizActivity;

public class ResetPasswordActivity extends BizActivity {

  private ResetPasswordView view;
  private ResetPasswordPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_activity_reset_password);
    Intent intent = getIntent();
    String phoneNum = intent.getStringExtra("phone_num");
    String phoneKey = intent.getStringExtra("phone_key");
    view = new ResetPasswordViewImpl(this, phoneNum, phoneKey);
    presenter = new ResetPasswordPresenterImpl();
    // The view is attached before start so that the presenter can use it from the start.
    presenter.attachView(view);
    presenter.start();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.destroy();
  }

  @Override
  public void onBackPressed() {
    // Back is left to the view. The activity does not finish here.
    view.handleBackPressed();
  }

  /**
   * verificationCode is stored as "phone_key", which is the extra onCreate reads.
   */
  public static Intent newIntent(Context context, String phoneNumber, String verificationCode) {
    Intent intent = new Intent(context, ResetPasswordActivity.class);
    intent.putExtra("phone_num", phoneNumber);
    intent.putExtra("phone_key", verificationCode);
    return intent;
  }
}
