/*
 * Declares the calls a profile edit presenter makes on its screen: filling in a profile, opening
 * avatar selection and showing the result, supplying provinces and then cities, offering school
 * suggestions, handling the menu, and closing.
 */
package com.solvilix.biz.account.user.profile.view2;

import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.biz.account.user.profile.presenter.ProfileEditPresenter;
import com.solvilix.biz.account.user.sdk.people.PeopleCity;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.PeopleProvince;
import com.solvilix.biz.common.presenter.LoadingView2;

import java.util.List;

public interface ProfileEditView extends LoadingView2<ProfileEditPresenter> {

	void showProfile(PeopleProfile profile);

	boolean createMenu(Menu menu);

	boolean handleMenuItem(MenuItem menuItem);

	void pickAvatar();

	void showAvatar(Uri uri);

	void showProvinces(List<PeopleProvince> provinces);

	/**
	 * In ProfileEditViewImpl this fills the dialog opened by showProvinces, so it follows that
	 * call.
	 */
	void showCities(List<PeopleCity> cities);

	void showSchoolSuggestions(List<String> suggestions);

	void finishActivity();
}
