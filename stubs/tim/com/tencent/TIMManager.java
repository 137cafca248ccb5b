// Stand-in for Tencent IM's classic API com.tencent.TIMManager (imsdk 2.x/3.x; no registry serves that API):
// the IM SDK is not installed, so sign-in fails with "not installed" and no message ever arrives.
package com.tencent;

import android.content.Context;

public class TIMManager {
    static final String NOT_INSTALLED = "IM SDK not installed";
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int sdkAppId, String accountType) {}

    public void disableAutoReport() {}

    public void disableCrashReport() {}

    public void disableStorage() {}

    public void setLogLevel(TIMLogLevel level) {}

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        callBack.onError(-1, NOT_INSTALLED);
    }

    public void logout(TIMCallBack callBack) {
        callBack.onError(-1, NOT_INSTALLED);
    }

    public void addMessageListener(TIMMessageListener listener) {}

    public void removeMessageListener(TIMMessageListener listener) {}

    public void setGroupEventListener(TIMGroupEventListener listener) {}

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type);
    }
}
