/*
 * Supplies the collins introduction drawable that IntroductionFragment loads into its image view.
 */
package com.solvilix.biz.market.applet;

import com.solvilix.biz.resource.R;

/**
 * 柯林斯词典功能介绍
 *
 */

public class CollinsIntroductionFragment extends IntroductionFragment {

    @Override
    public int getImageResId() {
        return R.drawable.biz_market_applet_img_collins_introduction_1;
    }
}
