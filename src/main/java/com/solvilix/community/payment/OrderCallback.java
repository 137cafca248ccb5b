package com.solvilix.community.payment;

import com.solvilix.api.pay.model.AlipayOrder;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** The order that the server made for the screen's item: handed to Alipay, or the error shown. */
class OrderCallback extends ModelResponseHandler {

    private final PaymentActivity activity;

    OrderCallback(PaymentActivity activity, Class<?> modelClass) {
        super(modelClass);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        activity.startOrderThread((AlipayOrder) data.get(0));
    }

    @Override
    public void onError(Exception e) {
        activity.dismissLoading();
        activity.showErrorDialog(e.getMessage());
    }
}
