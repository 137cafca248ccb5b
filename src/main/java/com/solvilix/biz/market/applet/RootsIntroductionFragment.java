/*
 * Supplies the roots introduction drawable that IntroductionFragment loads into its image view.
 */
package com.solvilix.biz.market.applet;

import com.solvilix.biz.resource.R;

/**
 * 智慧词根功能介绍
 *
 */

public class RootsIntroductionFragment extends IntroductionFragment {

    @Override
    public int getImageResId() {
        return R.drawable.biz_market_applet_img_roots_introduction_1;
    }
}
