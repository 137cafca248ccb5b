/*
 * Receives WeChat responses in the activity WeChat opens, and rebroadcasts each one to the sender
 * that made the request. An auth response goes out under the auth action with its auth code, and
 * any other response goes out under WechatShareSender.RECEIVER_ACTION with its error string. Both
 * carry the transaction. The activity is finished after either broadcast. release() makes later
 * intents no-ops.
 */
package com.solvilix.bay.lib.sns.wechat.response;

import android.app.Activity;
import android.content.Intent;

import com.solvilix.bay.lib.sns.SnsBroadcaster;
import com.solvilix.bay.lib.sns.wechat.WechatShareSender;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatResponseHandler {

    private boolean released = false;
    private Activity activity;
    private IWXAPI api;

    /**
     * onReq ignores incoming requests; only responses are rebroadcast.
     */
    private IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp baseResp) {
            if (released) {
                return;
            }
            // The response type decides the channel, and resp_msg holds the auth code for logins
            // or errStr for shares.
            if (baseResp instanceof SendAuth.Resp) {
                broadcastAuthResult(baseResp.errCode, ((SendAuth.Resp) baseResp).code,
                        baseResp.transaction);
            } else {
                broadcastShareResult(baseResp.errCode, baseResp.errStr, baseResp.transaction);
            }
        }
    };

    public WechatResponseHandler(Activity activity, String appId) {
        this.activity = activity;
        this.api = WXAPIFactory.createWXAPI(activity, appId);
    }

    public synchronized void release() {
        activity = null;
        released = true;
    }

    public synchronized void handleLaunchIntent() {
        if (!released) {
            // handleLaunchIntent covers the intent the activity started with; handleIntent covers
            // one delivered later.
            api.handleIntent(activity.getIntent(), eventHandler);
        }
    }

    public synchronized void handleIntent(Intent intent) {
        if (!released) {
            // replace the old request intent with new intent.
            activity.setIntent(intent);
            api.handleIntent(intent, eventHandler);
        }
    }

    private void broadcastShareResult(int respCode, String msg, String transactionId) {
        Intent intent = new Intent(WechatShareSender.RECEIVER_ACTION);
        intent.putExtra("resp_code", respCode);
        intent.putExtra("resp_msg", msg);
        intent.putExtra("resp_transaction", transactionId);
        SnsBroadcaster.getInstance().send(activity, intent);

        // close this activity after broadcast the result
        activity.finish();
    }

    private void broadcastAuthResult(int respCode, String msg, String transactionId) {
        // This action string must equal the filter WechatAuthSender registers, or login results
        // never reach it.
        Intent intent = new Intent("com.solvilix.bay.lib.sns.wechat.sdk.auth.receiver");
        intent.putExtra("resp_code", respCode);
        intent.putExtra("resp_msg", msg);
        intent.putExtra("resp_transaction", transactionId);
        SnsBroadcaster.getInstance().send(activity, intent);

        // close this activity after broadcast the result
        activity.finish();
    }
}
