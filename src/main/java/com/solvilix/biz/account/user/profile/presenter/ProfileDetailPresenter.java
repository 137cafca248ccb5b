package com.solvilix.biz.account.user.profile.presenter;

import com.solvilix.base.mvp.Component;

/**
 * What the profile page asks of its presenter when the user taps something.
 */
public interface ProfileDetailPresenter extends Component {

    void displayProfile();

    void displayUsername();

    void followUser();

    void unfollowUser();

    void removeFollowing();

    void openChat();

    void openUserPage();

    void openStudyPage();

    void shareProfile();

    void shareUser();

    void openTeam();

    void blockUser();

    void unblockUser();

    void onFollowClicked();
}
