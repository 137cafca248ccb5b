/*
 * Hosts the phone-verification step of password recovery. The phone number from the Intent goes to
 * a view driven by a presenter. The presenter starts, then its countdown starts, and it is
 * destroyed with the activity.
 */
package com.solvilix.biz.account.forgetpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.R;
import com.solvilix.biz.account.forgetpassword.presenter.TelephoneVerificationPresenter;
import com.solvilix.biz.account.forgetpassword.presenter.impl.TelephoneVerificationPresenterImpl;
import com.solvilix.biz.account.forgetpassword.view.impl.TelephoneVerificationViewImpl;
import com.solvilix.biz.common.BizActivity;

public class TelephoneVerificationActivity extends BizActivity {

  private TelephoneVerificationPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_activity_telephone_verification);
    Intent intent = getIntent();
    String phoneNumber = intent.getStringExtra("phone_number");
    TelephoneVerificationViewImpl view = new TelephoneVerificationViewImpl(this, phoneNumber);
    presenter = new TelephoneVerificationPresenterImpl();
    presenter.attachView(view);
    presenter.start();
    // The countdown begins as soon as the screen opens, after start.
    presenter.startCountdown();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.destroy();
  }

  @Override
  public void onBackPressed() {
    // Back opens ForgetPasswordEntranceActivity and finishes this screen, instead of returning to
    // whatever was below it.
    startActivity(new Intent(this, ForgetPasswordEntranceActivity.class));
    finish();
  }

  public static Intent newIntent(Context context, String phoneNumber) {
    Intent intent = new Intent(context, TelephoneVerificationActivity.class);
    // Uses the "phone_number" key that onCreate reads.
    intent.putExtra("phone_number", phoneNumber);
    return intent;
  }
}
