/*
 * Lets JavaScript open the payment dialog for a given price and product. The info map is copied
 * into a JsonObject. That object becomes the dialog's payment order, supplied as a single-item
 * Observable rather than fetched.
 */
package com.solvilix.base.react;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.google.gson.JsonObject;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.payment.PaymentDialog;
import com.solvilix.lib.rn.core.BaseModule;
import com.solvilix.lib.rn.core.EventEmitter;

import rx.Observable;

public class PurchaseModule extends BaseModule {

    public PurchaseModule(EventEmitter reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PurchaseModule";
    }


    @ReactMethod
    public void purchase(String price, String product, ReadableMap info) {
        // Declared final so the anonymous dialog subclass can capture it.
        final JsonObject paymentInfo = new JsonObject();
        ReadableMapKeySetIterator iterator = info.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Each value is read with getString, so the info map is expected to hold only string
            // values.
            paymentInfo.addProperty(key, info.getString(key));
        }

        // Casts the current activity to BizActivity, so this call needs a BizActivity in front.
        new PaymentDialog((BizActivity) getCurrentActivity(), price, product) {
            @Override
            protected Observable<JsonObject> requestPaymentOrder() {
                return Observable.just(paymentInfo);
            }
        }.show();
    }
}
