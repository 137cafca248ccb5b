/*
 * Drives a resend-code button with a CountDownTimer: each tick disables the button and shows the
 * seconds left, and finishing restores its label, colour and enabled state.
 */
package com.solvilix.biz.account.user;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.solvilix.ResourceIds;

public class SmsCodeCountDown extends CountDownTimer {

  private Button button;

  private Context context;

  private boolean counting = false;

  public SmsCodeCountDown(long millisInFuture, long countDownInterval, Button button,
      Context context) {
    super(millisInFuture, countDownInterval);
    this.button = button;
    this.context = context;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Set on each tick rather than at start, so isCounting stays false until the first tick
    // arrives.
    counting = true;
    setButtonState(false);
    // Integer division truncates: 59500 ms left shows 59.
    String second = String.format("%ss后 重新获取", millisUntilFinished / 1000);
    button.setText(second);
  }

  @Override
  public void onFinish() {
    counting = false;
    button.setText("获取验证码");
    setButtonState(true);
  }

  public boolean isCounting() {
    return counting;
  }

  private void setButtonState(boolean state) {
    if (state) {
      button.setEnabled(true);
      button.setTextColor(
          context.getResources().getColor(ResourceIds.Color.color_base_button_normal));
    } else {
      button.setEnabled(false);
      button.setTextColor(context.getResources().getColor(ResourceIds.Color.color_bbb_gray));
    }
  }
}
