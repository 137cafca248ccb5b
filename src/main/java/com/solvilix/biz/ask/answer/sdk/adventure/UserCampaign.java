/*
 * Kept campaign model whose sameAs compares content rather than identity.
 */
package com.solvilix.biz.ask.answer.sdk.adventure;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.List;

/**
 * 活动数据模型
 */
@Keep
public class UserCampaign {

    public String id;

    public String url;

    public String imageName;

    public List<String> imageUrls;


    /**
     * Requires the exact same class; id, imageName and url match when both are null or equal, and
     * imageUrls must be both null or equal element by element in order.
     */
    public boolean sameAs(UserCampaign other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        if (TextUtils.equals(this.id, other.id)
               && TextUtils.equals(this.imageName, other.imageName)
               && TextUtils.equals(this.url, other.url)
               && (imageUrls != null ? imageUrls.equals(other.imageUrls) : other.imageUrls == null)){
           return true;
        }
        return false;
    }
}
