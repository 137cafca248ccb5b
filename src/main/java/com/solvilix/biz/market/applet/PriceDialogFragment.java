/*
 * Price dialog for one applet: it loads the applet's prices, drops trial prices, shows the rest as
 * day-based purchase items, and buys the chosen one. The applet name arrives in the arguments from
 * newInstance. fetchPurchaseItems copies it into a field that purchase later reads, so items must
 * be fetched before a purchase. On a confirmed purchase the dialog dismisses itself and then calls
 * the PurchaseCallback, if one was set.
 */
package com.solvilix.biz.market.applet;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.PurchaseItem;
import com.solvilix.biz.market.applet.http.AppletHttpService;
import com.solvilix.biz.market.applet.sdk.AppletPrice;
import com.solvilix.biz.payment.PurchaseDialogFragment;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 小程序价格对话框
 */
public class PriceDialogFragment extends PurchaseDialogFragment {

    /**
     * Keeps the server price id beside the displayed item so purchase can send it. The duration
     * becomes the amount text, with "天" as the unit.
     */
    private static class AppletPurchaseItem extends PurchaseItem {

        long priceId;

        public AppletPurchaseItem(AppletPrice price) {
            super(price.duration + "", "天", price.price);
            this.priceId = price.id;
        }

        public long getPriceId() {
            return priceId;
        }
    }

    private PurchaseCallback purchaseCallback;

    private String appletName;

    @Override
    public Observable<List<PurchaseItem>> fetchPurchaseItems() {
        appletName = getArguments().getString("applet_name");
        // Flattens the price list, filters and wraps each entry, then collects them back into one
        // list; an empty or all-trial price list gives an empty list.
        return AppletHttpService.getInstance(getActivity())
                .fetchAppletPrices(appletName)
                .flatMap(new Func1<List<AppletPrice>, Observable<AppletPrice>>() {
                    @Override
                    public Observable<AppletPrice> call(List<AppletPrice> appletPrices) {
                        return Observable.from(appletPrices);
                    }
                })
                // 只保留非试用的价格
                .filter(new Func1<AppletPrice, Boolean>() {
                    @Override
                    public Boolean call(AppletPrice appletPrice) {
                        return !appletPrice.isTrial;
                    }
                })
                .map(new Func1<AppletPrice, PurchaseItem>() {
                    @Override
                    public PurchaseItem call(AppletPrice appletPrice) {
                        return new AppletPurchaseItem(appletPrice);
                    }
                })
                .toList();
    }

    @Override
    public void purchase(PurchaseItem purchaseItem) {
        // The cast holds only for items produced by fetchPurchaseItems.
        AppletPurchaseItem item = (AppletPurchaseItem) purchaseItem;
        // The request runs on the io scheduler and its handler runs on the main thread.
        AppletHttpService.getInstance(getActivity())
                .buyApplet(appletName, item.getPriceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        showSuccessState();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        onPurchaseError(e);
                    }
                });
    }

    @Override
    public void onPurchased() {
        // Dismissing first means the dialog is already closing when the host's callback runs.
        dismissAllowingStateLoss();
        if (purchaseCallback != null) {
            purchaseCallback.onPurchased();
        }
    }

    public void setPurchaseCallback(PurchaseCallback callback) {
        this.purchaseCallback = callback;
    }

    public interface PurchaseCallback {
        void onPurchased();
    }

    /**
     * The title is set on the fragment directly, while the applet name goes into the arguments for
     * fetchPurchaseItems to read.
     */
    public static PriceDialogFragment newInstance(String appletName, String title) {
        PriceDialogFragment fragment = new PriceDialogFragment();
        fragment.setTitleText(title);

        Bundle data = new Bundle();
        data.putString("applet_name", appletName);
        fragment.setArguments(data);
        return fragment;
    }
}
