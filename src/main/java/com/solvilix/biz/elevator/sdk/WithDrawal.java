package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

/**
 * The tuition refund a finished training earns.
 */
public class WithDrawal extends Model {

    public String amount;
}
