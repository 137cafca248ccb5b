package com.solvilix.bay.biz.sharing;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.callback.ShareLauncher;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sns.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a link to a WeChat chat; the result comes back to BaseWXEntryActivity ("wx_normal"), which logs the share.
 */
class WechatSharer implements ShareSession, ShareLauncher, IWXAPIEventHandler {

    static final String NOT_INSTALLED = "未安装微信";

    private final Activity activity;
    private final IWXAPI api;
    private final ShareSession.Listener listener;
    private final ShareLauncher.Listener launcherListener;
    private final ShareParams primary;
    private boolean active;

    WechatSharer(Activity activity, ShareSession.Listener listener, ShareLauncher.Listener launcherListener, ShareParams primary) {
        this.activity = activity;
        this.listener = listener;
        this.launcherListener = launcherListener;
        this.primary = primary;
        api = WXAPIFactory.createWXAPI(activity, WxAppIdProvider.getAppId(activity), false);
    }

    @Override
    public void prepare() {
        api.registerApp(WxAppIdProvider.getAppId(activity));
    }

    @Override
    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void share(ShareParams params) {
        if (!isAvailable()) {
            Toast.makeText(activity, NOT_INSTALLED, Toast.LENGTH_SHORT).show();
            if (listener != null) listener.onCancel();
            return;
        }
        if (listener != null) listener.onStart();
        send(params);
    }

    @Override
    public boolean isAvailable() {
        return api.isWXAppInstalled();
    }

    @Override
    public void start() {
        if (!isAvailable()) {
            if (launcherListener != null) launcherListener.onFailure("weixin", NOT_INSTALLED);
            return;
        }
        active = true;
        if (launcherListener != null) launcherListener.onStart();
        send(primary);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void stop() {
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    private void send(ShareParams params) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(params.getUrl()));
        message.title = params.getTitle();
        message.description = params.getDescription();
        if (params.getThumbnail() != null) {
            message.setThumbImage(params.getThumbnail());
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "wx_normal " + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        BaseWXEntryActivity.shareId = params.getUrl();
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        active = false;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (listener != null) listener.onComplete();
            if (launcherListener != null) launcherListener.onSuccess("weixin", "wechat");
        } else {
            if (listener != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) listener.onCancel(); else listener.onFailure();
            }
            if (launcherListener != null) launcherListener.onFailure("weixin", resp.errStr);
        }
    }
}
