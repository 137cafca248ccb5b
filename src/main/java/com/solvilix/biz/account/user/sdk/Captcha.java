package com.solvilix.biz.account.user.sdk;

import com.solvilix.base.http.Model;

/** A captcha image and the key its answer is sent back with. */
public class Captcha extends Model {
    public String key;
    public String imageUrl;
}
