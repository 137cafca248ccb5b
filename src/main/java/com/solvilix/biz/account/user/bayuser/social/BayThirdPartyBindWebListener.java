/*
 * Builds social-login completion URLs for WeChat, Weibo and QQ, and as a web view listener runs
 * the page that completes a binding. The static builders fill one query template with a provider
 * type, an app tag chosen from the running package name, and the OAuth code. attachWebView turns
 * on JavaScript, turns off caching and resets cookies. The listener then watches navigation for a
 * path of "/quit". The first such URL, whether it reaches onPageStarted or shouldOverrideUrl,
 * copies the web session cookies into the app's store for the site domain and finishes the hosting
 * activity.
 */
package com.solvilix.biz.account.user.bayuser.social;

import android.content.Context;
import android.net.Uri;

import com.solvilix.base.http.cookiestore.CookieSyncManager;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.biz.web.util.WebHelper;

public class BayThirdPartyBindWebListener extends DefaultWebViewListener {

    protected BayThirdPartyBindWebListener(WebHost webContext) {
        super(webContext);
        this.webContext = webContext;
    }

    private WebHost webContext;

    /**
     * The package checks are separate ifs on distinct names, so at most one matches; any other
     * package keeps "unknown_android". The next parameter is already percent-encoded, and
     * oauthCode is inserted verbatim, so a null code makes String.replace throw. Example: in the
     * words app with code "abc", the URL ends with
     * app_name=wechat_app_WORDS&oauth_code=abc&type=wechat.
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

        return ("https://web.sample-app.example/web/account/social-login/complete?delay=2000&next=solvilix.native.app%3A%2F%2Fwebview%2Fquit&"
                + "app_name" + "={" + "name" + "}&" + "oauth_code" + "={" + "token" + "}" + "&" + "type" + "={" + "type" + "}")
                .replace("{type}", "wechat").replace("{name}", appTag).replace("{token}", oauthCode);
    }

    /**
     * Weibo needs no Context because its app tag is the constant WEIBO_OAUTH, whatever the host
     * package.
     */
    public static String buildWeiboUrl(String oauthCode) {

        return ("https://web.sample-app.example/web/account/social-login/complete?delay=2000&next=solvilix.native.app%3A%2F%2Fwebview%2Fquit&"
                + "app_name" + "={" + "name" + "}&" + "oauth_code" + "={" + "token" + "}" + "&" + "type" + "={" + "type" + "}")
                .replace("{type}", "weibo").replace("{name}", "WEIBO_OAUTH").replace("{token}", oauthCode);
    }

    /**
     * Only the tags and the type value differ from buildWechatUrl; for example, the reader package
     * gives app_name=qq_book&oauth_code=...&type=qq.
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

        return ("https://web.sample-app.example/web/account/social-login/complete?delay=2000&next=solvilix.native.app%3A%2F%2Fwebview%2Fquit&"
                + "app_name" + "={" + "name" + "}&" + "oauth_code" + "={" + "token" + "}" + "&" + "type" + "={" + "type" + "}")
                .replace("{type}", "qq").replace("{name}", appTag).replace("{token}", oauthCode);
    }

    @Override
    public void attachWebView(IWebView iWebView) {

        super.attachWebView(iWebView);
        // These settings are applied after super.attachWebView, so they win over any the base
        // listener set.
        iWebView.getSettings().setJavaScriptEnabled(true);
        iWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        iWebView.getSettings().setAppCacheEnabled(false);
        // Clearing runs before WebHelper.syncCookies, so cookies left from earlier browsing are
        // gone before the sync writes into the view.
        iWebView.clearCookies();
        WebHelper.syncCookies(webContext.getActivity(), iWebView);
    }

    /**
     * Shared by onPageStarted and shouldOverrideUrl, because the same quit URL can reach both;
     * without it the cookie sync and finish() would run twice.
     */
    private boolean quitHandled = false;

    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);
        Uri uri = Uri.parse(url);
        // Only the path is compared. The next target in the built URLs decodes to a custom-scheme
        // URL with host webview and path /quit, which is what this catches.
        if ("/quit".equals(uri.getPath()) && !quitHandled) {
            quitHandled = true;
            CookieSyncManager.syncCookieToApp(webContext.getActivity(), "sample-app.example");
            webContext.getActivity().finish();
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Uri uri = Uri.parse(url);
        // Both branches assign this, so the initial false is never returned.
        Boolean shouldOverrideUrl = false;

        if ("/quit".equals(uri.getPath()) && !quitHandled) {
            quitHandled = true;
            CookieSyncManager.syncCookieToApp(webContext.getActivity(), "sample-app.example");
            // Returning true keeps the web view from trying to load the custom-scheme quit URL
            // while the activity finishes.
            shouldOverrideUrl = true;
            webContext.getActivity().finish();
        } else {
            shouldOverrideUrl = super.shouldOverrideUrl(url);
        }

        return shouldOverrideUrl;
    }
}
