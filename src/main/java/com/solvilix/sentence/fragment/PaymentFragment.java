/*
 * Purchase dialog for a single book. newInstance stores the id, price and name in the arguments.
 * Once the base dialog has loaded the balance, onBalanceLoaded shows one ProductItem built from
 * them. onPurchase calls buyBook with that item's id: success stops processing, and failure passes
 * the error to onError. When the base dialog reports the purchase complete, the optional listener
 * is notified and the dialog is dismissed.
 */
package com.solvilix.sentence.fragment;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.PurchaseItem;
import com.solvilix.biz.payment.PurchasePriceDialogFragment;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentFragment extends PurchasePriceDialogFragment {

    private PaymentListener listener;

    public static PaymentFragment newInstance(long id, int price, String codeName) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putInt("price", price);
        bundle.putString("code_name", codeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBalanceLoaded() {
        List<PurchaseItem> items = new ArrayList<>();
        Bundle bundle = getArguments();
        // The list holds exactly one item, built from the three arguments set in newInstance.
        items.add(new ProductItem(
                bundle.getString("code_name"),
                bundle.getInt("price"),
                bundle.getLong("id"))
        );
        showItems(items);
    }

    @Override
    public void onPurchase(PurchaseItem purchaseItem) {
        // Expects the item built in onBalanceLoaded; any other PurchaseItem subtype would throw
        // ClassCastException here.
        ProductItem item = (ProductItem) purchaseItem;
        BookApiClient.getInstance(getActivity())
                .buyBook(item.itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement elem) {
                        handleResult(elem);
                    }

                    public void handleResult(JsonElement data) {
                        // The response body is not read; a successful call only ends the
                        // processing state.
                        PaymentFragment.this.stopProcessing();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        PaymentFragment.this.onError(error);
                    }
                });
    }

    @Override
    public void onPurchaseComplete() {
        // The listener is optional; when none is set the dialog still dismisses.
        if (listener != null) {
            listener.onPaid();
        }
        // Unlike dismiss(), this does not throw if the host's state has already been saved.
        dismissAllowingStateLoss();
    }

    private class ProductItem extends PurchaseItem {
        /**
         * The book id is kept here because the PurchaseItem constructor takes only a name and a
         * price.
         */
        private long itemId;

        public ProductItem(String name, int price, long id) {
            super(name, price);
            itemId = id;
        }
    }

    public interface PaymentListener {
        void onPaid();
    }
}
