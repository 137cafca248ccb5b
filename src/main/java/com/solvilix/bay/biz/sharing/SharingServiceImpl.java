package com.solvilix.bay.biz.sharing;

import android.app.Activity;
import android.content.Context;

import com.solvilix.bay.biz.sharing.ui.ShareDialog;
import com.solvilix.bay.biz.sharing.ui.SharePopup;
import com.solvilix.biz.sharing.sdk.SharingOptions;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper;
import com.solvilix.biz.sharing.sdk.core.SharingSdk;
import com.solvilix.biz.sharing.sdk.dialog.Popup;
import com.solvilix.biz.sharing.sdk.dialog.PopupHost;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The sharing SDK: WeChat through the WeChat SDK, Weibo and QZone through their SDKs; isInstalled takes the WeChat
 * app id and isSupported the QQ app id, as the callers pass them.
 */
class SharingServiceImpl implements SharingService {

    @Override
    public SharingSdk createShare(final Activity activity, SharingSdk.ShareData data) {
        final WechatSharer wechat = new WechatSharer(activity, null, data.primaryListener,
                ShareParams.create(data.primaryTitle, data.primaryText, data.primaryUrl));
        final WeiboSharer weibo = new WeiboSharer(activity, null, data.weiboListener, data.weiboText);
        final QzoneSharer qq = new QzoneSharer(activity, null, data.qqListener, data.qqText);
        return new SharingSdk() {
            public WechatSharer getWeixinPlatform() { return wechat; }
            public WeiboSharer getWeiboPlatform() { return weibo; }
            public QzoneSharer getQqPlatform() { return qq; }
            public void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
                qq.onActivityResult(requestCode, resultCode, intent);
            }
            public void release() { qq.release(); }
        };
    }

    @Override
    public ShareHelper2 createController(Activity activity, ShareHelper2.ControllerData data) {
        return new ShareHelperImpl(activity, data);
    }

    @Override
    public ShareHelper2 createControllerWithOptions(Activity activity, ShareHelper2.ControllerData data, SharingOptions options) {
        return new ShareHelperImpl(activity, data);
    }

    @Override
    public ShareLogHelper createSharer(Context context) {
        return new ShareLogger(context);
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
