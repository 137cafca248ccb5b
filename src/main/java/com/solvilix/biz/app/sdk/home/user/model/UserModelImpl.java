/*
 * Supplies user page data by resolving the account or check-in SDK from the service registry on
 * every call and passing it the application context from AppContextHolder. The Observables are
 * returned without any scheduling, so the caller picks the threads; the presenter subscribes on io
 * and observes on the main thread. saveUser writes straight to UserStore.
 */
package com.solvilix.biz.app.sdk.home.user.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;
import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.v3.Checkin;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.model.User;

import java.util.List;

import rx.Observable;

public class UserModelImpl extends SBMvpModel implements UserModel {

    @Override
    public Observable<UserAccount> fetchAccount() {
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        return accountSdk.getUserAccount(AppContextHolder.getContext());
    }

    @Override
    public Observable<Checkin> fetchCheckin() {
        CheckinSdk checkinSdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
        return checkinSdk.getCheckin(AppContextHolder.getContext());
    }

    @Override
    public Observable<List<UserBadge>> fetchBadges(String userId) {
        // The badge lookup uses the userId argument rather than reading the stored user.
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        return accountSdk.getUserBadges(AppContextHolder.getContext(), userId);
    }

    @Override
    public Observable<UserDetail> fetchUserDetail() {
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        return accountSdk.getUserDetail(AppContextHolder.getContext());
    }

    @Override
    public void saveUser(User user) {
        UserStore.saveUser(AppContextHolder.getContext(), user);
    }
}
