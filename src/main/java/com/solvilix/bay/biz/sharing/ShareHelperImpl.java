/*
 * Builds, per activity, a Weibo sender, a WeChat sender, a QQ handler and an image loader from the
 * controller data and options, and hands them out through the getters. Activity results reach only
 * the QQ handler and new intents only the Weibo sender, so the activity must forward both for
 * those flows to finish. release() stops image loading, then releases each sender in turn.
 */
package com.solvilix.bay.biz.sharing;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solvilix.bay.biz.sharing.image.ShareImageLoader;
import com.solvilix.bay.lib.sns.qq.QQShareHandler;
import com.solvilix.bay.lib.sns.wechat.WechatShareSender;
import com.solvilix.bay.lib.sns.weibo.WeiboShareSender;
import com.solvilix.biz.sharing.sdk.SharingOptions;
import com.solvilix.biz.sharing.sdk.core.ImageLoader;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;

/**
 * A share controller of one activity, which passes its onActivityResult and onNewIntent here;
 * release() frees its senders. Its "Weixin" platform is the Weibo sender, its "Weibo" platform the WeChat
 * sender (the SDK's crossed names, see SharingServiceImpl).
 */
class ShareHelperImpl implements ShareHelper2 {

    private final WeiboShareSender weibo;
    private final WechatShareSender wechat;
    private final QQShareHandler qq;
    private final ShareImageLoader imageLoader;

    ShareHelperImpl(Activity activity, ControllerData data, SharingOptions options) {
        // Built from the data's weixin fields: listener, title, text and url.
        weibo = new WeiboShareSender(activity, data.weixinListener, data.weixinTitle, data.weixinText,
                data.weixinUrl, options);
        // Built from the data's weibo fields, which give only a listener and a text, with no title
        // or url.
        wechat = new WechatShareSender(activity, data.weiboListener, data.weiboText, options);
        qq = new QQShareHandler(activity, data.qqListener, data.qqText, options);
        imageLoader = new ShareImageLoader(activity);
    }

    /** Releases the senders. */
    @Override
    public void release() {
        // Pending image loads are cancelled before the senders are released.
        imageLoader.cancel();
        weibo.release();
        wechat.release();
        qq.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ handler receives activity results here.
        qq.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Only the Weibo sender reads new intents.
        weibo.handleIntent(intent);
    }

    @Override
    public boolean isInstalled(Context context, String pkg) {
        try {
            // Any installed package resolves; flags 0 asks for no extra info. A missing package
            // throws NameNotFoundException, which is read as false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public WeiboShareSender getWeixinPlatform() {
        return weibo;
    }

    @Override
    public WechatShareSender getWeiboPlatform() {
        return wechat;
    }

    @Override
    public QQShareHandler getQqPlatform() {
        return qq;
    }

    @Override
    public boolean copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label, and the method reports true whenever setPrimaryClip returns
        // without throwing.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    @Override
    public ImageLoader getListener() {
        // The image loader doubles as the SDK's ImageLoader.
        return imageLoader;
    }
}
