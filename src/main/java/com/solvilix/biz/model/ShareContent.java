/*
 * Plain data holder for the text and image of a share.
 */
package com.solvilix.biz.model;

import android.support.annotation.Keep;

@Keep
public class ShareContent {

    public String title;
    public String description;
    public String topic;
    public String imageUrl;
}
