/*
 * Holds a payment token string, which the no-argument constructor leaves null.
 */
package com.solvilix.biz.payment;

import com.solvilix.biz.common.BizCore;

public class PaymentTokenInfo extends BizCore {

    private String token;

    public PaymentTokenInfo() {}

    public PaymentTokenInfo(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
