package com.solvilix.biz.plan.common;

import java.io.Serializable;

/**
 * The plan a user chose to join: its id, period (days), coins and price.
 */
public class JoinPlanInfo implements Serializable {
    public long id;
    public int period;
    public int coins;
    public int price;
}
