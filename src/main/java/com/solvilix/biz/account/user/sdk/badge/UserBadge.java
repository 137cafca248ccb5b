/*
 * Plain data holder for one user badge, with public fields, a nested category and a nullable
 * status enum, meant for reflection-based JSON binding.
 */
package com.solvilix.biz.account.user.sdk.badge;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class UserBadge {
    public String id;
    public String title;
    public List<String> imageUrls;
    public String description;
    public Category category;
    public int status;
    public String amount;
    public String introduction;
    public boolean isHidden;
    @Expose
    public @Nullable BadgeStatus oldStatus;

    public static int STATUS_ONLINE = 1;
    public static int STATUS_OFFLINE = 2;

    @Keep
    public static class Category {
        public String code;
        public String title;
    }

    @Keep
    public enum BadgeStatus {
        ATTAINED,
        DEFERRED,
        UNATTAINED,
        OTHERS
    }
}
