/*
 * Callbacks the user page presenter drives: profile fields, counters and avatar loading, plus
 * logout and opening the phone binding screen.
 */
package com.solvilix.biz.app.sdk.home.user.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;

public interface UserView extends SBMvpViewContract<Object> {

    void setUsername(String username);

    void setUserId(String userId);

    void setCoins(long num);

    void setCheckinDays(int days);

    void setBadgeCount(int count);

    void setNotificationCount(int num);

    void loadAvatar(String avatar);

    void logout();

    void openPhoneBinding();
}
