package com.solvilix.words.home.main.standard.advert;

import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.tools.mvp.Marker;

/**
 * 广告的回调
 */
public interface AdvertCallback extends Marker {

    /**
     * 点击广告
     */
    void onAdvertClick(UserCampaign campaign);
}
