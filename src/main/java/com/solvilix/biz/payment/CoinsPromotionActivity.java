/*
 * Opens a bare screen whose only view is an ImageView and loads the promotion picture into it.
 * createIntent puts a PromotionData under the "promotion" extra, and onCreate reads it back.
 */
package com.solvilix.biz.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.solvilix.biz.account.user.sdk.coins.ChargeCoins;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.glide.ImageLoader;

import java.io.Serializable;

/**
 * Shows the charge promotion's picture in full.
 */
public class CoinsPromotionActivity extends BizActivity {

    /**
     * Serializable so it can travel as an intent extra; it copies the url and the threshold out of
     * the charge's promotion.
     */
    public static class PromotionData implements Serializable {
        public String imageUrl;
        public int threshold;

        public PromotionData(ChargeCoins coins) {
            imageUrl = coins.promotion.imageUrl;
            threshold = coins.promotion.threshold;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // Lets the view resize itself to the picture's aspect ratio.
        imageView.setAdjustViewBounds(true);
        setContentView(imageView);
        PromotionData data = (PromotionData) getIntent().getSerializableExtra("promotion");
        ImageLoader.from(com.bumptech.glide.Glide.with(this)).view(imageView).url(data.imageUrl).load();
    }

    public static Intent createIntent(Context context, PromotionData promotion) {
        return new Intent(context, CoinsPromotionActivity.class).putExtra("promotion", promotion);
    }
}
