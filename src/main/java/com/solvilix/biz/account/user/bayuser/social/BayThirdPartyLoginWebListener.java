/*
 * Builds social-login completion URLs and, as a web view listener, finishes a third-party login
 * inside the app. The static builders fill a template with the provider type, an app tag from the
 * host package and the OAuth code. attachWebView enables JavaScript, disables caching and removes
 * all cookies from the web engine. The first navigation to a URL whose path is exactly "/"
 * triggers openUrlActivity. That method copies the session cookies into the app, fetches the user
 * detail off the main thread, saves the user and replaces the activity with the login-success
 * screen. quitHandled, shared by onPageStarted and shouldOverrideUrl, limits this to one run.
 */
package com.solvilix.biz.account.user.bayuser.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.LoginSuccessIntents;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;

public class BayThirdPartyLoginWebListener extends DefaultWebViewListener {

    protected BayThirdPartyLoginWebListener(WebHost webContext) {
        super(webContext);
        this.webContext = webContext;
    }

    private WebHost webContext;

    /**
     * The app-tag rule matches the bind listener's version, but this template has no delay or next
     * parameter. The end of login is detected by the navigation to a root path instead. Example:
     * in the news app with code "x", the URL ends with
     * ?type=wechat&app_name=wechat_app_NEWS&oauth_code=x.
     */
    public static String buildWechatUrl(Context context, String oauthCode) {
        String appTag = "unknown_android";
        if ("com.solvilix.words".equals(context.getPackageName())) {
            appTag = "wechat_app_WORDS";
        }
        if ("com.solvilix.news".equals(context.getPackageName())) {
            appTag = "wechat_app_NEWS";
        }
        if ("com.solvilix.listen".equals(context.getPackageName())) {
            appTag = "wechat_app_LISTEN";
        }
        if ("com.solvilix.sentence".equals(context.getPackageName())) {
            appTag = "wechat_app_SENTENCE";
        }
        if ("com.solvilix.speak".equals(context.getPackageName())) {
            appTag = "wechat_app_SPEAK";
        }
        if ("com.solvilix.reader".equals(context.getPackageName())) {
            appTag = "wechat_app_BOOK";
        }

        return "https://web.sample-app.example/web/account/social-login/complete?type={type}&app_name={name}&oauth_code={token}".replace("{type}", "wechat").replace("{name}", appTag).replace("{token}", oauthCode);
    }

    /**
     * The app tag is the constant WEIBO_OAUTH, so no Context is needed; a null code makes replace
     * throw.
     */
    public static String buildWeiboUrl(String oauthCode) {
        return "https://web.sample-app.example/web/account/social-login/complete?type={type}&app_name={name}&oauth_code={token}".replace("{type}", "weibo").replace("{name}", "WEIBO_OAUTH").replace("{token}", oauthCode);
    }

    /**
     * Unlike the Weibo builder, this one varies the tag by package, as buildWechatUrl does; the
     * speak package maps to qq_speak_android.
     */
    public static String buildQqUrl(Context context, String oauthCode) {

        String appTag = "unknown_android";
        if ("com.solvilix.words".equals(context.getPackageName())) {
            appTag = "qq_word";
        }
        if ("com.solvilix.news".equals(context.getPackageName())) {
            appTag = "qq_read";
        }
        if ("com.solvilix.listen".equals(context.getPackageName())) {
            appTag = "qq_listen";
        }
        if ("com.solvilix.sentence".equals(context.getPackageName())) {
            appTag = "qq_sentence";
        }
        if ("com.solvilix.speak".equals(context.getPackageName())) {
            appTag = "qq_speak_android";
        }
        if ("com.solvilix.reader".equals(context.getPackageName())) {
            appTag = "qq_book";
        }
        return "https://web.sample-app.example/web/account/social-login/complete?type={type}&app_name={name}&oauth_code={token}".replace("{type}", "qq").replace("{name}", appTag).replace("{token}", oauthCode);
    }

    @Override
    public void attachWebView(IWebView iWebView) {

        super.attachWebView(iWebView);
        iWebView.getSettings().setJavaScriptEnabled(true);
        iWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        iWebView.getSettings().setAppCacheEnabled(false);

        // The engine's CookieSyncManager is initialised with the activity before its CookieManager
        // removes all cookies, so the login starts without an earlier web session.
        CookieSyncManager.createInstance(webContext.getActivity());
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Once set, this stays true for the life of the listener, so later root-path navigations in
     * this page, even after a failed fetch, do not call openUrlActivity again.
     */
    private boolean quitHandled = false;

    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);
        Uri uri = Uri.parse(url);
        // Only a path of exactly "/" counts, so a redirect to a site's root is the signal that the
        // web login succeeded.
        if ("/".equals(uri.getPath()) && !quitHandled) {
            quitHandled = true;
            openUrlActivity(url);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Uri uri = Uri.parse(url);
        // Only the root-path branch keeps this true, which stops the web view loading that page
        // while the native side completes; the else branch replaces it with the base result.
        Boolean shouldOverrideUrl = true;

        if ("/".equals(uri.getPath()) && !quitHandled) {
            quitHandled = true;
            openUrlActivity(url);
        } else {
            shouldOverrideUrl = super.shouldOverrideUrl(url);
        }

        return shouldOverrideUrl;
    }

    private void openUrlActivity(String url) {
        // The host activity must be a BizActivity; the cast throws ClassCastException otherwise.
        // The full URL, not just a domain, is passed to the cookie sync.
        final BizActivity activity = (BizActivity) webContext.getActivity();

        //登录成功写cookie
        com.solvilix.base.http.cookiestore.CookieSyncManager.syncCookieToApp(activity, url);
        // The sync above runs before this request is subscribed. The request runs on the io
        // scheduler and the callbacks on the main thread, and bindUntilEvent(DESTROY) drops the
        // callbacks once the activity is destroyed.
        V3BayUserService.getInstance(activity)
                .fetchUserDetail().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SBRespHandler<UserDetail>() {
            @Override
            public void onSuccess(UserDetail userModel) {
                handleUserDetail(userModel);
            }

            @Override public void onAuthenticationFailure() {
                // Only a toast is shown; the web page stays open.
                activity.showToast("没有登录态，请重试");
            }

            @Override public void onFailure(RespException error) {
                // No toast for a finishing activity; handleRespException gets the first chance,
                // and the raw message is shown only when it returns false.
                if (activity.isFinishing()) {
                    return;
                }
                if (!activity.handleRespException(error)) {
                    activity.showToast(error.getMessage());
                }
            }

            public void handleUserDetail(UserDetail userDetail) {
                // Skipped once the activity is finishing, so a late response neither saves the
                // user nor starts the success screen.
                if (activity.isFinishing()) {
                    return;
                }
                // save to UserStore
                UserStore.saveUser(activity, UserConverter.fromUserDetail(userDetail));

                // The user is saved before the success screen starts, and finish() removes the web
                // login page from the back stack.
                Intent intent = LoginSuccessIntents.createLoginSuccessIntent(activity);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
