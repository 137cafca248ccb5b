package com.solvilix.biz.payment;

/** A payment went through. No payment goes through here: the payment stand-ins answer unpaid. */
public class PaymentEvent {
}
