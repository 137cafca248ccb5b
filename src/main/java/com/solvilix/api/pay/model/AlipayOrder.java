package com.solvilix.api.pay.model;

import com.solvilix.base.http.Model;

/**
 * An Alipay order from the server; orderInfo is the signed string handed to PayTask.pay.
 */
public class AlipayOrder extends Model {
    public String orderInfo;
    public String redirectTo;
}
