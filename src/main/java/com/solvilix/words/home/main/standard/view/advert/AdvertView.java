/*
 * View contract for the home advert area: show one page of campaigns or hide the area, with
 * AdvertCallback as its presenter type.
 */
package com.solvilix.words.home.main.standard.view.advert;

import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaignPage;
import com.solvilix.words.home.main.standard.advert.AdvertCallback;
import com.solvilix.words.home.main.standard.view.MainView;

public interface AdvertView extends MainView<AdvertCallback> {

    /**
     * 显示一页广告
     */
    void showPage(UserCampaignPage page);

    /**
     * 隐藏广告
     */
    void hide();
}
