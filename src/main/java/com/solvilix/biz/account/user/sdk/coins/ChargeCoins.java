package com.solvilix.biz.account.user.sdk.coins;

import com.solvilix.base.http.Model;

import java.util.List;

/** The charge options (amounts in yuan) and the running promotion, if any. */
public class ChargeCoins extends Model {
    public List<Integer> policies;
    public Promotion promotion;

    public static class Promotion extends Model {
        public String imageUrl;
        public int threshold;
    }
}
