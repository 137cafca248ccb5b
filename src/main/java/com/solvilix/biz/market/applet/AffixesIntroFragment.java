/*
 * Supplies the first affixes introduction picture as the image resource for this introduction
 * fragment.
 */
package com.solvilix.biz.market.applet;

import com.solvilix.biz.res.R;

/**
 * 小程序简介页面：派生联想
 */
public class AffixesIntroFragment extends IntroductionFragment {

    @Override
    public int getImageResId() {
        return R.drawable.biz_market_applet_img_affixes_introduction_1;
    }
}
