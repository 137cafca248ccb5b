/*
 * Holds the same fields as Plan, except that the id is a long rather than an int, and @Keep
 * protects it from shrinking.
 */
package com.solvilix.biz.plan.sdk;

import android.support.annotation.Keep;

@Keep
public class PlanInfo {

    public long id;
    public String name;
    public String introduction;
    //周期数
    public int period;
    public int coins;
    public int price;
    public int points;

}
