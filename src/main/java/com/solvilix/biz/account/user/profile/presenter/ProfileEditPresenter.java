/*
 * Declares the actions a profile edit screen passes to its presenter: saving edited fields with a
 * modified flag, checking a province–city pair, searching schools, and province, avatar and city
 * taps.
 */
package com.solvilix.biz.account.user.profile.presenter;

import com.solvilix.base.mvp.Component;

public interface ProfileEditPresenter extends Component {

	/**
	 * 点击保存按钮
	 */
	void saveProfile(String nickname, String gender, String birthday, String cityId, String schoolName, String intro, String provinceId, boolean modified);

	/**
	 * 检测地区是否成功
	 */
	boolean isValidArea(String provinceId, String cityId);

	void searchSchool(String keyword);
	/**
	 * 点击省一级分类
	 */
	void onProvinceSelected(String provinceId);

	void onAvatarClick();

	void onCityClick();

}
