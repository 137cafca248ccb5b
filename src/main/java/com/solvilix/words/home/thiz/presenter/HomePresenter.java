/*
 * Presenter contract for the home screen over HomeModel and HomeView, adding React Native setup
 * and a hook run each time the home page is shown.
 */
package com.solvilix.words.home.thiz.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.lib.rn.ReactManager;
import com.solvilix.words.home.thiz.model.HomeModel;
import com.solvilix.words.home.thiz.view.HomeView;

public interface HomePresenter extends PresenterContract<HomeModel, HomeView> {

    /**
     * 初始化 rn 相关信息
     */
    void initRn(String languageKey, ReactManager reactManager);

    /**
     * 首页展示时调用，触发发现路由并在首页 tab 时刷新首页
     */
    void onPageShownAction();
}
