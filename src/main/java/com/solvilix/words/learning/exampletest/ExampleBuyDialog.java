/*
 * Purchase dialog for example tests, built on a base price dialog. When the base class reports the
 * balance loaded, it fetches price policies off the main thread, drops trial policies, wraps the
 * rest as purchase items and shows them. A chosen item's policy id is sent to the buy endpoint; a
 * successful buy only stops the processing state, while a completed purchase dismisses the dialog
 * and notifies the optional listener. Both requests are unsubscribed when the fragment is
 * destroyed.
 */
package com.solvilix.words.learning.exampletest;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.PurchaseItem;
import com.solvilix.biz.payment.PurchasePriceDialogFragment;
import com.solvilix.words.common.api.service.ExampleTestApiService;
import com.solvilix.words.common.model.ExampleBuyResponse;
import com.solvilix.words.common.model.ExamplePricePolicy;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class ExampleBuyDialog extends PurchasePriceDialogFragment {

  /**
   * Items built from non-trial policies and handed to showItems; the cast in onPurchase relies on
   * items coming from this list.
   */
  private List<ExamplePurchaseItem> purchaseItems = new ArrayList<>();
  /**
   * Optional; when null, a finished purchase only dismisses the dialog.
   */
  private OnBuyListener listener;

  @Override public void onBalanceLoaded() {
    ExampleTestApiService.getInstance(getActivity())
        .getExamplePricePolicies()
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(new SBRespHandler<List<ExamplePricePolicy>>() {
          @Override public void onSuccess(List<ExamplePricePolicy> data) {
            handlePolicies(data);
          }

          public void handlePolicies(List<ExamplePricePolicy> data) {
            // Trial policies are skipped, so an all-trial response shows an empty list.
            for (ExamplePricePolicy policy : data) {
              if (!policy.isTrial) {
                ExamplePurchaseItem item = new ExamplePurchaseItem(policy);
                purchaseItems.add(item);
              }
            }
            showItems(purchaseItems);
          }

          @Override public void onFailure(RespException error) {
            onBalanceError();
          }
        });
  }

  @Override public void onPurchaseComplete() {
    // Dismisses before notifying, so the listener runs with the dialog already closing.
    dismiss();
    if (listener != null) {
      listener.onPurchaseFinished();
    }
  }

  @Override public void onPurchase(PurchaseItem item) {
    ExamplePurchaseItem exampleItem = (ExamplePurchaseItem) item;
    ExampleTestApiService.getInstance(getActivity())
        .buyExampleTest(exampleItem.getPolicyId())
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(new SBRespHandler<ExampleBuyResponse>() {
          @Override public void onSuccess(ExampleBuyResponse data) {
            handleBuyResponse(data);
          }

          public void handleBuyResponse(ExampleBuyResponse data) {
            stopProcessing();
          }

          @Override public void onFailure(RespException error) {
            ExampleBuyDialog.this.onError(error);
          }
        });
  }

  public void setListener(OnBuyListener listener) {
    this.listener = listener;
  }

  /**
   * Keeps the policy id the buy request needs; the base receives the duration as text with a fixed
   * unit label, and the coin count as the price.
   */
  public class ExamplePurchaseItem extends PurchaseItem {

    private long policyId;

    public ExamplePurchaseItem(ExamplePricePolicy policy) {
      super(policy.duration + "", "天", policy.coins);
      policyId = policy.id;
    }

    public long getPolicyId() {
      return policyId;
    }
  }

  public interface OnBuyListener {
    void onPurchaseFinished();
  }
}
