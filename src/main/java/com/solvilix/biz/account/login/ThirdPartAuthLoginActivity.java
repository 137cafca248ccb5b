/*
 * Completes a third-party sign-in once an auth token URL arrives. It copies that URL's cookies
 * into the app, hides the web view, shows loading text and fetches the current user. On success it
 * saves the user and opens the login-success screen. A 401 with a redirect_url opens that page
 * instead, and other failures show the error. Each handler callback ends by finishing the
 * activity.
 */
package com.solvilix.biz.account.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.cookiestore.CookieSyncManager;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.biz.account.user.LoginSuccessIntents;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.user.UserApi;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.model.User;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

/**
 * Silences Android lint's warning about JavaScript being enabled in a WebView for this class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ThirdPartAuthLoginActivity extends BaseThirdPartAuthLoginActivity {

    // 同步该地址的 cookie 后获取当前用户
    @Override
    protected void onAuthTokenReceived(String tokenUrl) {
        // The sync runs before fetchUser is subscribed, which is the order the note above depends
        // on.
        CookieSyncManager.syncCookieToApp(this, tokenUrl);

        //we don't need to show WebView
        webView.getView().setVisibility(View.GONE);
        // The loading text takes the place of the hidden web view while the user is fetched.
        loadingText.setVisibility(View.VISIBLE);

        // fetch user
        UserApi.getInstance(this).fetchUser()
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<User>() {

                    @Override
                    public void onSuccess(User user) {
                        saveUser(user);
                    }

                    // Calling finish after launching home removes this screen from the back stack,
                    // so Back does not return to the auth page.
                    public void saveUser(User user) {
                        UserStore.saveUser(getApplicationContext(), user);
                        goToHome();
                        finish();
                    }

                    @Override
                    public void onFailure(RespException reason) {
                        dismissLoading();
                        // This follows the same 401 rule as the password login: only a non-blank
                        // redirect_url is followed, and this screen then finishes.
                        if (reason instanceof SBRespException) {
                            SBRespException sbRespException = (SBRespException) reason;
                            if (sbRespException.getStatusCode() == 401) {
                                JsonObject jsonObject = new Gson()
                                        .fromJson(sbRespException.getErrorData().toString(),
                                                JsonObject.class);
                                if (jsonObject != null) {
                                    if (jsonObject.get("redirect_url") != null &&
                                            !jsonObject.get("redirect_url").isJsonNull() &&
                                            StringUtils
                                                    .isNotBlank(jsonObject.get("redirect_url").getAsString())) {
                                        Intent intent = new WebPageIntentBuilder(ThirdPartAuthLoginActivity.this)
                                                .setHandler(DefaultWebViewListener.class)
                                                .setUrl(jsonObject.get("redirect_url").getAsString())
                                                .build();
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                }
                            }
                        }
                        // When handleNetworkError does not take the error, its message appears as
                        // a toast; either way the screen then closes.
                        if (!ErrorToaster.handleNetworkError(reason)) {
                            showToast(reason.getMessage());
                        }
                        finish();
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        dismissLoading();
                        showToast("没有登录态，请重试");
                        finish();
                    }
                });
    }

    /**
     * Starts the intent built by LoginSuccessIntents; saveUser finishes this activity right after.
     */
    public void goToHome() {
        startActivity(LoginSuccessIntents.createLoginSuccessIntent(this));
    }
}
