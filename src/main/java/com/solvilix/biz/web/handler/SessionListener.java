/*
 * Handles the page's logout link and copies native cookies into the web view. On attach, the
 * persistent cookie store is synced into the web view. When a URL contains the logout address,
 * AccountSdk.getNotice runs in the background. On success it opens the settings page, then clears
 * the stored user, the account session, the cookie store and the web-view cookies, and finishes
 * the task's activities. On failure it hides the loading indicator and shows an error.
 */
package com.solvilix.biz.web.handler;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.util.WebHelper;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.internal.util.SubscriptionList;

public class SessionListener extends WebViewListenerAdapter {

    /**
     * Matched with find(), so the logout address may appear anywhere in the URL, for example
     * followed by a query string.
     */
    private final Pattern logoutPattern = Pattern.compile("learning.native.example://account/logout");
    private Activity activity;
    private IWebView webView;
    /**
     * Unsubscribed in onDestroy. The logout request is tied to the activity's DESTROY event
     * through bindUntilEvent instead.
     */
    private SubscriptionList subscriptions;

    protected SessionListener(WebHost host) {
        super(host);
        activity = host.getActivity();
        subscriptions = new SubscriptionList();
    }

    @Override
    public void attachWebView(IWebView webView) {
        this.webView = webView;
        WebHelper.syncCookies(activity, webView);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Matcher matcher = logoutPattern.matcher(url);
        if (matcher.find()){
            logout();
            return true;
        }
        return false;
    }

    private void logout(){
        final BizActivity bizActivity = (BizActivity) activity;
        bizActivity.showLoading();
        final AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        accountSdk.getNotice(bizActivity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bizActivity.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement bean) {
                        bizActivity.dismissLoading();
                        bizActivity.startActivity(accountSdk.getSettingsIntent(bizActivity));

                        UserStore.clearUser(bizActivity.getApplication());
                        accountSdk.logout(bizActivity);
                        PersistentCookieStore.getIntance(bizActivity).removeAll();
                        webView.clearCookies();
                        // Finishes this activity and every activity below it in the current task
                        // that shares its affinity.
                        ActivityCompat.finishAffinity(bizActivity);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        bizActivity.dismissLoading();
                        if (!bizActivity.handleRespException(error)) {
                            bizActivity.showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

}
