/*
 * Plain field holder describing one plan; @Keep stops shrinking tools from removing or renaming
 * its public fields.
 */
package com.solvilix.biz.plan.sdk;

import android.support.annotation.Keep;

@Keep
public class Plan {

    public int id;
    public String name;
    public String introduction;
    public int period;
    public int coins;
    public int price;
    public int points;

}
