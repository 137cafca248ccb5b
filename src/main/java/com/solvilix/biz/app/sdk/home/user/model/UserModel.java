/*
 * Data source contract for the user page. Each fetch returns an Observable of account, check-in,
 * badge or detail data, and saveUser stores a User built from fetched details.
 */
package com.solvilix.biz.app.sdk.home.user.model;

import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;
import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.checkin.sdk.v3.Checkin;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.model.User;

import java.util.List;

import rx.Observable;

public interface UserModel extends UserMvpModel {

    Observable<UserAccount> fetchAccount();

    Observable<Checkin> fetchCheckin();

    Observable<List<UserBadge>> fetchBadges(String userId);

    Observable<UserDetail> fetchUserDetail();

    void saveUser(User user);
}
