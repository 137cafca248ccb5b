package com.solvilix.biz.account.user.sdk.coins;

import com.solvilix.base.http.Model;

/** The body of a coin purchase order. */
public class SolvilixCoinsOrder extends Model {
    public int amount;

    public SolvilixCoinsOrder(int amount) {
        this.amount = amount;
    }
}
