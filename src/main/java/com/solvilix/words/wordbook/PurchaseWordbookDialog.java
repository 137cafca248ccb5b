/*
 * Payment dialog for buying a wordbook from its owner. newInstance stores the owner's nickname and
 * the price in the fragment arguments. When the balance has loaded, onBalanceLoaded turns them
 * into a single purchase item labelled with the nickname and shows it. On completion the dialog
 * dismisses itself and calls the registered listener, while onPurchase only stops the processing
 * state.
 */
package com.solvilix.words.wordbook;

import android.os.Bundle;

import com.solvilix.biz.common.model.PurchaseItem;
import com.solvilix.biz.payment.PurchasePriceDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PurchaseWordbookDialog extends PurchasePriceDialogFragment {
  public static PurchaseWordbookDialog newInstance(String ownerNickname, int price) {
    PurchaseWordbookDialog fragment = new PurchaseWordbookDialog();
    Bundle args = new Bundle();
    args.putString("owner_name", ownerNickname);
    args.putInt("price", price);
    fragment.setArguments(args);
    return fragment;
  }

  private OnPaymentListener paymentListener;

  @Override
  public void onPurchase(PurchaseItem item) {
    stopProcessing();
  }

  @Override
  public void onPurchaseComplete() {
    // dismissAllowingStateLoss lets the dialog close even after the host has saved its state; the
    // listener is then told about success, if one was set.
    dismissAllowingStateLoss();
    if(paymentListener != null) {
      paymentListener.onPaymentSuccess();
    }
  }

  @Override
  public void onBalanceLoaded() {
    String ownerNickname = getArguments().getString("owner_name");
    int payPrice = getArguments().getInt("price");
    PurchaseItem pay = new PurchaseItem("", "支付给  " + ownerNickname, payPrice);
    List<PurchaseItem> pays = new ArrayList<>();
    pays.add(pay);
    showItems(pays);
  }

  public void setOnPaymentListener(OnPaymentListener paymentListener) {
    this.paymentListener = paymentListener;
  }

  public interface OnPaymentListener {
    void onPaymentSuccess();
  }
}
