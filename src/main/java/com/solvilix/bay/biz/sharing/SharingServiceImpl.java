package com.solvilix.bay.biz.sharing;

import android.app.Activity;
import android.content.Context;

import com.solvilix.bay.biz.sharing.ui.ShareDialog;
import com.solvilix.bay.lib.sns.api.ShareLogger;
import com.solvilix.bay.lib.sns.qq.login.QQLoginHandler;
import com.solvilix.bay.lib.sns.wechat.auth.WechatAuthSender;
import com.solvilix.bay.lib.sns.weibo2.WeiboSsoAuth;
import com.solvilix.bay.biz.sharing.ui.SharePopup;
import com.solvilix.biz.sharing.sdk.SharingOptions;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper;
import com.solvilix.biz.sharing.sdk.core.SharingSdk;
import com.solvilix.biz.sharing.sdk.dialog.Popup;
import com.solvilix.biz.sharing.sdk.dialog.PopupHost;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The sharing SDK over the senders of bay.lib.sns. The SDK's platform names are crossed: its
 * "Weixin" platform (ShareLauncher / ShareSession, filled by setPrimaryData / setWeixinData with the
 * Weibo app key, redirect url and scope) is Weibo, its "Weibo" platform (ShareController /
 * ShareTarget, filled by setWeiboData with the WeChat app id) is WeChat; QQ is QQ. isInstalled takes
 * the WeChat app id and isSupported the QQ app id, as the callers pass them.
 */
class SharingServiceImpl implements SharingService {

    /** Third-party login: Weibo SSO, WeChat auth and QQ login. */
    @Override
    public SharingSdk createShare(final Activity activity, SharingSdk.ShareData data) {
        final WeiboSsoAuth weibo = new WeiboSsoAuth(activity, data.primaryListener,
                data.primaryTitle, data.primaryText, data.primaryUrl);
        final WechatAuthSender wechat = new WechatAuthSender(activity, data.weiboListener, data.weiboText);
        final QQLoginHandler qq = new QQLoginHandler(activity, data.qqText, data.qqListener);
        return new SharingSdk() {
            public WeiboSsoAuth getWeixinPlatform() { return weibo; }
            public WechatAuthSender getWeiboPlatform() { return wechat; }
            public QQLoginHandler getQqPlatform() { return qq; }
            public void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
                weibo.onActivityResult(requestCode, resultCode, intent);
                qq.onActivityResult(requestCode, resultCode, intent);
            }
            public void release() {
                weibo.release();
                wechat.release();
                qq.release();
            }
        };
    }

    @Override
    public ShareHelper2 createController(Activity activity, ShareHelper2.ControllerData data) {
        return new ShareHelperImpl(activity, data, new SharingOptions());
    }

    @Override
    public ShareHelper2 createControllerWithOptions(Activity activity, ShareHelper2.ControllerData data, SharingOptions options) {
        return new ShareHelperImpl(activity, data, options);
    }

    @Override
    public ShareLogHelper createSharer(Context context) {
        return new ShareLogger(context, new SharingOptions());
    }

    @Override
    public Popup createPoster(Context context, int channels, Popup.Listener listener,
                              boolean wechatEnabled, boolean qzoneEnabled, boolean weiboEnabled) {
        return new ShareDialog(context, channels, listener, wechatEnabled, qzoneEnabled, weiboEnabled);
    }

    @Override
    public PopupHost createPosterController(Context context, int channels, PopupHost.Listener listener,
                                            boolean wechatEnabled, boolean qzoneEnabled, boolean weiboEnabled) {
        return new SharePopup(context, channels, listener, wechatEnabled, qzoneEnabled, weiboEnabled);
    }

    @Override
    public boolean isInstalled(Context context, String wechatAppId) {
        return WXAPIFactory.createWXAPI(context, wechatAppId, false).isWXAppInstalled();
    }

    @Override
    public boolean isSupported(Context context, String qqAppId) {
        return Tencent.createInstance(qqAppId, context).isQQInstalled(context);
    }
}
