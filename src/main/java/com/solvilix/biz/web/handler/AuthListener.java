package com.solvilix.biz.web.handler;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareLauncher;
import com.solvilix.biz.sharing.sdk.core.SharingSdk;
import com.solvilix.biz.sharing.sdk.core2.ShareController;
import com.solvilix.biz.sharing.sdk.qq.QQShareController;
import com.solvilix.biz.sns.AppIdResolver;
import com.solvilix.biz.web.context.ActivityResultListener;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthListener extends WebViewListenerAdapter {

    /**
     * Group 1 captures one of the three literal channel names. Group 2 captures everything after
     * redirect_url= to the end, still URL-encoded. The pattern is used with find(), so it can
     * match anywhere inside a longer URL.
     */
    private final Pattern oauthPattern = Pattern.compile("learning.native.example://oauth/(wechat|weibo|qq)/\\?redirect_url=(.+)");
    private Activity activity;
    private SharingSdk shareSdk;
    /**
     * Holds the decoded redirect target of the most recent OAuth link. It is overwritten each time
     * a link is handled.
     */
    private String redirectUrl;

    protected AuthListener(final WebHost host) {
        super(host);
        activity = host.getActivity();
        // The SDK is created once per listener from the SharingService in the registry. The
        // builder registers three channel configurations, each with its own result callback.
        shareSdk = ServiceRegistry.getInstance().get(SharingService.class).createShare(
                activity,
                new SharingSdk.SharingSdkBuilder()
                        .setQqData(AppConfigUtils.getAppIdForPackage(activity), new QQShareController.Listener() {
                            @Override
                            public void onSuccess(String userId) {
                                // The QQ controller's success callback receives a user id and
                                // opens the account page intent built for that id.
                                AccountSdk sdk = ServiceRegistry.getInstance().get(AccountSdk.class);
                                activity.startActivity(sdk.getPageIntent(activity, userId));
                            }

                            @Override
                            public void onCancel() {
                                Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int errorCode, String s1, String s2) {
                                Toast.makeText(activity, "授权失败: " + errorCode + "/" + s1 + "/" + s2, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setPrimaryData(AppIdResolver.getAppId(activity),
                                "https://api.weibo.com/oauth2/default.html",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write",
                                new ShareLauncher.Listener() {

                                    @Override
                                    public void onSuccess(String accessToken, String uid) {
                                        AccountSdk sdk = ServiceRegistry.getInstance().get(AccountSdk.class);
                                        activity.startActivity(sdk.getProfileIntent(activity, accessToken));
                                    }

                                    @Override
                                    public void onCancel() {
                                        Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(String errorCde, String errorMessage) {
                                        Toast.makeText(activity, "授权失败: " + errorMessage + "/" + errorCde, Toast.LENGTH_SHORT).show();
                                    }
                                })
                        .setWeiboData(
                                WxAppIdProvider.getAppId(activity),
                                new ShareController.Listener() {
                                    @Override
                                    public void onSuccess(String accessToken) {
                                        AccountSdk sdk = ServiceRegistry.getInstance().get(AccountSdk.class);
                                        activity.startActivity(sdk.getEditIntent(activity, accessToken));
                                    }

                                    @Override
                                    public void onStart() {
                                        Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCancel() {
                                        Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                        ).build()
        );
        // Login results arrive through the host activity's onActivityResult. This forwarding
        // passes every request code, result code and data intent on to the SDK unchanged.
        host.addListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                shareSdk.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Nothing is kept from the web view, because this listener acts only through URL interception
     * and SDK callbacks.
     */
    @Override
    public void attachWebView(IWebView webView) {
    }


    @Override
    public void onDestroy() {
        shareSdk.release();
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Matcher matcher = oauthPattern.matcher(url);
        if (matcher.find()) {
            handleAuthResult(matcher.group(1), matcher.group(2));
            return true;
        }
        return false;
    }

    private void handleAuthResult(String channel, String redirectUrl) {
        String decodedUrl;
        try {
            // Percent escapes are decoded and '+' becomes a space, so "a%2Fb" becomes "a/b". If
            // the decode throws, the link has still been consumed by shouldOverrideUrl, but no
            // login is started.
            decodedUrl = URLDecoder.decode(redirectUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        this.redirectUrl = decodedUrl;

        // The regex admits only these three names, so one branch always runs. TextUtils.equals
        // also tolerates null.
        if (TextUtils.equals(channel, "wechat")) {
            loginWechat();
        } else if (TextUtils.equals(channel, "weibo")) {
            loginWeibo();
        } else if (TextUtils.equals(channel, "qq")) {
            loginQq();
        }
    }

    /**
     * The "weibo" channel is routed here, and it logs in through the platform that
     * getWeixinPlatform returns.
     */
    private void loginWeibo() {
        shareSdk.getWeixinPlatform().login();
    }

    /**
     * The "wechat" channel is routed here, and it logs in through the platform that
     * getWeiboPlatform returns.
     */
    private void loginWechat() {
        shareSdk.getWeiboPlatform().login();
    }

    /**
     * Only this login is wrapped. Any exception thrown while starting it is caught and reported
     * with a toast, so the page keeps running.
     */
    private void loginQq() {
        try {
            shareSdk.getQqPlatform().login();
        } catch (Exception e) {
            Toast.makeText(activity, "唤起QQ授权失败", Toast.LENGTH_SHORT).show();
        }
    }
}
