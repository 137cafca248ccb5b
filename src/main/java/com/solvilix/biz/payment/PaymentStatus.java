/*
 * Wraps a payment result code, where 0 means success and -2 means cancelled. Any other code is
 * neither.
 */
package com.solvilix.biz.payment;

import com.solvilix.biz.common.BizCore;

public class PaymentStatus extends BizCore{

    private int code;

    public PaymentStatus(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isCancelled() {
        return code == -2;
    }

    public int getCode() {
        return code;
    }
}
