/*
 * Wraps the account HTTP endpoints behind one lazily created instance. Each method calls the
 * matching AccountApi method, whose Observable emits an SBResponse, and flatMaps that response
 * through a handler inherited from BaseApi, so callers receive the payload type rather than the
 * envelope. login uses handleResponseWithData, updateAvatar hands its whole Observable to
 * handleObservable, and the rest use handleResponse. Besides the number, the telephone methods
 * take a captcha, a crypt or a key, and all of them emit a TelephoneVerificationKey.
 */
package com.solvilix.biz.account.user.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.Captcha;
import com.solvilix.biz.account.user.sdk.TelephoneVerificationKey;

import rx.Observable;
import rx.functions.Func1;

public class AccountService extends BaseApi {

    private static AccountService instance;

    /**
     * synchronized makes concurrent first calls build only one instance. The context is used only
     * on that first call, and later calls ignore it.
     */
    public static synchronized AccountService getInstance(Context context) {
        if (instance == null) {
            // The AccountApi implementation is created from the shared client, so every call made
            // here goes through that client.
            instance = new AccountService(SBClient.getInstance(context).getClient().create(AccountApi.class));
        }
        return instance;
    }

    private AccountApi api;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AccountService(AccountApi mApi) {
        this.api = mApi;
    }

    public Observable<JsonElement> login(String userName, String password, String captcha) {
        return api.login(userName, password, captcha)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
                        return handleResponseWithData(sbResponse);
                    }
                });
    }

    public Observable<JsonElement> signup(String email, String password, String username, String mixpanelId) {
        // The fifth argument is always the constant "1"; only the first four come from the caller.
        return api.signup(email, password, username, mixpanelId, "1")
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });
    }

    /**
     * 请求手机验证码
     */
    public Observable<TelephoneVerificationKey> requestTelephoneVerificationCode(String telephoneNumber, String captcha) {
        // If the handler returns an error Observable, flatMap passes that error on to the
        // subscriber.
        return api.getTelephoneVerificationCode(telephoneNumber, captcha)
                .flatMap(new Func1<SBResponse<TelephoneVerificationKey>, Observable<TelephoneVerificationKey>>() {
                    @Override
                    public Observable<TelephoneVerificationKey> call(SBResponse<TelephoneVerificationKey> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });
    }

    /**
     * 检查手机验证码
     */
    public Observable<TelephoneVerificationKey> checkTelephoneVerificationCode(String telephoneNumber, String crypt, String verificationCode) {
        // crypt is passed between the telephone and the typed code, in the order AccountApi
        // declares.
        return api.checkTelephoneVerificationCode(telephoneNumber, crypt, verificationCode)
                .flatMap(new Func1<SBResponse<TelephoneVerificationKey>, Observable<TelephoneVerificationKey>>() {
                    @Override
                    public Observable<TelephoneVerificationKey> call(SBResponse<TelephoneVerificationKey> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });
    }

    /**
     * 通过手机重置密码
     */
    public Observable<TelephoneVerificationKey> resetPasswordByTelephone(String telephoneNumber, String key, String password, String captcha) {
        return api.resetPasswordByTelephone(telephoneNumber, key, password, captcha)
                .flatMap(new Func1<SBResponse<TelephoneVerificationKey>, Observable<TelephoneVerificationKey>>() {
                    @Override
                    public Observable<TelephoneVerificationKey> call(SBResponse<TelephoneVerificationKey> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });
    }

    public Observable<TelephoneVerificationKey> resetPasswordByEmail(String email) {
        // Email reset takes only the address, with no captcha or key.
        return api.resetUserPasswordByEmail(email)
                .flatMap(new Func1<SBResponse<TelephoneVerificationKey>, Observable<TelephoneVerificationKey>>() {
                    @Override
                    public Observable<TelephoneVerificationKey> call(SBResponse<TelephoneVerificationKey> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });
    }

    public Observable<TelephoneVerificationKey> verifyAccount(String account) {
        // The account string is passed through unchanged; this layer does no parsing or checks.
        return api.verifyAccount(account)
                .flatMap(new Func1<SBResponse<TelephoneVerificationKey>, Observable<TelephoneVerificationKey>>() {
                    @Override
                    public Observable<TelephoneVerificationKey> call(SBResponse<TelephoneVerificationKey> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });
    }


    public Observable<Captcha> fetchCheckinCaptcha() {
        // Takes no arguments; the captcha model is unwrapped through handleResponse like the other
        // responses.
        return api.fetchCheckinCaptcha().flatMap(new Func1<SBResponse<Captcha>, Observable<Captcha>>() {
            @Override
            public Observable<Captcha> call(SBResponse<Captcha> sbResponse) {
                return handleResponse(sbResponse);
            }
        });
    }

    public Observable<JsonElement> updateAvatar(String base64Image) {
        // The whole Observable goes to handleObservable instead of through a per-item flatMap, so
        // any response handling is left to that inherited method.
        return handleObservable(api.updateAvatar(base64Image));
    }

}
