/*
 * Single flag object; @SerializedName maps the JSON key is_link onto isLink.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CheckinShareType {
    @SerializedName("is_link")
    public int isLink;
}
