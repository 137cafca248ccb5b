/*
 * Introduction page for the Collins applet. It supplies its purchase title, five introduction
 * images, cover and the "collins" key to the base introduction activity, and handles a reported
 * purchase status by saving it.
 */
package com.solvilix.biz.market.applet;

import android.graphics.drawable.Drawable;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.StatusMessage;
import com.solvilix.biz.res.R;

/**
 * 小程序查看页面：柯林斯
 */
public class IntroductionCollinsActivity extends BaseAppletIntrodutionActivity {

    @Override
    protected String getProductName() {
        return "购买柯林斯高阶学习词典";
    }

    @Override
    protected int[] getImageIds() {
        return new int[]{
                R.drawable.biz_market_applet_img_collins_introduction_1,
                R.drawable.biz_market_applet_img_collins_introduction_2,
                R.drawable.biz_market_applet_img_collins_introduction_3,
                R.drawable.biz_market_applet_img_collins_introduction_4,
                R.drawable.biz_market_applet_img_collins_introduction_5,
        };
    }

    @Override
    protected Drawable getCoverDrawable() {
        return getResources().getDrawable(R.drawable.biz_market_applet_icon_collins_book);
    }

    @Override
    protected void handlePurchaseStatus(int status) {
        // Unlike the purchase page's onPurchaseResult, this posts StatusMessage(1, 5) on every
        // status change, whatever the status.
        AppletFeatures.saveCollinsStatus(this, status);
        EventBusUtils.post(new StatusMessage(1, 5));
    }

    @Override
    protected String getAppletKey() {
        // Matches the code that AppletLauncher checks before opening this page.
        return "collins";
    }
}
