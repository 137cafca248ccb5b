package com.solvilix.biz.market.applet.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/** An applet of the user (roots, affixes, collins ...) with its state and purchases. */
public class Applet extends Model {
    public long id;
    public String codeName;
    public String applet;
    /** 0 and 3: off; 1 and 2: on; 3: disabled and hidden. */
    public int state;
    public String dueDate;
    public int daysRemain;
    public List<BuyRecord> buyRecords;

    public static class BuyRecord extends Model {
        public String time;
        public PricePolicy pricePolicy;
    }

    public static class PricePolicy extends Model {
        public int duration;
        public boolean isIap;
        public float iapPrice;
        public float price;
    }
}
