/*
 * Runs login, SMS code and account calls against V3BayUserApi. Every call that needs the
 * X-API-TOKEN header chains three steps: it fetches a one-time token, turns its token1 field into
 * a header value with TokenUtil.convert and the caller's context, then sends the real request with
 * that value. If the token fetch or conversion fails, the error ends the chain and the request is
 * never sent. fetchUserDetail and logout need no token and pass straight through. A single
 * instance is created from SBClient.getInstanceV3 on the first call.
 */
package com.solvilix.biz.account.user.http.v3bay;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.account.user.bayuser.TokenUtil;
import com.solvilix.biz.account.user.sdk.v3bay.RequestLogin;
import com.solvilix.biz.account.user.sdk.v3bay.RequestLoginWithSms;
import com.solvilix.biz.account.user.sdk.v3bay.RequestSendSms;
import com.solvilix.biz.account.user.sdk.v3bay.Token;
import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.account.user.sdk.v3bay.UserV3;

import rx.functions.Func1;
import rx.Observable;

public class V3BayUserService extends BaseApi {

    private static V3BayUserService instance;

    private V3BayUserApi api;

    /**
     * Synchronized lazy creation; the context matters only on the first call, when it picks the
     * client.
     */
    public synchronized static V3BayUserService getInstance(Context context) {
        if (instance == null) {
            instance = new V3BayUserService(
                    SBClient.getInstanceV3(context).getClient().create(V3BayUserApi.class));
        }
        return instance;
    }

    /**
     * Public, so other code can supply its own V3BayUserApi; such a service is not the one
     * getInstance hands out.
     */
    public V3BayUserService(V3BayUserApi api) {
        this.api = api;
    }

    /**
     * Same chain as sendSmsCode with the type fixed to RequestSendSms.SMS_TYPE_LOGIN; the request
     * body is built once, before any token is fetched.
     */
    public Observable<JsonElement> sendSmsCodeType1(final Context context, final String mobile) {
        final RequestSendSms request = new RequestSendSms(mobile, RequestSendSms.SMS_TYPE_LOGIN);

        // The token is fetched inside the returned chain, so each subscription starts with its own
        // fetchToken request.
        return api.fetchToken()
                .map(new Func1<Token, String>() {
                    @Override
                    public String call(Token token) {
                        return TokenUtil.convert(context, token.token1);
                    }
                })
                .flatMap(new Func1<String, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(String s) {
                        return api.sendSms(request, s);
                    }
                });
    }

    /**
     * Identical to sendSmsCodeType1 except the type is RequestSendSms.SMS_TYPE_NORMAL.
     */
    public Observable<JsonElement> sendSmsCodeType0(final Context context, final String mobile) {
        final RequestSendSms request = new RequestSendSms(mobile, RequestSendSms.SMS_TYPE_NORMAL);

        return api.fetchToken()
                .map(new Func1<Token, String>() {
                    @Override
                    public String call(Token token) {
                        return TokenUtil.convert(context, token.token1);
                    }
                })
                .flatMap(new Func1<String, Observable<JsonElement>>() {

                    @Override
                    public Observable<JsonElement> call(String s) {
                        return api.sendSms(request, s);
                    }
                });
    }

    /**
     * The caller's type goes into RequestSendSms with no check here.
     */
    public Observable<JsonElement> sendSmsCode(final Context context, final String mobile,
            final int type) {
        final RequestSendSms request = new RequestSendSms(mobile, type);

        return api.fetchToken()
                .map(new Func1<Token, String>() {
                    @Override
                    public String call(Token token) {
                        return TokenUtil.convert(context, token.token1);
                    }
                })
                .flatMap(new Func1<String, Observable<JsonElement>>() {

                    @Override
                    public Observable<JsonElement> call(String s) {
                        return api.sendSms(request, s);
                    }
                });
    }

    /**
     * The mobile and code are packed into RequestLoginWithSms up front; the reply is the UserV3
     * that UserConverter.fromUserV3 can turn into a User.
     */
    public Observable<UserV3> loginWithSms(final Context context, final String mobile,
            final String code) {
        final RequestLoginWithSms request = new RequestLoginWithSms(mobile, code);

        return api.fetchToken()
                .map(new Func1<Token, String>() {
                    @Override
                    public String call(Token token) {
                        return TokenUtil.convert(context, token.token1);
                    }
                })
                .flatMap(new Func1<String, Observable<UserV3>>() {

                    @Override
                    public Observable<UserV3> call(String s) {
                        return api.loginWithSms(request, s);
                    }
                });
    }

    public Observable<UserDetail> fetchUserDetail() {
        return api.fetchUserDetail();
    }

    public Observable<JsonElement> logout() {
        return api.logout();
    }

    /**
     * Unlike the other token calls, RequestLogin is built inside flatMap, after the token arrives,
     * so it is created once per subscription.
     */
    public Observable<UserV3> login(final Context context, final String username, final String password) {
        return api.fetchToken()
                .map(new Func1<Token, String>() {
                    @Override
                    public String call(Token token) {
                        return TokenUtil.convert(context, token.token1);
                    }
                })
                .flatMap(new Func1<String, Observable<UserV3>>() {
                    @Override
                    public Observable<UserV3> call(String s) {
                        RequestLogin requestLogin = new RequestLogin(username, password);
                        return api.login(requestLogin, s);
                    }
                });
    }
}
