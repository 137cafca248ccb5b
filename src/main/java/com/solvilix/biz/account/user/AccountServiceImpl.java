/*
 * Implements AccountSdk as a stateless facade: each method either builds an Intent for an activity
 * or an in-app web page, changes local storage through AuthTokenCache or AutoMagicReporter, or
 * returns the observable from one of the per-area HTTP services got with getInstance(context). No
 * method subscribes to the observables it returns, so subscription and threading are left to the
 * caller.
 */
package com.solvilix.biz.account.user;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.biz.account.user.badge.AttainedBadgeWallActivity;
import com.solvilix.biz.account.user.badge.ReceiveBadgeActivity;
import com.solvilix.biz.account.user.bayuser.login.BayLoginActivity;
import com.solvilix.biz.account.user.bayuser.login.BayLoginBindPhoneWebListener;
import com.solvilix.biz.account.user.bayuser.social.BayThirdPartyBindWebListener;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.account.user.http.badge.BadgeService;
import com.solvilix.biz.account.user.http.coins.CoinsService;
import com.solvilix.biz.account.user.http.people.PeopleService;
import com.solvilix.biz.account.user.http.user.UserService;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.account.user.profile.activity.FlutterProfileActivity;
import com.solvilix.biz.account.user.profile.activity.ProfileActivity;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.Captcha;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.account.user.sdk.coins.ChargeCoins;
import com.solvilix.biz.account.user.sdk.coins.CoinsBillPage;
import com.solvilix.biz.account.user.sdk.coins.SolvilixCoinsOrder;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.SchoolPage;
import com.solvilix.biz.account.user.sdk.people.StudyLevel;
import com.solvilix.biz.account.user.sdk.user.UserInfo;
import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.model.User;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.tencent.stat.StatConfig;

import java.util.List;

/*package*/
class AccountServiceImpl implements AccountSdk {

    @Override
    public Intent getUserProfileIntent(Context context, String userId) {
        // Reads a custom property from StatConfig with off as the default, so the switch stays off
        // until the config supplies a value.
        String flutterSwitch = StatConfig.getCustomProperty("flutterswitch", "off");
        // The Flutter screen is chosen only when both hold: the id is the current user's and the
        // switch equals on, ignoring case. Example: viewing another user with the switch set to ON
        // still yields ProfileActivity.
        return UserStore.isCurrentUser(context, userId) && flutterSwitch.equalsIgnoreCase("on") ?
                FlutterProfileActivity.createIntent(context, userId) : ProfileActivity.createIntent(context, userId);
    }

    @Override
    public Intent getLoginIntent(Context context) {
        // Builds the intent from ReceiveBadgeActivity.createIntent; no login state is checked
        // here.
        return ReceiveBadgeActivity.createIntent(context);
    }

    @Override
    public Intent getRegisterIntent(Context from, String rank, String rankName, String invitationCode) {
        // Passes rank, rank name and invitation code straight through to
        // AttainedBadgeWallActivity's intent factory.
        return AttainedBadgeWallActivity.createIntent(from, rank, rankName, invitationCode);
    }

    @Override
    public void logout(Context context) {
        // Removes only the two stored magic-number entries; the auth token stays until
        // clearSession runs.
        AutoMagicReporter.clearMagicNumber(context);
    }

    @Override
    public rx.Observable<JsonElement> login(Context context, String code, String phone, String inviter) {
        return AccountService.getInstance(context).login(code, phone, inviter);
    }

    @Override
    public rx.Observable<Captcha> getCaptcha(Context context) {
        return AccountService.getInstance(context).fetchCheckinCaptcha();
    }

    @Override
    public void saveAccount(Context context, String token) {
        // Encrypts and stores the token; AuthTokenCache ignores blank tokens, so an empty string
        // does not clear a saved one.
        AuthTokenCache.saveAuthToken(context,token);
    }

    @Override
    public boolean isAccountIntent(Intent intent) {
        // True only for a non-null intent whose source extra is exactly sign_up.
        return LoginSuccessIntents.isSignUpSource(intent);
    }

    @Override
    public boolean handleAccountIntent(Intent intent) {
        // Takes no action; returns true only when the source extra is exactly login, as set by
        // LoginSuccessIntents.createLoginSuccessIntent.
        return LoginSuccessIntents.isLoginSource(intent);
    }

    @Override
    public void clearSession(Context context) {
        AuthTokenCache.clearAuthToken(context);
    }

    @Override
    public rx.Observable<UserAccount> getUserAccount(Context context) {
        return CoinsService.getInstance(context).fetchUserCoins();
    }

    @Override
    public rx.Observable<ChargeCoins> getChargeCoins(Context context) {
        return CoinsService.getInstance(context).fetchCoinsPolicy();
    }

    @Override
    public rx.Observable<JsonElement> getUserInfoJson(Context context) {
        // Posts the coins promotion callback through CoinsService and returns its raw JSON.
        return CoinsService.getInstance(context).postCoinsPromotionCallback();
    }

