package com.solvilix.model;

/**
 * What the older payment screen (community.payment.PaymentActivity) buys: an amount in rmb and the
 * coins it brings, as the charge screen's options list them.
 */
public class PayItemInfo extends Model {
    public int rmb;
    public int coins;
}
