/*
 * Holds a list of price options, each with a duration, a price and an id.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ReminderPricePolicy {
    public List<PricePolicy> pricePolicy;

    @Keep
    public static class PricePolicy {
        public int duration;
        public int price;
        public long id;
    }
}
