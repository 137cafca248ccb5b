/*
 * A payment dialog for buying coins. The amount is passed to the parent dialog as text. When the
 * parent requests an order, a coins order for that amount is created through the AccountSdk taken
 * from the service registry.
 */
package com.solvilix.biz.payment;

import com.google.gson.JsonObject;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.coins.SolvilixCoinsOrder;
import com.solvilix.biz.common.BizActivity;

public class CoinsPurchaseTask extends PaymentDialog{
    private int amount2;

    public CoinsPurchaseTask(BizActivity activity, int amount2, String tipMsg) {
        super(activity, "" + amount2, tipMsg);
        this.amount2 = amount2;
    }

    @Override
    protected rx.Observable<JsonObject> requestPaymentOrder() {
        SolvilixCoinsOrder order = new SolvilixCoinsOrder(this.amount2);
        return ServiceRegistry.getInstance().get(AccountSdk.class).createCoinsOrder(getContext(), order);
    }
}
