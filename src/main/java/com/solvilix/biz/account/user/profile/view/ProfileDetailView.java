/*
 * Declares the two calls a profile detail screen offers: loading the user's profile and refreshing
 * study statistics.
 */
package com.solvilix.biz.account.user.profile.view;

import com.solvilix.biz.common.presenter.BaseView;

public interface ProfileDetailView extends BaseView {

    /**
     * 加载用户Profile
     */
    void loadProfile();

    /**
     * 刷新学习统计
     */
    void refreshStats();
}
