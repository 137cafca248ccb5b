/*
 * Reports whether the WeChat and Weibo apps are present and starts each login through the
 * inherited account-module methods.
 */
package com.solvilix.words.activity;

import android.content.pm.PackageManager;

import com.solvilix.biz.account.login.BaseThirdPartLoginActivity;
import com.solvilix.biz.sns.WechatSharer;

/**
 * Base of the older welcome screen: the WeChat and Weibo logins of the account module.
 */
public class SocialLoginActivity extends BaseThirdPartLoginActivity {

    protected boolean isWeixinInstalled() {
        return WechatSharer.isAvailable(this);
    }

    protected boolean isWeiboInstalled() {
        try {
            // Weibo's presence is tested by its package name, since getPackageInfo throws
            // NameNotFoundException when that package is not installed.
            getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void loginWeixin() {
        sendWechatLoginRequest();
    }

    protected void loginWeibo() {
        startWeiboAuthorize();
    }
}