    @Override
    public rx.Observable<CoinsBillPage> getCoinsBill(Context context, int page) {
        // Requests one page of coin purchase records; the page number is passed on unchanged.
        return CoinsService.getInstance(context).fetchCoinsPurchaseRecords(page);
    }

    @Override
    public rx.Observable<JsonObject> createCoinsOrder(Context context, SolvilixCoinsOrder order) {
        return CoinsService.getInstance(context).createCoinsOrder(order);
    }

    @Override
    public rx.Observable<List<UserInfo>> getUserInfos(Context context, String userIds) {
        // userIds is one string handed to UserService as is, so any joining of several ids happens
        // before this call.
        return UserService.getInstance(context).fetchUserInfo(userIds);
    }

    @Override
    public rx.Observable<List<UserBadge>> getUserBadges(Context context, String userId) {
        return BadgeService.getInstance(context).fetchUserBadgeList(userId);
    }

    @Override
    public rx.Observable<StudyLevel> getStudyLevel(Context context) {
        return PeopleService.getInstance(context).fetchStudyLevels();
    }

    @Override
    public rx.Observable<SchoolPage> getSchoolPage(Context context, String word) {
        return PeopleService.getInstance(context).searchSchool(word);
    }

    @Override
    public rx.Observable<PeopleProfile> updateProfile(Context context,
                                            String nickname,
                                            String signature,
                                            String birthday,
                                            String province,
                                            String city,
                                            Integer gender,
                                            Integer grade,
                                            Boolean visible,
                                            Integer studyLevel,
                                            String school,
                                            String job,
                                            boolean shouldUpdateCache) {
        // Forwards every field in order; the boxed Integer and Boolean parameters let callers pass
        // null, and shouldUpdateCache reaches PeopleService unchanged.
        return PeopleService.getInstance(context).updateMyProfile(nickname, signature, birthday, province, city, gender,
                grade, visible, studyLevel, school, job, shouldUpdateCache);
    }

    @Override
    public rx.Observable<PeopleProfile> getPeopleProfile(Context context, String username) {
        return PeopleService.getInstance(context).fetchUserProfile(username);
    }

    @Override
    public Intent getHelpIntent(Context context) {
        // Opens the set-phone web page with BayLoginBindPhoneWebListener attached as the page's
        // handler.
        return new WebPageIntentBuilder(context)
                .setUrl("https://web.app.example/web/account/settings/set-phone?next=https%3a%2f%2fwww.app.example")
                .setHandler(BayLoginBindPhoneWebListener.class).build();
    }

    @Override
    public Intent getSettingsIntent(Context context) {
        // Returns BayLoginActivity's intent from its newIntent factory.
        return BayLoginActivity.newIntent(context);
    }

    @Override
    public Intent getProfileIntent(Context context, String bduss) {
        // buildWeiboUrl turns the bduss value into the bind URL; the same handler class serves the
        // WeChat and QQ variants below.
        String url = BayThirdPartyBindWebListener.buildWeiboUrl(bduss);
        return new WebPageIntentBuilder(context).setUrl(url).setHandler(BayThirdPartyBindWebListener.class).build();
    }

    @Override
    public Intent getEditIntent(Context context, String url) {
        // buildWechatUrl rewrites the caller's url before use; the QQ variant does the same with
        // buildQqUrl.
        url = BayThirdPartyBindWebListener.buildWechatUrl(context, url);
        return new WebPageIntentBuilder(context).setUrl(url).setHandler(BayThirdPartyBindWebListener.class).build();
    }

    @Override
    public Intent getPageIntent(Context context,String url) {
        url = BayThirdPartyBindWebListener.buildQqUrl(context, url);
        return new WebPageIntentBuilder(context).setUrl(url).setHandler(BayThirdPartyBindWebListener.class).build();
    }

    @Override
    public rx.Observable<JsonElement> getNotice(Context context) {
        // Calls the v3 user service's logout endpoint; the local token and magic-number data are
        // left untouched.
        return V3BayUserService.getInstance(context).logout();
    }

    @Override
    public rx.Observable<JsonElement> getRemoteJson(Context context, String phone) {
        // Sends an SMS code request of type 0 for the phone; getUserStatus does the same with a
        // type the caller picks.
        return V3BayUserService.getInstance(context).sendSmsCodeType0(context, phone);
    }

    @Override
    public rx.Observable<JsonElement> getUserStatus(Context context, String phone , int type) {
        return V3BayUserService.getInstance(context).sendSmsCode(context, phone, type);
    }

    @Override
    public rx.Observable<UserDetail> getUserDetail(Context context) {
        return V3BayUserService.getInstance(context).fetchUserDetail();
    }

    @Override
    public User toUser(UserDetail detail) {
        // Converts synchronously through UserConverter, with no network call.
        return UserConverter.fromUserDetail(detail);
    }

}
