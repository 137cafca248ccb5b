/*
 * Declares one callback that hands a people profile to the edit screen for display.
 */
package com.solvilix.biz.account.user.profile.view;

import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.common.presenter.BaseView;

public interface ProfileEditView extends BaseView{

    void showProfile(PeopleProfile profile);
}
