/*
 * Offers a wordbook reset as one paid item in the purchase-price dialog and, once the user buys
 * it, asks the wordbook service to reset that book. The host activity supplies both the toast and
 * the reset callback, so it must be a WordsActivity that also implements ResetListener. The book
 * id travels through the fragment arguments and is read once the balance has loaded. onPurchase
 * sends the reset request, and onPurchaseComplete dismisses the dialog, shows a toast and notifies
 * the listener.
 */
package com.solvilix.words.wordbook.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.PurchaseItem;
import com.solvilix.biz.payment.PurchasePriceDialogFragment;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.WordbookService;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class ResetWordbookDialog extends PurchasePriceDialogFragment implements View.OnClickListener {

  public interface ResetListener {
    void onResetSuccess();
  }

  private ResetListener listener;
  private WordsActivity wordsActivity;
  private long bookId;

  public static ResetWordbookDialog newInstance(long bookId) {
    ResetWordbookDialog dialog = new ResetWordbookDialog();
    Bundle args = new Bundle();
    args.putLong("book_id", bookId);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Both casts throw ClassCastException when the host activity lacks either type.
    wordsActivity = (WordsActivity) activity;
    listener = (ResetListener) activity;
  }

  @Override
  public void onBalanceLoaded() {
    // The item is offered only after this read, so a purchase of it always sends this book id.
    bookId = getArguments().getLong("book_id");
    PurchaseItem item = new PurchaseItem("重置单词书", 500);
    List<PurchaseItem> items = new ArrayList<>();
    items.add(item);
    showItems(items);
  }

  @Override
  public void onPurchase(PurchaseItem item) {
    // The request runs on the io scheduler, its result arrives on the main thread, and the
    // subscription ends when the fragment is destroyed.
    WordbookService.getInstance(getActivity()).resetWordbook(bookId)
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(new SBRespHandler<JsonElement>() {
          @Override
          public void onSuccess(JsonElement jsonElement) {
            // Success here only ends the processing state; the toast and listener call are in
            // onPurchaseComplete.
            stopProcessing();
          }

          @Override
          public void onFailure(RespException error) {
            ResetWordbookDialog.this.onError(error);
          }
        });
  }

  @Override
  public void onPurchaseComplete() {
    dismiss();
    wordsActivity.showToast("重置单词书成功");
    if (listener != null) {
      listener.onResetSuccess();
    }
  }

}
