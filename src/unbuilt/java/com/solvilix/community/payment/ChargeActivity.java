/*
 * Shows a fixed list of coin packages priced in RMB, one row per ChargeOption, and opens a
 * PayDialog when a row is tapped. The tapped option is stored in selectedOption, and PayDialog can
 * read it back through the Callback method getSelectedOption. onPayFinished marks the result
 * RESULT_CHARGED but leaves the screen open. Two other handlers open the invite screen and a
 * CheckinDialog.
 */
package com.solvilix.community.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.community.R;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.community.activity.InviteFriendActivity;
import com.solvilix.community.checkin.CheckinDialog;

public class ChargeActivity extends BaseActivity implements PayDialog.Callback {

  /**
   * Same value as RESULT_CHARGED, 1001.
   */
  public static final int REQUEST_CODE = 1001;

  /**
   * 支付completed的时候返回的resultCode
   */
  public static final int RESULT_CHARGED = 1001;

  View dialogView;
  /**
   * Each entry gives an RMB price, a coin count and a ready-made label; in every entry coins equal
   * rmb times 100, so 50 gives 5000 shown as "5,000".
   */
  private final ChargeOption[] chargeOptions = new ChargeOption[]{
      new ChargeOption(5, 500, "500"),
      new ChargeOption(10, 1000, "1,000"),
      new ChargeOption(50, 5000, "5,000"),
      new ChargeOption(100, 10000, "10,000"),
      new ChargeOption(200, 20000, "20,000")
  };
  /**
   * Matches the second option by value but is a separate object, so it is the selection until a
   * row is tapped.
   */
  private ChargeOption selectedOption = new ChargeOption(10, 1000, "1,000");
  private CheckinDialog checkinDialog;
  private PayDialog payDialog;
  private View.OnClickListener itemClickListener = new ChargeItemClickListener(this);

  public static Intent newIntent(Context context) {
    return new Intent(context, ChargeActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_activity_charge);
    // Both dialogs are created once and reused for every tap.
    checkinDialog = new CheckinDialog();
    payDialog = new PayDialog();
    populateChargeOptions();
  }

  private void populateChargeOptions() {
    LinearLayout chargeView = (LinearLayout) findViewById(R.id.container);
    LayoutInflater inflater = LayoutInflater.from(this);
    // Clears old rows first so a repeated call doesn't add duplicates.
    chargeView.removeAllViews();

    for (ChargeOption option : chargeOptions) {
      // Inflated without a parent, so the layout params are passed to addView instead.
      LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.biz_item_charge, null);
      TextView coins = (TextView) itemView.findViewById(R.id.coins);
      TextView rmb = (TextView) itemView.findViewById(R.id.rmb);
      coins.setText("" + option.getCoinLabel());
      rmb.setText("" + option.getRmb());
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);

      // The option rides in the tag so the click handler can recover it from the view.
      itemView.setTag(option);
      itemView.setOnClickListener(itemClickListener);

      chargeView.addView(itemView, lp);
    }

  }


  protected void onItemClicked(View v) {
    // Selection is stored before the dialog opens, so getSelectedOption already returns the tapped
    // option.
    selectedOption = (ChargeOption) v.getTag();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    // When payDialog reports it is already showing, show is skipped, so a second tap doesn't add
    // it again.
    if (!payDialog.isShowing()) {
      payDialog.show(transaction, "buy_coins_dialog");
    }
  }

  /**
   * Public with a single View parameter, the signature a layout onClick attribute needs.
   */
  public void inviteFriend(View v) {
    startActivity(new Intent(this, InviteFriendActivity.class));
  }

  public void checkDetail(View v) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    if (!checkinDialog.isShowing()) {
      checkinDialog.show(transaction, "dialog");
    }
  }

  @Override
  public ChargeOption getSelectedOption() {
    return selectedOption;
  }

  @Override
  public void onPayFinished() {
    setResult(RESULT_CHARGED);
  }

  /**
   * Fields are private and only read through getters, so an option doesn't change after
   * construction.
   */
  public static final class ChargeOption {
    private int rmb;
    private int coins;
    private String coinLabel;

    public ChargeOption(int rmb, int coins, String coinLabel) {
      this.rmb = rmb;
      this.coins = coins;
      this.coinLabel = coinLabel;
    }

    public int getRmb() {
      return rmb;
    }

    public int getCoins() {
      return coins;
    }

    public String getCoinLabel() {
      return coinLabel;
    }

  }

}
