package com.solvilix.bay.lib.sns.wechat.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.solvilix.bay.lib.sns.SnsBroadcaster;
import com.solvilix.biz.sharing.sdk.core2.ShareController;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Requests a WeChat login through ShareController. login() sends the SendAuth request, release()
 * releases the sender, and isAvailable() reports whether WeChat is installed. Results arrive on the
 * auth broadcast from WechatResponseHandler.
 */
public class WechatAuthSender implements ShareController {

    private boolean released = false;
    private Context context;
    private IWXAPI api;
    private Listener callback;
    private UUID transactionId;
    private AuthResultReceiver receiver;

    public WechatAuthSender(Context context, Listener listener, String appId) {
        this.context = context;
        this.api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        this.callback = listener;
        this.receiver = new AuthResultReceiver();
        this.transactionId = UUID.randomUUID();
        IntentFilter filter = new IntentFilter("com.solvilix.bay.lib.sns.wechat.sdk.auth.receiver");
        SnsBroadcaster.getInstance().register(context, receiver, filter);
    }

    @Override
    public synchronized void release() {
        SnsBroadcaster.getInstance().unregister(context, receiver);
        // After this, login() sends nothing and isAvailable() reports false. The api and callback
        // stay set.
        context = null;
        released = true;
    }

    @Override
    public synchronized void login() {
        if (!released) {
            SendAuth.Req req = new SendAuth.Req();
            req.transaction = transactionId.toString();
            req.scope = "snsapi_userinfo";
            // The receiver below does not check this state value.
            req.state = "wechat_login";
            api.sendReq(req);
        }
    }

    @Override
    public synchronized boolean isAvailable() {
        if (released) {
            return false;
        }
        return api.isWXAppInstalled();
    }

    private class AuthResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (released) {
                return;
            }
            // With no listener, the result is dropped before any extra is read.
            if (callback == null) {
                return;
            }
            String transId = intent.getStringExtra("resp_transaction");
            if (!TextUtils.equals(transId, transactionId.toString())) {
                return;
            }
            // A missing code defaults to -12 and is handled as a failure. 0 passes the auth code
            // from "resp_msg" to onSuccess, and -2 means the user cancelled. The listeners take
            // onStart as the cancel and onCancel as the failure.
            int respCode = intent.getIntExtra("resp_code", -12);
            String respMsg = intent.getStringExtra("resp_msg");
            switch (respCode) {
                case 0:
                    callback.onSuccess(respMsg);
                    break;
                case -2:
                    callback.onStart();
                    break;
                default:
                    callback.onCancel();
                    break;
            }
        }
    }
}
