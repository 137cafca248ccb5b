package com.solvilix.biz.market.applet.sdk;

import com.solvilix.base.http.Model;

/** A price of an applet: days bought for a coin price; a trial price starts the free trial. */
public class AppletPrice extends Model {
    public long id;
    public int duration;
    public int price;
    public boolean isTrial;
}
