/*
 * Introduction page for the affixes applet. It supplies its purchase title, four introduction
 * images, cover and the "affixes" key to the base introduction activity, and handles a reported
 * purchase status by saving it.
 */
package com.solvilix.biz.market.applet;

import android.graphics.drawable.Drawable;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.StatusMessage;
import com.solvilix.biz.res.R;

/**
 * 小程序查看页面：派生联想
 */
public class IntroductionAffixesActivity extends BaseAppletIntrodutionActivity {

    @Override
    protected String getProductName() {
        return "购买派生联想";
    }

    @Override
    protected int[] getImageIds() {
        return new int[]{
                R.drawable.biz_market_applet_img_affixes_introduction_1,
                R.drawable.biz_market_applet_img_affixes_introduction_2,
                R.drawable.biz_market_applet_img_affixes_introduction_3,
                R.drawable.biz_market_applet_img_affixes_introduction_4,
        };
    }

    @Override
    protected Drawable getCoverDrawable() {
        return getResources().getDrawable(R.drawable.biz_market_applet_icon_affixes_book);
    }

    @Override
    protected void handlePurchaseStatus(int status) {
        // Unlike the purchase page's onPurchaseResult, this posts StatusMessage(3, 5) on every
        // status change, whatever the status.
        AppletFeatures.saveAffixesStatus(this, status);
        EventBusUtils.post(new StatusMessage(3, 5));
    }

    @Override
    protected String getAppletKey() {
        // Matches the code that AppletLauncher checks before opening this page.
        return "affixes";
    }
}
