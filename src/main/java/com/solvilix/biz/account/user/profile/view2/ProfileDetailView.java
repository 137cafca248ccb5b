/*
 * Declares what a profile detail screen offers its presenter: showing the whole profile or single
 * fields, error text and loading state, save success, building and handling the menu, enabling
 * input, setting a picker's column count and month-day range, and closing the screen.
 */
package com.solvilix.biz.account.user.profile.view2;

import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.biz.account.user.profile.presenter.ProfileDetailPresenter;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.common.presenter.LoadingView2;

public interface ProfileDetailView extends LoadingView2<ProfileDetailPresenter> {

    /**
     * 显示用户资料
     */
    void showDetail(PeopleProfile profile);

    void showNickName(String nickname);

    void showPair(String first, String second);

    void showRange(String first, String second);

    void showTriple(String first, String second, String third);

    void showFlagged(String first, String folkExeample, String englishLevel, boolean flag);

    /**
     * 显示错误文案
     */
    void showError(String error);

    /**
     * focus 输入项
     */
    void focusPasswordInput();

    void setLoading(boolean refreshing);

    void onSaveSuccess();

    /**
     * id is a boxed Integer, so callers may pass null.
     */
    void showSummary(Integer id, String nickname, String cityName, String schoolName, String intro);

    /**
     * 创建 menu
     */
    boolean createMenu(Menu menu);

    boolean handleMenuItem(MenuItem menuItem);

    void setEnabled(boolean enabled);

    void setPickerCount(int count);

    /**
     * 设置日期范围
     */
    void setPickerRange(int startMonth, int startDay, int endMonth, int endDay);

    void showTimestamp(long timestamp);

    void showCity(String cityName);

    void finishActivity();
    void showSchool(String text);
    void showIntro(String text);

}
