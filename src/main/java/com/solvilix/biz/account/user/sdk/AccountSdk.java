/*
 * Declares the account features that other modules call: remote requests returned as rx
 * Observables, session handling, conversion of a UserDetail into the app's User model, and
 * factories for Intents that open account screens. Every method except toUser, isAccountIntent and
 * handleAccountIntent takes a Context.
 */
package com.solvilix.biz.account.user.sdk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import com.solvilix.biz.model.User;

import java.util.List;

import rx.Observable;

/**
 * 用户相关的 sdk.
 */
public interface AccountSdk {

    Observable<JsonElement> getRemoteJson(Context context, String url);

    /**
     * userId is a String, while groupId is a primitive int and so must always be supplied.
     */
    Observable<JsonElement> getUserStatus(Context context, String userId, int groupId);

    /**
     * 登录
     */
    Observable<JsonElement> login(Context context, String username, String password, String network);

    /**
     * Synchronous and without a result, unlike the request methods around it; logout below has the
     * same shape.
     */
    void clearSession(Context context);

    void logout(Context context);

    Observable<Captcha> getCaptcha(Context context);

    /**
     * 查看用户基础信息
     */
    Observable<List<UserInfo>> getUserInfos(Context context, String userIds);

    Observable<JsonElement> getNotice(Context context);

    Observable<UserDetail> getUserDetail(Context context);

    /**
     * A pure conversion with no Context and no Observable, so it can be applied to the value that
     * getUserDetail emits.
     */
    User toUser(UserDetail userData);

    /**
     * The boxed parameters accept null, while shareProfile is a primitive boolean and must always
     * be given; birthday is an Integer here, whereas ProfileModel takes it as a String.
     */
    Observable<PeopleProfile> updateProfile(Context context, String id, String nickname, String bio, String sex, String desc, Integer location, Integer birthday, Boolean third_share, Integer gender, String work, String education, boolean shareProfile);

    /**
     * 创建支付订单
     */
    Observable<JsonObject> createCoinsOrder(Context context, SolvilixCoinsOrder solvilixCoinsOrder);

    Intent getLoginIntent(Context context);

    Intent getUserProfileIntent(Context context, String userId);

    Intent getEditIntent(Context context, String userId);

    Intent getRegisterIntent(Context context, String userId, String email, String password);

    /**
     * Both intent checks return booleans and need no Context, so they can run on an Intent before
     * any screen is created.
     */
    boolean isAccountIntent(Intent intent);

    boolean handleAccountIntent(Intent intent);

    Intent getPageIntent(Context context, String url);

    /**
     * 跳转到设置页面
     */
    Intent getSettingsIntent(Context context);

    Intent getHelpIntent(Context context);

    Intent getProfileIntent(Context context, String userId);

    /**
     * 获取用户勋章列表
     */
    Observable<List<UserBadge>> getUserBadges(Context context, String userId);

    /**
     * page is a primitive int; which number is the first page is left to the implementation.
     */
    Observable<CoinsBillPage> getCoinsBill(Context context, int page);

    Observable<UserAccount> getUserAccount(Context context);

    /**
     * Takes a userId here, whereas ProfileModel.getSchoolPage takes a search key.
     */
    Observable<SchoolPage> getSchoolPage(Context context, String userId);

    Observable<ChargeCoins> getChargeCoins(Context context);

    Observable<StudyLevel> getStudyLevel(Context context);

    Observable<JsonElement> getUserInfoJson(Context context);

    void saveAccount(Context context, String account);

    Observable<PeopleProfile> getPeopleProfile(Context context, String userId);
}
