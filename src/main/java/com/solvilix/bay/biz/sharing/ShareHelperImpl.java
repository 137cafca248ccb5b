package com.solvilix.bay.biz.sharing;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solvilix.bay.biz.sharing.image.ShareImageLoader;
import com.solvilix.biz.sharing.sdk.core.ImageLoader;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;

/**
 * A share controller of one activity, which passes its onActivityResult and onNewIntent here; start() releases it.
 */
class ShareHelperImpl implements ShareHelper2 {

    private final WechatSharer wechat;
    private final WeiboSharer weibo;
    private final QzoneSharer qq;
    private final ShareImageLoader imageLoader;

    ShareHelperImpl(Activity activity, ControllerData data) {
        wechat = new WechatSharer(activity, data.weixinListener, null, null);
        weibo = new WeiboSharer(activity, data.weiboListener, null, null);
        qq = new QzoneSharer(activity, data.qqListener, null, null);
        imageLoader = new ShareImageLoader(activity);
    }

    @Override
    public void start() {
        imageLoader.cancel();
        qq.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        qq.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleIntent(Intent intent) {
        weibo.handleIntent(intent);
    }

    @Override
    public boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public WechatSharer getWeixinPlatform() {
        return wechat;
    }

    @Override
    public WeiboSharer getWeiboPlatform() {
        return weibo;
    }

    @Override
    public QzoneSharer getQqPlatform() {
        return qq;
    }

    @Override
    public boolean copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    @Override
    public ImageLoader getListener() {
        return imageLoader;
    }
}
