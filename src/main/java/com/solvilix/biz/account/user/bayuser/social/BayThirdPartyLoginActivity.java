/*
 * Abstract base activity for third-party login. onCreate builds one SharingSdk holding three
 * provider configurations and their listeners, and onDestroy releases it. Subclasses call the
 * protected login and availability methods; results come back through onActivityResult, which is
 * forwarded to the SDK, and then through the listeners. On success, each listener opens a web page
 * whose URL is built by BayThirdPartyLoginWebListener from the returned token, with that class as
 * the page handler, and that page finishes the login. Errors and cancellations only show a toast.
 */
package com.solvilix.biz.account.user.bayuser.social;

import android.content.Intent;
import android.os.Bundle;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareLauncher;
import com.solvilix.biz.sharing.sdk.core.SharingSdk;
import com.solvilix.biz.sharing.sdk.core2.ShareController;
import com.solvilix.biz.sharing.sdk.qq.QQShareController;
import com.solvilix.biz.sns.AppIdResolver;
import com.solvilix.biz.web.WebPageIntentBuilder;

public abstract class BayThirdPartyLoginActivity extends BizActivity {
    private SharingSdk sharingSdk;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharingService sharingService = ServiceRegistry.getInstance().get(SharingService.class);
        // Every other method uses sharingSdk, so they all rely on onCreate having run first.
        sharingSdk = sharingService.createShare(this, new SharingSdk.SharingSdkBuilder()
            .setQqData(AppConfigUtils.getAppIdForPackage(this), new QQShareController.Listener() {
                @Override public void onError(int i, String s, String s1) {
                    showToast("授权失败: " + i + " errorCode " + s + " " + s1);
                }

                @Override public void onCancel() {
                    showToast("授权取消!");
                }

                // The raw response string is passed on unparsed and becomes the oauth_code value
                // in the page URL.
                @Override public void onSuccess(String response) {
                    openQqLoginPage(response);
                }
            }).setPrimaryData(AppIdResolver.getAppId(this),
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write",
                new ShareLauncher.Listener() {
                    @Override public void onFailure(String msg, String code) {
                        showToast("授权失败: " + msg + "/" + code);
                    }

                    @Override public void onCancel() {
                        showToast("授权取消!");
                    }

                    // Only token reaches the page URL; buildWeiboUrl takes just the code.
                    @Override public void onSuccess(String token, String uid) {
                        openWeiboLoginPage(token, uid);
                    }
                })
            .setWeiboData(WxAppIdProvider.getAppId(this), new ShareController.Listener() {
                @Override public void onCancel() {
                    showToast("授权失败");
                }

                @Override public void onStart() {
                    showToast("授权取消!");
                }

                // As with QQ, the whole response string becomes the oauth code of the WeChat page.
                @Override public void onSuccess(String response) {
                    openWechatLoginPage(response);
                }
            })
            .build());
    }

    @Override protected void onDestroy() {
        // The SDK is released before the superclass teardown runs.
        sharingSdk.release();
        super.onDestroy();
    }

    @Override
    protected boolean isFeedbackEnabled() {
        return false;
    }

    /**
     * super is not called, so every result goes only to the SDK, which needs it to finish logins
     * that return through an activity result.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        sharingSdk.onActivityResult(requestCode, resultCode, data);
    }

    protected void loginWeibo() {
        sharingSdk.getWeixinPlatform().login();
    }

    protected void loginWechat() {
        sharingSdk.getWeiboPlatform().login();
    }

    /**
     * Only this login is wrapped, so an exception while starting QQ login becomes a toast instead
     * of a crash.
     */
    protected void wakeUpQq() {
        try {
            sharingSdk.getQqPlatform().login();
        } catch (Exception e) {
            showToast("唤醒QQ授权失败");
        }
    }

    protected boolean isWechatAvailable() {
        return sharingSdk.getWeiboPlatform().isAvailable();
    }

    protected boolean isWeiboAvailable() {
        return sharingSdk.getWeixinPlatform().isAvailable();
    }

    /**
     * All three open methods use BayThirdPartyLoginWebListener both to build the URL and as the
     * handler, so the listener that watches for the redirect is the one whose template started the
     * page.
     */
    private void openWeiboLoginPage(String token, String uid) {
        startActivity(new WebPageIntentBuilder(this).setUrl(BayThirdPartyLoginWebListener.buildWeiboUrl(token))
            .setHandler(BayThirdPartyLoginWebListener.class)
            .build());
    }

    private void openWechatLoginPage(String response) {
        startActivity(new WebPageIntentBuilder(this).setUrl(BayThirdPartyLoginWebListener.buildWechatUrl(this, response))
            .setHandler(BayThirdPartyLoginWebListener.class)
            .build());
    }

    private void openQqLoginPage(String response) {
        startActivity(new WebPageIntentBuilder(this).setUrl(BayThirdPartyLoginWebListener.buildQqUrl(this, response))
            .setHandler(BayThirdPartyLoginWebListener.class)
            .build());
    }
}
