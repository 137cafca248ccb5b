/*
 * Sends WeChat share requests and turns the broadcast WeChat result into calls on the caller's
 * Listener. shareContent picks an image or webpage message from the content's scene, and
 * shareMessage sends a mini-program message; every request carries this instance's transaction id.
 * WechatResponseHandler rebroadcasts the WeChat response under RECEIVER_ACTION, and
 * ShareResultReceiver keeps only responses whose transaction matches. On success the reporter logs
 * the share before the listener hears of it. release() unregisters the receiver and drops the API,
 * after which every call sends nothing.
 */
package com.solvilix.bay.lib.sns.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solvilix.bay.lib.sns.SnsBroadcaster;
import com.solvilix.bay.lib.sns.api.ShareLogger;
import com.solvilix.biz.sharing.sdk.SharingOptions;
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.core2.ShareMessage;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WechatShareSender implements ShareTarget {

    /**
     * WechatResponseHandler addresses share-result broadcasts with this action, and the
     * constructor's IntentFilter is built from the same value, so both ends change together.
     */
    public static String RECEIVER_ACTION = "com.solvilix.bay.lib.sns.wechat.sdk.receiver";

    private boolean released = false;
    private Activity activity;
    private IWXAPI api;
    private Listener callback;
    /**
     * One id is created per instance and reused by every request it sends, so the receiver can
     * reject responses meant for other senders but cannot tell two of its own requests apart.
     */
    private UUID transactionId;
    private ShareResultReceiver receiver;
    private ShareLogger reporter;
    /**
     * Only sendWebpage sets this, and the reporter callbacks clear it. An image share leaves
     * whatever a webpage share left, or null, and that value is what gets reported on success.
     */
    private String pendingUrl = null;

    public WechatShareSender(Activity activity, Listener listener, String appId) {
        this(activity, listener, appId, new SharingOptions());
    }

    public WechatShareSender(Activity activity, Listener listener, String appId, SharingOptions reportParams) {
        this.activity = activity;
        this.callback = listener;
        this.api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        this.transactionId = UUID.randomUUID();
        receiver = new ShareResultReceiver();
        IntentFilter filter = new IntentFilter(RECEIVER_ACTION);
        // The receiver is unregistered only in release(). An instance that never reaches release()
        // stays registered with the activity.
        SnsBroadcaster.getInstance().register(this.activity, receiver, filter);

        // sharing log reporter
        reporter = new ShareLogger(activity, reportParams);
    }

    @Override
    public synchronized void release() {
        // The guard makes a second release a no-op. unregister runs before receiver is nulled
        // because it needs the receiver reference.
        if (!released) {
            SnsBroadcaster.getInstance().unregister(activity, receiver);
            api = null;
            activity = null;
            receiver = null;
            released = true;
            reporter.dismiss();
        }
    }

    @Override
    public synchronized boolean isAvailable() {
        if (released) {
            return false;
        }
        // The released check must come first because api is null after release.
        return api.isWXAppInstalled();
    }

    @Override
    public synchronized void shareContent(ShareContent2 content) {
        if (!released) {
            // In sendWebpage and sendImage, true selects WXSceneSession and false selects
            // WXSceneTimeline.
            boolean inTimelineFlag = content.isEnabled();
            // 0: bitmap, 1: image path, 2: image bytes, 3: webpage
            switch (content.getScene()) {
                case 0:
                    sendBitmap(content.getThumbnail(), inTimelineFlag);
                    break;
                case 1:
                    sendImagePath(content.getImageUrl(), inTimelineFlag);
                    break;
                case 2:
                    sendImageBytes(content.getImageData(), inTimelineFlag);
                    break;
                case 3:
                    sendWebpage(
                            content.getImageData(),
                            content.getTitle(),
                            content.getText(),
                            content.getUrl(),
                            inTimelineFlag);
                    break;
                // An unknown scene sends nothing, so no result broadcast and no listener call
                // follow.
                default:
                    break;
            }
        }
    }

    @Override
    public synchronized void shareMessage(ShareMessage message) {
        if (!released) {
            // Mini-program messages always go to WXSceneSession. The content's enabled flag plays
            // no part here.
            WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
            wxMiniProgramObject.webpageUrl = message.getUrl();
            wxMiniProgramObject.miniprogramType = message.getType(); // 正式版:0，测试版:1，体验版:2
            wxMiniProgramObject.userName = message.getTitle();     // 小程序原始id
            wxMiniProgramObject.path = message.getText();            // 小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
            msg.title = message.getImageUrl();                    // 小程序消息title
            msg.description = message.getSourceName();               // 小程序消息desc
            msg.thumbData = message.getImageData();                      // 小程序消息封面图片
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = transactionId.toString();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    private void sendWebpage(
            byte[] thumbData,
            String title,
            String description,
            String url,
            boolean inTimelineFlag) {
        // The url is stored before the request goes out so a later success broadcast can hand it
        // to the reporter.
        pendingUrl = url;
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = description;
        msg.mediaObject = webObject;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = transactionId.toString();
        if (inTimelineFlag) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    // Image sharing from a bitmap, a file path or a byte array
    private void sendBitmap(Bitmap bitmap, boolean inTimelineFlag) {
        WXImageObject imgObject = new WXImageObject(bitmap);
        sendImage(imgObject, inTimelineFlag);
    }

    private void sendImagePath(String path, boolean inTimelineFlag) {
        WXImageObject imgObject = new WXImageObject();
        imgObject.setImagePath(path);
        sendImage(imgObject, inTimelineFlag);
    }

    private void sendImageBytes(byte[] imgBytes, boolean inTimelineFlag) {
        WXImageObject imgObject = new WXImageObject(imgBytes);
        sendImage(imgObject, inTimelineFlag);
    }

    /**
     * Image messages carry only the image object, with no title, description or thumbnail.
     */
    private void sendImage(WXImageObject imgObject, boolean inTimelineFlag) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = transactionId.toString();

        if(inTimelineFlag) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    private class ShareResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After release, a broadcast that is still delivered is dropped here before it can
            // reach the nulled fields.
            if (released) {
                return;
            }
            String transId = intent.getStringExtra("resp_transaction");
            // Several senders can be registered at once, and each one sees every share broadcast.
            // This filter keeps only responses to this instance's requests.
            if (!TextUtils.equals(transId, transactionId.toString())) {
                return;
            }
            // A missing code defaults to 10, which matches neither 0 nor -2. It falls to the
            // default branch, so the listener gets onError(10, resp_msg).
            int respCode = intent.getIntExtra("resp_code", 10);
            String respMsg = intent.getStringExtra("resp_msg");
            switch (respCode) {
                case 0:

                    // Sharing log reporting
                    reporter.shareWithListener(pendingUrl, new ShareLogHelper.Listener() {
                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            pendingUrl = null;
                        }

                        @Override
                        public void onResult(String error) {
                            if (callback != null) {
                                callback.onError(-100, error);
                            }
                            pendingUrl = null;
                        }
                    });
                    break;
                // A user cancel reports onCancel and leaves pendingUrl in place until a later
                // share replaces it.
                case -2:
                    if (callback != null) {
                        callback.onCancel();
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.onError(respCode, respMsg);
                    }
                    break;
            }
        }
    }
}
