/*
 * Plain data holder for a related app; codeName is matched against package names.
 */
package com.solvilix.biz.model;

import android.support.annotation.Keep;

@Keep
public class App {
    public String codeName;
    public String name;
    public String slogan;
    public String iconUrl;
    public String rateUrl;
}
